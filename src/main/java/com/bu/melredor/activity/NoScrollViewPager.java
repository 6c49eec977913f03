/*
 * A ViewPager whose finger swiping is off until setCanScroll(true) is called. While scrollEnabled
 * is false, both touch handlers return false without reaching ViewPager, so drags are neither
 * intercepted nor turned into page changes.
 */
package com.bu.melredor.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    /**
     * Defaults to false, so a new pager ignores swipes.
     */
    public boolean scrollEnabled;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    /**
     * 设置是否滑动
     */
    public void setCanScroll(boolean enable){
        this.scrollEnabled =  enable;
    }
}
