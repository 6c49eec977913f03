/*
 * Lays out one FpShadowLayout with a 10px red shadow on a chosen side and checks both its padding
 * and the pixels it draws. NATIVE graphics mode makes Robolectric rasterize, so getPixel reads
 * real output.
 */
package com.renmeren.fpshadowlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.ao.aoboo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FpShadowLayoutTest {

    /**
     * Builds a 200x100 layout around one empty child View, with colour, radius and side given as
     * XML attributes.
     */
    private FpShadowLayout layOut(String side) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fp_shadowColor, "#FFFF0000")
                .addAttribute(R.attr.fp_shadowRadius, "10px")
                .addAttribute(R.attr.fp_shadowSide, side)
                .build();
        FpShadowLayout layout = new FpShadowLayout(activity, attrs);
        layout.addView(new View(activity));
        layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 200, 100);
        return layout;
    }

    @Test
    public void shadowedSideGetsPaddingAndAGradientStrip() {
        FpShadowLayout layout = layOut("left");
        // The 10px radius becomes padding on the shadowed side only; the other sides stay at 0.
        assertEquals(10, layout.getPaddingLeft());
        assertEquals(0, layout.getPaddingTop());
        assertEquals(0, layout.getPaddingRight());

        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        // x=9 is the strip's inner edge and x=0 its outer edge. The colour there must be strongly
        // red and more opaque than at the outer edge.
        int nearContent = bitmap.getPixel(9, 50);
        int outerEdge = bitmap.getPixel(0, 50);
        assertTrue(Color.red(nearContent) > 200 && Color.alpha(nearContent) > Color.alpha(outerEdge));
        // The child View draws nothing, and the right side has no shadow, so the middle and the
        // right edge stay fully transparent.
        assertEquals(0, Color.alpha(bitmap.getPixel(100, 50)));
        assertEquals(0, Color.alpha(bitmap.getPixel(195, 50)));
    }
}
