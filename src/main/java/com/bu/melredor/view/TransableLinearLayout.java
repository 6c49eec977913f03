/*
 * Lowers alpha to 0.4 while pressed and restores it to 1 otherwise; a disabled layout keeps full
 * opacity. With disableSetupAlpha set, alpha is left alone and every later setEnabled call
 * disables the view, though setting the flag alone changes nothing.
 */
package com.bu.melredor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TransableLinearLayout extends LinearLayout {
    public TransableLinearLayout(Context context) {
        super(context);
    }

    public TransableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean disableSetupAlpha = false;

    public void setDisableSetupAlpha(boolean v) {
        this.disableSetupAlpha = v;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(disableSetupAlpha ? false : enabled);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        if (!disableSetupAlpha) {
            setAlpha(isPressed() ? 0.4f : 1f);
        }
    }
}
