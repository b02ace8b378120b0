/*
 * Puts an inflated title view into the TitleBarView's centre layout, and each tap on that view
 * toggles a drop-down PopupWindow under the title bar. Call setContentView before the first show;
 * until then show does nothing. The window is created on the first show and reused, so only the
 * content view set before that first show is used. The arrow icon points up while the pop-up is
 * open and down after any dismissal, and findView gives typed access to views inside the title
 * layout.
 */
package com.normeren.melrivia.activity.ui.selectPhoto.helper;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.view.widget.TitleBarView;

/**
 * 标题栏中间的目录选择器：点击标题弹出目录列表（内容由 FolderPicker 给出），箭头随展开收起切换
 */
public class FolderSelector {

    private TitleBarView titleBarView;
    private View titleView;
    private ImageView arrowView;
    private PopupWindow popupWindow;
    private View contentView;

    public FolderSelector(TitleBarView titleBarView, int layoutRes, int arrowId) {
        this.titleBarView = titleBarView;
        // Inflated without attaching and then added explicitly, so the centre layout's layout
        // params apply and the view is added exactly once.
        titleView = LayoutInflater.from(titleBarView.getContext()).inflate(layoutRes, titleBarView.getCenterLayout(), false);
        titleBarView.getCenterLayout().addView(titleView);
        // arrowId must name an ImageView in layoutRes; show and the dismiss listener set its image
        // without a null check.
        arrowView = titleView.findViewById(arrowId);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                } else {
                    show();
                }
            }
        });
    }

    public ViewFinder findView(int id) {
        // Wraps the findViewById result; toTextView casts it, so an id that is not a TextView
        // throws ClassCastException, and a missing id gives null.
        return new ViewFinder(titleView.findViewById(id));
    }

    /**
     * 设置弹出的目录列表
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void show() {
        if (contentView == null) {
            return;
        }
        if (popupWindow == null) {
            // The height is half the screen height in pixels, e.g. 960 on a display 1920 pixels
            // high; the last argument makes the pop-up focusable.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    titleBarView.getResources().getDisplayMetrics().heightPixels / 2, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
            // The arrow reverts on every dismissal, including those that do not go through
            // dismiss().
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrowView.setImageResource(R.mipmap.ic_arrow_drop_down_white);
                }
            });
        }
        popupWindow.showAsDropDown(titleBarView);
        arrowView.setImageResource(R.mipmap.ic_arrow_drop_up_white);
    }

    public void dismiss() {
        // The guard keeps this a no-op when the pop-up was never created or is already hidden.
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    public static class ViewFinder {
        private final View view;

        ViewFinder(View view) {
            this.view = view;
        }

        public TextView toTextView() {
            return (TextView) view;
        }
    }
}
