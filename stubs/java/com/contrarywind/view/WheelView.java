/*
 * Stand-in for Android-PickerView's WheelView (com.contrarywind, not served here). A column of five
 * rows with the chosen item in the middle one: the user drags the column up or down, or taps a row
 * above or below the middle, to move to another item; the listener hears each move the user makes.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Five TextViews in a LinearLayout that jump a whole item at a time; the library's WheelView is
 * one View that draws its own items, scrolls smoothly and keeps turning after a fling, none of
 * which this stub does.
 */
public class WheelView extends LinearLayout {
    private static final int ROWS = 5;
    private static final int MIDDLE = ROWS / 2;

    private final TextView[] rows = new TextView[ROWS];
    private final int touchSlop;
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private int currentItem;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private float downY;
    private int downItem;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < ROWS; i++) {
            final int offset = i - MIDDLE;
            TextView row = new TextView(context);
            row.setGravity(Gravity.CENTER);
            row.setSingleLine(true);
            row.setPadding(padding, padding, padding, padding);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setOnClickListener(v -> moveTo(currentItem + offset, true));
            rows[i] = row;
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setDividerColor(0xFFD5D5D5);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        refresh();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        refresh();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        refresh();
    }

    public void setTextSize(float sp) {
        for (TextView row : rows) {
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    public void setDividerColor(int color) {
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(1, color);
        rows[MIDDLE].setBackground(frame);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** The item a position stands for: wrapped on a cyclic wheel, else held to the ends; -1 when empty. */
    private int itemAt(int position) {
        int count = count();
        if (count == 0) {
            return -1;
        }
        if (cyclic) {
            return ((position % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, position));
    }

    private void moveTo(int position, boolean byUser) {
        int item = itemAt(position);
        if (item < 0 || item == currentItem) {
            return;
        }
        currentItem = item;
        refresh();
        if (byUser && listener != null) {
            listener.onItemSelected(currentItem);
        }
    }

    private void refresh() {
        for (int i = 0; i < ROWS; i++) {
            int position = currentItem + i - MIDDLE;
            boolean shown = count() > 0 && (cyclic || (position >= 0 && position < count()));
            rows[i].setText(shown ? label(adapter.getItem(itemAt(position))) : "");
            rows[i].setTextColor(i == MIDDLE ? textColorCenter : textColorOut);
        }
    }

    private static String label(Object item) {
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return item == null ? "" : item.toString();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            downItem = currentItem;
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rowHeight = rows[MIDDLE].getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (rowHeight > 0) {
                    moveTo(downItem + Math.round((downY - event.getY()) / rowHeight), false);
                }
                // A drag is reported once, when the finger lifts, and a tap as soon as it lands;
                // the library reports a choice only after its scrolling wheel has come to rest.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && currentItem != downItem && listener != null) {
                    listener.onItemSelected(currentItem);
                }
                return true;
            default:
                return true;
        }
    }
}
