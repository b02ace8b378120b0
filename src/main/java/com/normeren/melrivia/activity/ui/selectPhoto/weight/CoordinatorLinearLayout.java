/*
 * A vertical panel that follows a drag by moving its own scroll offset between 0 and the panel
 * height, then on release animates to one of those two ends. A caller passes drag steps to
 * moveScroll and the release velocity to onFling, which picks an end by velocity or by distance.
 * animateExpand then starts an OverScroller that computeScroll replays frame by frame. Offset 0
 * counts as expanded and panelHeight as collapsed, and the listener hears each step, each state
 * change and the end of an expand.
 */
package com.normeren.melrivia.activity.ui.selectPhoto.weight;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 描述：　可上下推拉的视图
 */
public class CoordinatorLinearLayout extends LinearLayout {
    /**
     * 拖拽动画时间
     */
    private static final int SCROLL_DURATION = 500;

    /**
     * 吸附判定比例：偏移量与面板高度的1/SNAP_DIVISOR比较，决定展开或收起
     */
    private static final int SNAP_DIVISOR = 6;

    /**
     * 标记当前的面板是处于是否打开状态
     */
    private boolean expanded;

    private OnScrollListener scrollListener;

    private OverScroller scroller;

    /**
     * 快速释放的最小速度
     */
    private int minFlingVelocity;

    /**
     * 面板的高度
     */
    private int panelHeight;

    public CoordinatorLinearLayout(Context context) {
        this(context, null);
    }

    public CoordinatorLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoordinatorLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);

        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        // The panel height starts as the display width in pixels and is replaced by the first
        // height passed to moveScroll().
        panelHeight = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 判断当前触摸点是否在指定的view上
     *
     * @param view 指定的view
     * @param x    当前触摸点x
     * @param y    当前触摸点y
     * @return true在view上，否则不在
     */
    private boolean isPointInView(View view, int x, int y) {
        // getGlobalVisibleRect fills the rect in root-view coordinates, so x and y must be given
        // in that system and not relative to this view.
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains(x, y);
    }

    public void setExpand(boolean expand) {
        this.expanded = expand;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 根据拖拽的y轴偏移量移动视图的位置
     *
     * @param yvel 速度
     * @param dy   y轴上的偏移量
     */
    public void moveScroll(float yvel, float dy, int height) {
        // The offset is clamped to [0, height] using the height passed with this call, and that
        // height also becomes panelHeight for onFling and the snap.
        int targetY = (int) (getScrollY() + dy);
        if (panelHeight != height) {
            panelHeight = height;
        }

        if (targetY > height) {
            targetY = height;
        } else if (targetY < 0) {
            targetY = 0;
        }

        // Upward or zero velocity always scrolls; downward velocity scrolls only after the panel
        // has left offset 0, so a downward drag at the top leaves it in place.
        if (yvel <= 0) {//向上滚动，直接滚动对应的距离
            setScrollY(targetY);
        } else if (yvel > 0 && getScrollY() != 0) {//向下滚动，只有不在顶部时才滚动
            setScrollY(targetY);
        }

        if (scrollListener != null) {
            scrollListener.onScrolled(getScrollY());
        }
    }

    /**
     * 释放操作，并获取释放时的速度
     *
     * @param yvel y轴的速度
     */
    public void onFling(int yvel) {
        int scrollY = getScrollY();
        // At either end there is nothing to settle, so no animation and no state change happen.
        if (scrollY == 0 || scrollY == panelHeight) {
            return;
        }

        // Only a release faster than both the system fling threshold and panelHeight, in either
        // direction, picks the end by direction: positive velocity expands to 0 and negative
        // collapses. Any slower release snaps by distance.
        if (Math.abs(yvel) > minFlingVelocity) {
            /**
             * 速度大于收起面板的速度
             */
            if (yvel > panelHeight || yvel < -panelHeight) {
                //由于速度是负的，但是不代表只想较小的值得，只是方向不同而已
                animateExpand(yvel > panelHeight);
            } else {
                snapToNearest(scrollY);
            }
        } else {
            snapToNearest(scrollY);
        }
    }

    /**
     * 简单的吸附特效，根据当前偏移量与面板高度的1/SNAP_DIVISOR比较，决定展开或收起
     *
     * @param scrollY 当前Y轴偏移量
     */
    private void snapToNearest(int scrollY) {
        // Example with panelHeight 1200: threshold 200. Expanded at offset 150 it stays expanded,
        // but at 300 it collapses. Collapsed at 1100 it stays, but at 900, below 1000, it expands.
        // The panel must move a sixth of its height away from its end before it flips.
        int threshold = panelHeight / SNAP_DIVISOR;
        if (isExpanded()) {
            animateExpand(scrollY < threshold);
        } else {
            animateExpand(scrollY < panelHeight - threshold);
        }
    }

    /**
     * 开始平滑滚动
     *
     * @param expand  是否展开
     */
    private void animateExpand(boolean expand) {
        // The state and onStateChanged change at the start of the animation, while onExpanded is
        // posted SCROLL_DURATION later so that it arrives about when the scroll to 0 ends.
        expanded = expand;

        if (scrollListener != null) {
            scrollListener.onStateChanged(expand);

            if (expanded) {
                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollListener.onExpanded();
                    }
                }, SCROLL_DURATION);
            }
        }

        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        // Expanding scrolls by minus the offset to reach 0, and collapsing scrolls the rest of the
        // way to panelHeight.
        int dy = expand ? -getScrollY() : panelHeight - getScrollY();
        scroller.startScroll(0, getScrollY(), 0, dy, SCROLL_DURATION);

        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Each draw pass moves to the scroller's current offset and posts another redraw, until
        // the scroller reports it is done.
        if (scroller.computeScrollOffset()) {
            setScrollY(scroller.getCurrY());
            /**
             * 再次触发computeScroll
             */
            postInvalidate();
        }
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnScrollListener {
        /**
         * 展开
         */
        void onExpanded();

        /**
         * 状态变化
         *
         * @param expanded 是否展开
         */
        void onStateChanged(boolean expanded);

        /**
         * 滚动偏移
         */
        void onScrolled(int scrollY);
    }

}
