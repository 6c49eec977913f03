/*
 * Builds Android drawables through a fluent builder. Setters store shape, fill or gradient, corner
 * radii and stroke in public fields and return the builder so calls can be chained. When
 * stateDrawables is non-empty, build returns a StateListDrawable made from that map and ignores
 * every shape field. Otherwise buildShape produces a GradientDrawable from the fields. create just
 * returns a fresh builder holding the defaults.
 */
package app.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import java.util.Iterator;
import java.util.Map;

public class DrawableBuilder {
    // GradientDrawable
    public int shape = GradientDrawable.RECTANGLE;
    public int solidColor = Color.WHITE;
    /**
     * Used only when gradientColors is also set; otherwise solidColor fills the shape.
     */
    public GradientDrawable.Orientation gradientOrientation;
    public int[] gradientColors;
    public float defaultRadius = 0f;
    public float radiusTopLeft = 0f;
    public float radiusTopRight = 0f;
    public float radiusBottomLeft = 0f;
    public float radiusBottomRight = 0f;
    public int strokeWidth = 0;
    public int strokeColor = Color.GRAY;
    /**
     * A dashWidth of 0 means GradientDrawable draws a solid stroke line.
     */
    public float dashWidth = 0f;
    public float dashGap = 0f;

    // StateListDrawable
    public Map<Integer, Drawable> stateDrawables;

    public DrawableBuilder setShape(int shape) {
        this.shape = shape;
        return this;
    }

    public DrawableBuilder setSolidColor(int solidColor) {
        this.solidColor = solidColor;
        return this;
    }

    public DrawableBuilder setGradient(GradientDrawable.Orientation orientation, int[] colors) {
        this.gradientOrientation = orientation;
        this.gradientColors = colors;
        return this;
    }

    public DrawableBuilder setRadius(float radius) {
        setRadii(radius, radius, radius, radius);
        return this;
    }
    public DrawableBuilder setRadiusRes(int radius) {
        // The int is treated as dp, converted with DensityUtils.dp2px, and the pixel value is
        // applied to all four corners.
        float R = app.util.DensityUtils.dp2px(radius);
        setRadii(R, R, R, R);
        return this;
    }

    public DrawableBuilder setRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        this.radiusTopLeft = topLeft;
        this.radiusTopRight = topRight;
        this.radiusBottomLeft = bottomLeft;
        this.radiusBottomRight = bottomRight;
        return this;
    }

    public Drawable build() {
        // A null or empty map falls through to the plain shape.
        if (null != stateDrawables && stateDrawables.size() > 0) {
            StateListDrawable stateListDrawable = new StateListDrawable();

            Iterator<Map.Entry<Integer, Drawable>> it = stateDrawables.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Drawable> entry = it.next();
                // States are added in the map's iteration order, and a StateListDrawable uses the
                // first state that matches.
                stateListDrawable.addState(new int[]{entry.getKey()}, entry.getValue());
            }

            return stateListDrawable;
        } else {
            return buildShape();
        }
    }

    public final Drawable buildShape() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The gradient needs both orientation and colors; if either is missing, the shape is
        // filled with solidColor instead.
        if (null != gradientOrientation && null != gradientColors) {
            gradientDrawable = new GradientDrawable(gradientOrientation, gradientColors);
        } else {
            gradientDrawable.setColor(solidColor);
        }

        gradientDrawable.setShape(shape);

        // The stroke is always applied; the default width of 0 draws no visible border.
        gradientDrawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        // setCornerRadii takes an x and y radius per corner, ordered top-left, top-right,
        // bottom-right, bottom-left. That is why bottom-right fills slots 4 and 5 even though
        // setRadii takes bottom-left before bottom-right. For setRadius(8f), all eight entries are
        // 8.
        float[] radiusArray = new float[8];
        radiusArray[0] = radiusArray[1] = radiusTopLeft;
        radiusArray[2] = radiusArray[3] = radiusTopRight;
        radiusArray[4] = radiusArray[5] = radiusBottomRight;
        radiusArray[6] = radiusArray[7] = radiusBottomLeft;
        gradientDrawable.setCornerRadii(radiusArray);
        return gradientDrawable;
    }

    public static DrawableBuilder create() {
        return new DrawableBuilder();
    }
}
