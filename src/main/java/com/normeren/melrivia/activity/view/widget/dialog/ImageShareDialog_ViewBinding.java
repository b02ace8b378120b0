/*
 * Connects ImageShareDialog's annotated fields to views in an inflated layout and routes clicks on
 * its three action rows to onClick. The constructor looks up each view by id and stores it on the
 * target. For each clickable row it also keeps a reference so unbind can remove the listener
 * later. unbind clears the target's fields and those listeners, then drops the target.
 */
package com.normeren.melrivia.activity.view.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeren.melrivia.activity.R;

public class ImageShareDialog_ViewBinding<T extends ImageShareDialog> implements Unbinder {
    protected T target;
    private View friendView;
    private View circleView;
    private View keepView;
    @UiThread
    public ImageShareDialog_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, so
        // layout changes must keep these ids and types.
        target.mShareImageImg = Utils.findRequiredViewAsType(source, R.id.share_image_img, "field 'mShareImageImg'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.share_image_to_friend_ll, "field 'mShareImageToFriendLl' and method 'onClick'");
        target.mShareImageToFriendLl = Utils.castView(view, R.id.share_image_to_friend_ll, "field 'mShareImageToFriendLl'", LinearLayout.class);
        friendView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself,
        // then passes the clicked view to target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_image_to_circle_ll, "field 'mShareImageToCircleLl' and method 'onClick'");
        target.mShareImageToCircleLl = Utils.castView(view, R.id.share_image_to_circle_ll, "field 'mShareImageToCircleLl'", LinearLayout.class);
        circleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.keep_image_ll, "field 'mKeepImageLl' and method 'onClick'");
        target.mKeepImageLl = Utils.castView(view, R.id.keep_image_ll, "field 'mKeepImageLl'", LinearLayout.class);
        keepView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        // The target is set to null at the end, so a second unbind call throws here.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");

        t.mShareImageImg = null;
        t.mShareImageToFriendLl = null;
        t.mShareImageToCircleLl = null;
        t.mKeepImageLl = null;

        // Removing the listeners stops these views from keeping the dialog reachable through the
        // anonymous classes, which hold target.
        friendView.setOnClickListener(null);
        friendView = null;
        circleView.setOnClickListener(null);
        circleView = null;
        keepView.setOnClickListener(null);
        keepView = null;

        this.target = null;
    }
}
