/*
 * A RelativeLayout that clips its drawing to a rounded rectangle covering its measured size, with
 * the corner radius taken from the radius field; at the default 0, the clip is a plain rectangle.
 */
package com.bu.melredor.view;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

public class CircleRelativeLayout extends RelativeLayout {

    public CircleRelativeLayout(Context context) {
        this(context, null);
    }

    public CircleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Rect rect = new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                outline.setRoundRect(rect, getRadius(CircleRelativeLayout.this));
            }
        });
        setClipToOutline(true);
    }

    public int radius;

    public static int getRadius(CircleRelativeLayout layout) {
        return layout.radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // The outline provider runs again only after invalidateOutline, so this call is what makes
        // a new radius take effect.
        invalidateOutline();
    }
}
