/*
 * A RecyclerView that sends vertical drags to a parent panel through OnCoordinatorListener,
 * instead of scrolling itself, while the panel should move. The host keeps it informed through
 * setCurrentParenScrollY and setExpand, and parentConsumes combines those with getTop() as the
 * panel's scroll range. onInterceptTouchEvent claims a drag once it passes the touch slop.
 * onTouchEvent then forwards each move as onScroll, ends the drag with onFling and the release
 * velocity, and reports an UP close to the down point as onInvalidClick. Without a listener it
 * behaves as a plain RecyclerView.
 */
package com.normeren.melrivia.activity.ui.selectPhoto.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 描述：与上方裁剪面板联动的图片列表。面板未收起时，上推先收起面板；列表在顶部时，下拉先展开面板。
 * 面板的可滚动高度即列表在父布局中的顶部位置（上方裁剪视图的高度）。
 */
public class CoordinatorRecyclerView extends RecyclerView {

    private OnCoordinatorListener coordinatorListener;
    /** 父布局当前的滚动距离 */
    private int currentParenScrollY;
    /** 面板是否展开 */
    private boolean expand = true;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private boolean coordinating;

    public CoordinatorRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoordinatorRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnCoordinatorListener(OnCoordinatorListener coordinatorListener) {
        this.coordinatorListener = coordinatorListener;
    }

    public void setCurrentParenScrollY(int currentParenScrollY) {
        this.currentParenScrollY = currentParenScrollY;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * 手指移动 dy（上推为正）时是否由父布局消费
     */
    private boolean parentConsumes(float dy) {
        // Example with a top of 600: an upward push goes to the parent while its scroll is below
        // 600. A downward pull goes to it only while its scroll is above 0 and the panel is
        // expanded or the list is already at its top. A dy of 0 is never consumed.
        int panelHeight = getTop();
        if (dy > 0) {
            return currentParenScrollY < panelHeight;
        }
        return dy < 0 && currentParenScrollY > 0 && (expand || !canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down is recorded here as well, because when a child takes the down, onTouchEvent
            // here does not see it.
            downX = e.getRawX();
            downY = lastY = e.getRawY();
            coordinating = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && coordinatorListener != null) {
            // Measured from the down point, so the slop test uses total travel rather than the
            // last event.
            float dy = downY - e.getRawY();
            if (Math.abs(dy) > touchSlop && parentConsumes(dy)) {
                coordinating = true;
                // lastY is reset so that the first onScroll delta starts from the intercept point,
                // not from the down.
                lastY = e.getRawY();
                // Returning true sends the rest of the gesture to onTouchEvent, and the child gets
                // a cancel.
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (coordinatorListener == null) {
            return super.onTouchEvent(e);
        }
        if (velocityTracker == null) {
            // The tracker lives for one gesture: it is created at the first event and recycled at
            // up or cancel.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getRawX();
                downY = lastY = e.getRawY();
                coordinating = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A per-event delta, unlike the intercept test, which uses total travel from the
                // down.
                float dy = lastY - e.getRawY();
                lastY = e.getRawY();
                // Once coordinating, the rest of the gesture stays with the parent even when
                // parentConsumes would now say no.
                if (coordinating || parentConsumes(dy)) {
                    coordinating = true;
                    // 速度参数只表示方向：上推 <= 0，下拉 > 0
                    coordinatorListener.onScroll(dy > 0 ? -1 : 1, dy, getTop());
                    // Returning before super keeps the list itself from scrolling on this move.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second, and a positive value means the finger moved
                // down.
                velocityTracker.computeCurrentVelocity(1000);
                int yvel = (int) velocityTracker.getYVelocity();
                // Recycled before the branches, so every path releases it.
                velocityTracker.recycle();
                velocityTracker = null;
                if (coordinating) {
                    coordinating = false;
                    coordinatorListener.onFling(yvel);
                    return true;
                }
                // Only an UP with both axes under the slop from the down point counts;
                // super.onTouchEvent still runs afterwards.
                if (e.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(e.getRawX() - downX) < touchSlop && Math.abs(e.getRawY() - downY) < touchSlop) {
                    coordinatorListener.onInvalidClick((int) e.getRawX(), (int) e.getRawY());
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    public interface OnCoordinatorListener {
        /**
         * @param direction   方向：<= 0 上推，> 0 下拉
         * @param dy          本次移动的距离
         * @param panelHeight 面板可滚动的高度
         */
        void onScroll(float direction, float dy, int panelHeight);

        void onFling(int yVelocity);

        void onInvalidClick(int rawX, int rawY);
    }
}
