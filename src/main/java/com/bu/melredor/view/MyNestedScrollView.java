/*
 * A NestedScrollView whose scrolling can be switched off. While disabled it neither intercepts nor
 * consumes touches, so they pass on to children and parents.
 */
package com.bu.melredor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class MyNestedScrollView extends NestedScrollView {
    public boolean scrollingEnabled = true;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips super entirely while disabled, so those events update no scroll
        // state.
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onTouchEvent(ev);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }
}
