/*
 * Stand-in for Android-PickerView's OptionsPickerView (com.contrarywind, not served here). Shown over
 * the bottom of the activity: a bar with 取消, the title and 确定, and two or three linked wheels (each
 * lower wheel lists the children of the item chosen above it). 确定 reports the wheels' positions;
 * 取消 or a tap outside closes it without a choice.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.view.WheelView;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final FrameLayout overlay;
    private final LinearLayout wheels;
    private final WheelView[] wheel = new WheelView[3];
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title,
                             int dividerColor, int textColorCenter, int textSize) {
        this.context = context;
        this.listener = listener;
        int padding = dp(12);
        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(0x60000000);
        overlay.setOnClickListener(v -> dismiss());
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(v -> dismiss());
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding);
        TextView submit = new TextView(context);
        submit.setText("确定");
        submit.setPadding(padding, padding, padding, padding);
        submit.setOnClickListener(v -> {
            listener.onOptionsSelect(position(0), position(1), position(2), v);
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        panel.addView(bar);
        wheels = new LinearLayout(context);
        for (int i = 0; i < wheel.length; i++) {
            wheel[i] = new WheelView(context);
            wheel[i].setCyclic(false);
            wheel[i].setDividerColor(dividerColor);
            wheel[i].setTextColorCenter(textColorCenter);
            wheel[i].setTextSize(textSize);
            wheels.addView(wheel[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.addView(wheels);
        overlay.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        wheel[0].setOnItemSelectedListener(index -> {
            fill(1, at(options2, index));
            fill(2, at(at(options3, index), 0));
        });
        wheel[1].setOnItemSelectedListener(index -> fill(2, at(at(options3, wheel[0].getCurrentItem()), index)));
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options2 = options2;
        this.options3 = options3;
        wheel[2].setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        fill(0, options1);
        fill(1, at(options2, 0));
        fill(2, at(at(options3, 0), 0));
    }

    public void show() {
        // This stub adds the overlay to the activity's content view at once. The library's picker,
        // by default, attaches to the window's decor view and slides in from the bottom.
        if (!isShowing()) {
            content().addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * This stub removes the overlay immediately, without the exit animation the library plays by
     * default.
     */
    private void dismiss() {
        if (isShowing()) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    private boolean isShowing() {
        return overlay.getParent() != null;
    }

    private int position(int level) {
        return wheel[level].getVisibility() == View.VISIBLE ? wheel[level].getCurrentItem() : 0;
    }

    private void fill(int level, List<?> items) {
        wheel[level].setAdapter(new ArrayWheelAdapter<>(items == null ? Collections.emptyList() : items));
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private ViewGroup content() {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return ((Activity) c).findViewById(android.R.id.content);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
