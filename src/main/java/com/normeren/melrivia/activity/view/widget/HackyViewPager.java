/*
 * A ViewPager that catches an IllegalArgumentException thrown by the base class's touch
 * interception and then reports the event as not intercepted, so the child view keeps the gesture.
 */
package com.normeren.melrivia.activity.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片查看用的 ViewPager：多指缩放时 ViewPager 拦截触摸会抛出 IllegalArgumentException，这里吞掉
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
