/*
 * Dims the layout to 0.4 alpha while pressed or disabled and restores full opacity otherwise,
 * re-checked whenever the framework refreshes the drawable state, as on press or enabled changes.
 */
package com.bu.melredor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TransableFrameLayout extends FrameLayout {
    public TransableFrameLayout(Context context) {
        super(context);
    }

    public TransableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        if (!isEnabled() || isPressed()) {
            setAlpha(0.4f);
        } else {
            setAlpha(1f);
        }
    }
}
