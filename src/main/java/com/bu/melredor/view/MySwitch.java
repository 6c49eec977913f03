/*
 * A Switch that never toggles on touch. It hands each finger lift to a stored click listener and
 * leaves that listener to change the checked state.
 */
package com.bu.melredor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Switch;

public class MySwitch extends Switch {

    /**
     * Held here instead of passed to super, so the Switch's own click handling never sees it.
     */
    public OnClickListener clickListener;

    public MySwitch(Context context) {
        super(context);
    }

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //不调用super.onTouchEvent,开关不会自行切换
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //加入自己OnClickListener
            if (clickListener != null) {
                clickListener.onClick(this);
            }
        }
        // Every event is consumed, so touches never reach views behind it, and a lift fires even
        // if the finger has left the switch.
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }
}
