/*
 * Paints a soft shadow band inside a FrameLayout's own bounds and pads its children inward by the
 * shadow width, so they are laid out inside the band. initAttributes reads the colour, the shadow
 * width (shadowRadius), the corner radius (shadowRoundRadius), a side mask and a corner mask.
 * onMeasure turns the side mask into padding, and onSizeChanged records the size that every
 * drawing helper reads. onDraw picks a branch from shadowMode, the side mask and, in mode 256, the
 * corner mask, then builds the shadow from linear-gradient rectangles along the edges and
 * radial-gradient wedges at the corners. Every piece goes through the one shared shadowPaint, and
 * each helper replaces its shader right before its single draw call.
 */
package com.renmeren.fpshadowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ao.aoboo.R;

/**
 * State shared by onDraw and onMeasure. paddingMask and roundCorner are tested one hex digit at a
 * time (0x1, 0x10, 0x100, 0x1000), so any other bits are ignored; 0x1111, written as 4369 in
 * initAttributes, turns on all four sides or corners. Every constructor ends in initAttributes,
 * which, once it has a TypedArray, overwrites the colour, both radii and both masks, so field
 * initial values such as shadowRoundRadius 10 are replaced. viewWidth and height stay 0 until
 * onSizeChanged runs. roundCorner and shadowRoundRadius are read only in mode 256.
 */
public class FpShadowLayout extends FrameLayout {
    /**
     * Created with ANTI_ALIAS_FLAG, but initAttributes and onDraw both call reset, which clears
     * that flag, and then switch anti-aliasing back on. The only other paint state the drawing
     * depends on is the shader, which drawLinearGradientRect and drawRadialGradientArc install
     * immediately before each draw, so a piece never relies on a shader left by an earlier piece.
     */
    public Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //阴影颜色
    public int shadowColor = Color.TRANSPARENT;
    //阴影半径
    public float shadowRadius = 0;
    //控件宽度
    public int viewWidth;
    //控件高度
    public int height;
    //阴影位置
    // sides that get a shadow: 0x1 left, 0x10 top, 0x100 right, 0x1000 bottom
    public int paddingMask = 0x1111;
    //圆角处理
    // rounded corners: 0x1 top left, 0x10 bottom left, 0x100 top right, 0x1000 bottom right
    public int roundCorner = 0x1111;
    //形态
    // 1 draws square shadows, 256 draws shadows with rounded corners
    public int shadowMode = 1;
    //圆角半径
    public float shadowRoundRadius = 10.0F;

    /**
     * Construction from code: passes a null AttributeSet, so initAttributes gets values only from
     * the theme, if it sets any, and otherwise from the defaults written there (black, 0.5 px
     * radii, all sides, mode 1).
     */
    public FpShadowLayout(Context context) {
        this(context, null);
    }

    /**
     * Used when the view is inflated from XML. The default style attribute 0 reaches only the
     * FrameLayout constructor; initAttributes reads the custom attributes without any default
     * style.
     */
    public FpShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every construction path arrives here, so initAttributes runs exactly once per instance,
     * after FrameLayout is set up; it needs getContext() and calls setLayerType and setWillNotDraw
     * on the constructed view.
     */
    public FpShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * 绘制底边方向的线性渐变阴影
     */
    public final void drawBottomEdge(Canvas canvas, int[] colors, float[] positions, float left, float top, float right, float bottom) {
        // Vertical ramp from y = height − (shadowRadius + shadowRoundRadius) down to y = height.
        // Both x values are 0, so colour depends only on y, and the caller's rectangle only
        // chooses how much of the ramp is painted. With the three-stop arrays and shadowRadius 10,
        // shadowRoundRadius 6, height 100: y 84 to 90 is transparent, shadowColor starts at y 90
        // and fades out by y 100, so only the outer shadowRadius pixels show colour. CLAMP holds
        // the end colours outside the ramp.
        drawLinearGradientRect(canvas, 0, height - (shadowRadius + shadowRoundRadius), 0, height, colors, positions, Shader.TileMode.CLAMP, new RectF(left, top, right, bottom));
    }

    /**
     * 绘制顶边方向的线性渐变阴影
     */
    public final void drawTopEdge(Canvas canvas, int[] colors, float[] positions, float left, float top, float right, float bottom) {
        // Mirror of drawBottomEdge for the top: the ramp starts at y = shadowRadius +
        // shadowRoundRadius and ends at y = 0, so colour sits against the content and fades toward
        // the view's top border. With shadowRadius 10 and shadowRoundRadius 6, y 16 to 10 is
        // transparent, shadowColor begins at y 10 and is gone at y 0. A rectangle whose bottom
        // stops at y 10 therefore shows the same coloured pixels as one reaching y 16.
        drawLinearGradientRect(canvas, 0, shadowRadius + shadowRoundRadius, 0, 0, colors, positions, Shader.TileMode.CLAMP, new RectF(left, top, right, bottom));
    }

    /**
     * 绘制左边方向的线性渐变阴影
     */
    public final void drawLeftEdge(Canvas canvas, int[] colors, float[] positions, float left, float top, float right, float bottom) {
        // Horizontal ramp from x = shadowRadius + shadowRoundRadius (position 0) out to x = 0
        // (position 1); both y values are 0, so it varies only across the width. With shadowRadius
        // 10 and shadowRoundRadius 6: x 16 to 10 is transparent, shadowColor starts at x 10 and
        // fades to nothing at x 0. onMeasure's left padding is also shadowRadius, so the coloured
        // part lies left of where children are laid out.
        drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, colors, positions, Shader.TileMode.CLAMP, new RectF(left, top, right, bottom));
    }

    /**
     * 绘制右边方向的线性渐变阴影
     */
    public final void drawRightEdge(Canvas canvas, int[] colors, float[] positions, float left, float top, float right, float bottom) {
        // Right-hand ramp from x = viewWidth − (shadowRadius + shadowRoundRadius) to x =
        // viewWidth. With viewWidth 200, shadowRadius 10 and shadowRoundRadius 6: x 184 to 190 is
        // transparent, colour starts at 190 beside the right padding and fades out at 200.
        // viewWidth comes from onSizeChanged; before the first size change it is 0 and the ramp
        // lands at negative x.
        drawLinearGradientRect(canvas, viewWidth - (shadowRadius + shadowRoundRadius), 0, viewWidth, 0, colors, positions, Shader.TileMode.CLAMP, new RectF(left, top, right, bottom));
    }

    /**
     * 绘制左上角阴影，圆角为圆角半径
     */
    public final void drawLeftEdgeTopCorner(Canvas canvas, int[] colors, float[] positions) {
        // Top-left wedge for a left shadow when the top has none. The content reaches y 0, so the
        // rounded corner's centre sits shadowRoundRadius below the top and shadowRadius +
        // shadowRoundRadius in from the left. With 10 and 6: centre (16, 6), radius 16, oval (0,
        // 0, 32, 12), sweep 180 to 270 for the upper-left quarter. That quarter is only 6 tall, so
        // straight up it reaches just the 0.375 stop, while leftward it spans the whole ramp and
        // meets drawLeftEdge at y 6.
        drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, shadowRoundRadius, shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(0, 0, (shadowRadius + shadowRoundRadius) * 2, shadowRoundRadius * 2), 180, 90);
    }

    /**
     * 绘制左上角阴影，圆角为阴影半径+圆角半径
     */
    public final void drawTopLeftCorner(Canvas canvas, int[] colors, float[] positions) {
        // Full quarter ring where two shadowed sides meet at a rounded corner: centre and radius
        // both shadowRadius + shadowRoundRadius, circular oval, sweep 180 to 270. With 10 and 6:
        // centre (16, 16), radius 16. Distances 0 to 6 stay transparent (stop 6/16 = 0.375) and 6
        // to 16 carry the fade, so the colour hugs a content corner of radius 6 whose edges start
        // at x 10 and y 10. Along y 16 and x 16 it gives the same colour per pixel as drawLeftEdge
        // and drawTopEdge.
        drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(0, 0, (shadowRadius + shadowRoundRadius) * 2, (shadowRadius + shadowRoundRadius) * 2), 180, 90);
    }

    /**
     * 绘制左上角阴影，圆角为阴影半径
     */
    public final void drawSquareTopLeftCorner(Canvas canvas, int[] colors, float[] positions) {
        // Quarter disc for an unrounded corner between two shadowed sides, centred on the content
        // corner (shadowRadius, shadowRadius) with radius shadowRadius. The calls in onDraw pass
        // the two-stop square arrays, so colour is solid for the first 1% of the radius and then
        // fades. With shadowRadius 10 the wedge covers (0, 0) to (10, 10), exactly the square left
        // open by edges that start at 10.
        drawRadialGradientArc(canvas, shadowRadius, shadowRadius, shadowRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(0, 0, shadowRadius * 2, shadowRadius * 2), 180, 90);
    }

    /**
     * 绘制左上角特殊形态阴影
     */
    public final void drawTopEdgeLeftCorner(Canvas canvas, int[] colors, float[] positions) {
        // Top-left wedge for a top shadow when the left side has none. The content reaches x 0, so
        // the corner centre is shadowRoundRadius in from the left and shadowRadius +
        // shadowRoundRadius down. With 10 and 6: centre (6, 16), radius 16, oval (0, 0, 12, 32),
        // sweep 180 to 270. Upward it spans the whole ramp and meets drawTopEdge at x 6; leftward
        // it is cut at distance 6, the transparent stop.
        drawRadialGradientArc(canvas, shadowRoundRadius, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(0, 0, shadowRoundRadius * 2, (shadowRadius + shadowRoundRadius) * 2), 180, 90);
    }

    /**
     * 绘制右下角阴影，圆角为阴影半径+圆角半径
     */
    public final void drawBottomRightCorner(Canvas canvas, int[] colors, float[] positions) {
        // Bottom-right counterpart of drawTopLeftCorner. Sweep 0 to 90 runs from 3 o'clock
        // clockwise to 6 o'clock, since y grows downward. With shadowRadius 10, shadowRoundRadius
        // 6 on a 200x100 view: centre (184, 84), oval (168, 68, 200, 100). The coloured ring lies
        // between radius 6 and 16 and joins right edges that end at y 84 and bottom edges that end
        // at x 184.
        drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius), height - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, height - (shadowRadius + shadowRoundRadius) * 2, viewWidth, height), 0, 90);
    }

    /**
     * 绘制右上角阴影，圆角为阴影半径+圆角半径
     */
    public final void drawTopRightCorner(Canvas canvas, int[] colors, float[] positions) {
        // Top-right ring, sweep 270 to 360 (12 o'clock to 3 o'clock). With 10 and 6 on a 200-wide
        // view: centre (184, 16), radius 16, oval (168, 0, 200, 32). Used where top and right are
        // both shadowed and the corner is rounded; adjoining top edges end at x 184 and right
        // edges start at y 16.
        drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, 0, viewWidth, (shadowRadius + shadowRoundRadius) * 2), 270, 90);
    }

    /**
     * 绘制右上角阴影，圆角为圆角半径
     */
    public final void drawRightEdgeTopCorner(Canvas canvas, int[] colors, float[] positions) {
        // Top-right wedge for a right shadow when the top has none. The centre x, viewWidth −
        // shadowRadius − shadowRoundRadius, is the same value as viewWidth − (shadowRadius +
        // shadowRoundRadius) used elsewhere. With 10 and 6, viewWidth 200: centre (184, 6), oval
        // (168, 0, 200, 12), sweep 270 to 360; the right edge paired with it starts at y 6.
        drawRadialGradientArc(canvas, viewWidth - shadowRadius - shadowRoundRadius, shadowRoundRadius, shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, 0, viewWidth, shadowRoundRadius * 2), 270, 90);
    }

    /**
     * 绘制右上角阴影，圆角为阴影半径
     */
    public final void drawSquareTopRightCorner(Canvas canvas, int[] colors, float[] positions) {
        // Unrounded top-right disc centred on the content corner (viewWidth − shadowRadius,
        // shadowRadius), radius shadowRadius, sweep 270 to 360. With shadowRadius 10 and viewWidth
        // 200: centre (190, 10), oval (180, 0, 200, 20). It fills the 10x10 square left where top
        // edges end at x 190 and right edges start at y 10.
        drawRadialGradientArc(canvas, viewWidth - shadowRadius, shadowRadius, shadowRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(viewWidth - shadowRadius * 2, 0, viewWidth, shadowRadius * 2), 270, 90);
    }

    /**
     * 绘制右上角特殊形态阴影
     */
    public final void drawTopEdgeRightCorner(Canvas canvas, int[] colors, float[] positions) {
        // Top-right wedge for a top shadow when the right side has none: centre (viewWidth −
        // shadowRoundRadius, shadowRadius + shadowRoundRadius). With 10 and 6 on a 200-wide view:
        // centre (194, 16), radius 16, oval (188, 0, 200, 32). It meets a top edge ending at x
        // 194, and horizontally it is cut at 6 px, inside the transparent part of the ramp.
        drawRadialGradientArc(canvas, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(viewWidth - shadowRoundRadius * 2, 0, viewWidth, (shadowRadius + shadowRoundRadius) * 2), 270, 90);
    }

    /**
     * 绘制右下角阴影，圆角为圆角半径
     */
    public final void drawRightEdgeBottomCorner(Canvas canvas, int[] colors, float[] positions) {
        // Bottom-right wedge for a right shadow when the bottom has none: centre (viewWidth −
        // (shadowRadius + shadowRoundRadius), height − shadowRoundRadius), sweep 0 to 90. With 10
        // and 6 on 200x100: centre (184, 94), oval (168, 88, 200, 100); the right edge paired with
        // it ends at y 94.
        drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius), height - shadowRoundRadius, shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, height - shadowRoundRadius * 2, viewWidth, height), 0, 90);
    }

    /**
     * 绘制左下角阴影，圆角为阴影半径
     */
    public final void drawSquareBottomLeftCorner(Canvas canvas, int[] colors, float[] positions) {
        // Unrounded bottom-left disc centred on (shadowRadius, height − shadowRadius), sweep 90 to
        // 180 (6 o'clock to 9 o'clock). With shadowRadius 10 and height 100: centre (10, 90), oval
        // (0, 80, 20, 100). It covers the square left by left edges ending at y 90 and bottom
        // edges starting at x 10.
        drawRadialGradientArc(canvas, shadowRadius, height - shadowRadius, shadowRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(0, height - shadowRadius * 2, shadowRadius * 2, height), 90, 90);
    }

    /**
     * 绘制右下角阴影，圆角为阴影半径
     */
    public final void drawSquareBottomRightCorner(Canvas canvas, int[] colors, float[] positions) {
        // Unrounded bottom-right disc centred on (viewWidth − shadowRadius, height −
        // shadowRadius), sweep 0 to 90. With shadowRadius 10 on 200x100: centre (190, 90), oval
        // (180, 80, 200, 100). It fills the gap where right edges end at y 90 and bottom edges end
        // at x 190.
        drawRadialGradientArc(canvas, viewWidth - shadowRadius, height - shadowRadius, shadowRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(viewWidth - shadowRadius * 2, height - shadowRadius * 2, viewWidth, height), 0, 90);
    }

    /**
     * 绘制右下角特殊形态阴影
     */
    public final void drawBottomEdgeRightCorner(Canvas canvas, int[] colors, float[] positions) {
        // Bottom-right wedge for a bottom shadow when the right side has none: centre (viewWidth −
        // shadowRoundRadius, height − (shadowRadius + shadowRoundRadius)). With 10 and 6 on
        // 200x100: centre (194, 84), oval (188, 68, 200, 100), sweep 0 to 90; the bottom edge
        // paired with it ends at x 194.
        drawRadialGradientArc(canvas, viewWidth - shadowRoundRadius, height - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(viewWidth - shadowRoundRadius * 2, height - (shadowRadius + shadowRoundRadius) * 2, viewWidth, height), 0, 90);
    }

    /**
     * 绘制左下角阴影，圆角为圆角半径
     */
    public final void drawLeftEdgeBottomCorner(Canvas canvas, int[] colors, float[] positions) {
        // Bottom-left wedge for a left shadow when the bottom has none: centre (shadowRadius +
        // shadowRoundRadius, height − shadowRoundRadius), sweep 90 to 180. With 10 and 6, height
        // 100: centre (16, 94), oval (0, 88, 32, 100). Downward it is cut at distance 6;
        // horizontally it continues the left edge that ends at y 94.
        drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, height - shadowRoundRadius, shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(0, height - shadowRoundRadius * 2, (shadowRadius + shadowRoundRadius) * 2, height), 90, 90);
    }

    /**
     * 绘制左下角阴影，圆角为圆角半径+阴影半径
     */
    public final void drawBottomLeftCorner(Canvas canvas, int[] colors, float[] positions) {
        // Bottom-left ring where left and bottom shadows meet at a rounded corner: circular oval,
        // sweep 90 to 180. With 10 and 6, height 100: centre (16, 84), oval (0, 68, 32, 100). It
        // is coloured between radius 6 and 16 and joins left edges ending at y 84 and bottom edges
        // starting at x 16.
        drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, height - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(0, height - (shadowRadius + shadowRoundRadius) * 2, (shadowRadius + shadowRoundRadius) * 2, height), 90, 90);
    }

    /**
     * 绘制左下角特殊形态阴影
     */
    public final void drawBottomEdgeLeftCorner(Canvas canvas, int[] colors, float[] positions) {
        // Bottom-left wedge for a bottom shadow when the left side has none: centre
        // (shadowRoundRadius, height − (shadowRadius + shadowRoundRadius)). With 10 and 6, height
        // 100: centre (6, 84), oval (0, 68, 12, 100), sweep 90 to 180; it meets a bottom edge
        // starting at x 6.
        drawRadialGradientArc(canvas, shadowRoundRadius, height - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(0, height - (shadowRadius + shadowRoundRadius) * 2, shadowRoundRadius * 2, height), 90, 90);
    }

    /**
     * 构建阴影颜色
     */
    public final int[] buildShadowColors() {
        // Colours for the rounded-mode pieces, paired index by index with buildShadowPositions.
        // 0xFFFFFF as an ARGB int has alpha 0, so both ends are fully transparent white and only
        // the middle entry carries shadowColor. shadowColor is read at call time, so a colour set
        // through setShadowColor is picked up on the next onDraw.
        int[] colors = new int[3];
        colors[0] = 0xFFFFFF;
        colors[1] = shadowColor;
        colors[2] = 0xFFFFFF;
        return colors;
    }

    /**
     * 构建阴影位置
     */
    public final float[] buildShadowPositions() {
        // Makes the inner part of every rounded-mode ramp clear. The first two stops coincide at
        // shadowRoundRadius / (shadowRadius + shadowRoundRadius), so the gradient stays
        // transparent up to that point, jumps to shadowColor there and fades to transparent at 1.
        // With shadowRadius 10 and shadowRoundRadius 6 the stop is 6/16 = 0.375: 6 clear pixels,
        // then 10 fading ones. shadowRoundRadius 0 gives stops 0, 0, 1; both radii 0 give 0f/0f,
        // which is NaN.
        float[] positions = new float[3];
        positions[0] = shadowRoundRadius / (shadowRadius + shadowRoundRadius);
        positions[1] = shadowRoundRadius / (shadowRadius + shadowRoundRadius);
        positions[2] = 1;
        return positions;
    }

    /**
     * 构建渐变颜色
     */
    public final int[] buildSquareShadowColors() {
        // Two stops for unrounded corners and straight unrounded sides in mode 256: shadowColor at
        // the start, transparent white (alpha 0) at the end.
        int[] colors = new int[2];
        colors[0] = shadowColor;
        colors[1] = 0xFFFFFF;
        return colors;
    }

    /**
     * 构建渐变位置
     */
    public final float[] buildSquareShadowPositions() {
        // Solid shadowColor for the first 1% of the ramp, then a linear fade to transparent at the
        // end; before 0.01 the first colour is held. With shadowRadius 10 a square corner disc is
        // solid for 0.1 px and fades over the rest.
        float[] positions = new float[2];
        positions[0] = 0.01f;
        positions[1] = 1;
        return positions;
    }

    /**
     * 绘制径向渐变弧
     */
    public final void drawRadialGradientArc(Canvas canvas, float centerX, float centerY, float radius, int[] colors, float[] positions, Shader.TileMode tileMode, RectF rectF, float startAngle, float sweepAngle) {
        // Draws a radial-gradient pie slice: useCenter true joins the arc's ends to the oval's
        // centre, so the filled area is a wedge, not a thin arc. Angles are degrees clockwise from
        // the positive x axis because y grows downward: start 180 is top left, 270 top right, 0
        // bottom right, 90 bottom left, each swept 90. The callers pass a gradient centre equal to
        // the centre of rectF. colors and positions must match in length and radius must be
        // positive, or the platform constructor throws IllegalArgumentException.
        RadialGradient radialGradient = new RadialGradient(centerX, centerY, radius, colors, positions, tileMode);
        shadowPaint.setShader(radialGradient);
        canvas.drawArc(rectF, startAngle, sweepAngle, true, shadowPaint);
    }

    /**
     * dp 转 px
     */
    public final float dpToPx(float dp) {
        // Multiplies by the display density and adds 0.5 but returns the float without truncating,
        // so the half pixel stays in the result: at density 2, 4 dp becomes 8.5 and 0 dp becomes
        // 0.5. initAttributes uses dpToPx(0) as the default for both radii, so an unset radius is
        // 0.5 px.
        float pxValue = dp * getContext().getResources().getDisplayMetrics().density + 0.5f;
        return pxValue;
    }

    /**
     * 绘制线性渐变矩形
     */
    public final void drawLinearGradientRect(Canvas canvas, float x1, float y1, float x2, float y2, int[] colors, float[] positions, Shader.TileMode tileMode, RectF bounds) {
        // Builds a fresh LinearGradient from (x1, y1) to (x2, y2) in view coordinates, installs it
        // as the shared paint's shader and fills bounds. The ramp is placed independently of
        // bounds, so the rectangle only selects which part of the ramp is painted; the edge
        // helpers rely on this when they receive rectangles of different lengths. colors and
        // positions must match in length, or the constructor throws IllegalArgumentException.
        LinearGradient linearGradient = new LinearGradient(x1, y1, x2, y2, colors, positions, tileMode);
        shadowPaint.setShader(linearGradient);
        canvas.drawRect(bounds, shadowPaint);
    }

    /**
     * 初始化属性
     */
    public final void initAttributes(AttributeSet attrs) {
        // Renders this view in a software layer, so the gradients and arcs drawn below go through
        // software rendering rather than the hardware renderer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // ViewGroups skip onDraw by default; clearing willNotDraw is what makes onDraw, and so the
        // whole shadow, run at all.
        setWillNotDraw(false);
        // attrs is null when the one-argument constructor is used; values then come from the theme
        // if it sets them, and otherwise each get call below returns its default.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Fp_ShadowLayout);
        if (a != null) {
            // Default is opaque black from the platform colour resource, replacing the transparent
            // field initializer.
            shadowColor = a.getColor(R.styleable.Fp_ShadowLayout_fp_shadowColor, getContext().getResources().getColor(android.R.color.black));
            // getDimension converts dp and other units to pixels. The default dpToPx(0) is 0.5 px;
            // the same default on the next line replaces shadowRoundRadius's initial 10, so an
            // unset corner radius is 0.5 px.
            shadowRadius = a.getDimension(R.styleable.Fp_ShadowLayout_fp_shadowRadius, dpToPx(0));
            shadowRoundRadius = a.getDimension(R.styleable.Fp_ShadowLayout_fp_shadowRoundRadius, dpToPx(0));
            // 4369 is 0x1111: shadow on all four sides. The shape default 1 on the next line
            // selects square mode; onDraw draws only for 1 and 256.
            paddingMask = a.getInt(R.styleable.Fp_ShadowLayout_fp_shadowSide, 4369);
            shadowMode = a.getInt(R.styleable.Fp_ShadowLayout_fp_shadowShape, 1);
            // Same 0x1111 default: all four corners count as rounded when mode 256 is used.
            roundCorner = a.getInt(R.styleable.Fp_ShadowLayout_fp_round_corner, 4369);
            // Hands the TypedArray back to the platform once every value is copied into fields.
            a.recycle();
        }
        // reset clears every paint setting, including the ANTI_ALIAS_FLAG given at construction,
        // so anti-aliasing is switched back on next.
        shadowPaint.reset();
        shadowPaint.setAntiAlias(true);
    }

    /**
     * Paints the shadow beneath the children: View.draw runs onDraw before dispatchDraw, so
     * children cover whatever is under them. Mode 1 draws straight bands shadowRadius wide with
     * quarter discs at corners. Mode 256 draws pieces shadowRadius + shadowRoundRadius wide whose
     * inner part is transparent, so they can bend round rounded corners. Any other shadowMode
     * draws nothing, though onMeasure still pads. Inside each mode there is one branch per side
     * combination and, in mode 256, one per corner combination, with coordinates taken from
     * viewWidth and height.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Resetting each frame drops the shader left by the last piece of the previous frame;
        // anti-aliasing is restored because reset turns it off.
        shadowPaint.reset();
        shadowPaint.setAntiAlias(true);
        // Two-stop colours for mode 1 and for the straight bands in mode 256: shadowColor at the
        // inner end, 0x00ffffff (alpha 0, transparent white) at the outer end.
        int[] shadows = new int[]{shadowColor, 0x00ffffff};
        // Square mode. Each shadowed side gets a band exactly shadowRadius wide, matching the
        // padding from onMeasure, and each corner where two shadowed sides meet gets a quarter
        // disc of radius shadowRadius centred on the content corner. roundCorner and
        // shadowRoundRadius are not read here.
        if (shadowMode == 1) {
            // Shadow colour at the ramp start, full transparency at its end, linear in between.
            float[] shadowPosition = new float[]{0F, 1F};
            shadowPaint.setStrokeWidth(shadowRadius);
            // Each condition tests all four side bits, so exactly one branch matches each of the
            // fifteen non-empty side sets; a mask with none of the four bits matches no branch and
            // draws no shadow.
            if ((paddingMask & 0x1) == 0x1
                    && (paddingMask & 0x10) != 0x10
                    && (paddingMask & 0x100) != 0x100
                    && (paddingMask & 0x1000) != 0x1000) {
                // Left only: ramp from x = shadowRadius (shadowColor, against the content) to x 0
                // (transparent) over the full height. With shadowRadius 10 and height 100 the band
                // is (0, 0, 10, 100).
                drawLinearGradientRect(canvas, shadowRadius, 0, 0, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(0, 0, shadowRadius, height));
            } else if ((paddingMask & 0x1) != 0x1
                    && (paddingMask & 0x10) == 0x10
                    && (paddingMask & 0x100) != 0x100
                    && (paddingMask & 0x1000) != 0x1000) {
                // Top only: ramp from y = shadowRadius up to y 0 over the full width, e.g. (0, 0,
                // 200, 10) for shadowRadius 10 and viewWidth 200.
                drawLinearGradientRect(canvas, 0, shadowRadius, 0, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(0, 0, viewWidth, shadowRadius));
            } else if ((paddingMask & 0x1) != 0x1
                    && (paddingMask & 0x10) != 0x10
                    && (paddingMask & 0x100) == 0x100
                    && (paddingMask & 0x1000) != 0x1000) {
                // Right only: ramp from x = viewWidth − shadowRadius to viewWidth over the full
                // height; with viewWidth 200 and shadowRadius 10 the band is (190, 0, 200, 100).
                drawLinearGradientRect(canvas, viewWidth - shadowRadius, 0, viewWidth, 0, shadows, shadowPosition, Shader.TileMode.CLAMP,
                        new RectF(viewWidth - shadowRadius, 0, viewWidth, height));
            } else if ((paddingMask & 0x1) != 0x1
                    && (paddingMask & 0x10) != 0x10
                    && (paddingMask & 0x100) != 0x100
                    && (paddingMask & 0x1000) == 0x1000) {
                // Bottom only: ramp from y = height − shadowRadius to height across the full
                // width; with height 100 and shadowRadius 10 the band is (0, 90, 200, 100).
                drawLinearGradientRect(canvas, 0, height - shadowRadius, 0, height, shadows, shadowPosition, Shader.TileMode.CLAMP,
                        new RectF(0, height - shadowRadius, viewWidth, height));
            } else if ((paddingMask & 0x1) == 0x1
                    && (paddingMask & 0x10) == 0x10
                    && (paddingMask & 0x100) != 0x100
                    && (paddingMask & 0x1000) != 0x1000) {
                // Left and top: the left band starts at y = shadowRadius and the top band at x =
                // shadowRadius, leaving the square (0, 0) to (shadowRadius, shadowRadius) to the
                // disc. The seams agree: with shadowRadius 10, at (4, 10) the left band is at ramp
                // position (10 − 4) / 10 = 0.6, and the disc point lies 6 from (10, 10), also 0.6.
                drawLinearGradientRect(canvas, shadowRadius, 0, 0, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(0, shadowRadius, shadowRadius, height));
                drawLinearGradientRect(canvas, 0, shadowRadius, 0, 0, shadows, shadowPosition
                        , Shader.TileMode.CLAMP, new RectF(shadowRadius, 0, viewWidth, shadowRadius));

                // Quarter disc centred on the content corner (shadowRadius, shadowRadius),
                // upper-left quarter, using the same two-stop ramp as the bands.
                drawRadialGradientArc(canvas, shadowRadius, shadowRadius, shadowRadius, shadows, shadowPosition, Shader.TileMode.CLAMP,
                        new RectF(0, 0, shadowRadius * 2, shadowRadius * 2), 180, 90);
            } else if ((paddingMask & 0x1) == 0x1
                    && (paddingMask & 0x100) == 0x100
                    && (paddingMask & 0x10) != 0x10
                    && (paddingMask & 0x1000) != 0x1000) {
                // Left and right: two full-height bands; the shadowed sides never meet, so no
                // corner piece is needed.
                drawLinearGradientRect(canvas, shadowRadius, 0, 0, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(0, 0, shadowRadius, height));
                drawLinearGradientRect(canvas, viewWidth - shadowRadius, 0, viewWidth, 0, shadows, shadowPosition
                        , Shader.TileMode.CLAMP, new RectF(viewWidth - shadowRadius, 0, viewWidth, height));
            } else if ((paddingMask & 0x1) == 0x1
                    && (paddingMask & 0x100) != 0x100
                    && (paddingMask & 0x10) != 0x10
                    && (paddingMask & 0x1000) == 0x1000) {
                // Left and bottom: the left band stops at height − shadowRadius and the bottom
                // band starts at x = shadowRadius, leaving the bottom-left square to a disc. With
                // shadowRadius 10 on 200x100: left (0, 0, 10, 90), bottom (10, 90, 200, 100), disc
                // oval (0, 80, 20, 100).
                drawLinearGradientRect(canvas, shadowRadius, 0, 0, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(0, 0, shadowRadius, height - shadowRadius));

                drawLinearGradientRect(canvas, 0, height - shadowRadius, 0, height, shadows, shadowPosition
                        , Shader.TileMode.CLAMP, new RectF(shadowRadius, height - shadowRadius, viewWidth, height));
                // Disc centre y, the content corner's y; 90 for height 100 and shadowRadius 10.
                float tempY = height - shadowRadius;
                drawRadialGradientArc(canvas, shadowRadius, tempY, shadowRadius, shadows, shadowPosition, Shader.TileMode.CLAMP,
                        new RectF(0, height - shadowRadius * 2F, shadowRadius * 2, height), 90, 90);
            } else if ((paddingMask & 0x1) == 0x1
                    && (paddingMask & 0x100) == 0x100
                    && (paddingMask & 0x10) == 0x10
                    && (paddingMask & 0x1000) != 0x1000) {
                // Left, top and right: side bands start at y = shadowRadius, the top band runs
                // between x = shadowRadius and viewWidth − shadowRadius, and discs fill both top
                // corners. With shadowRadius 10 on 200x100: left (0, 10, 10, 100), top (10, 0,
                // 190, 10), right (190, 10, 200, 100), discs centred (10, 10) and (190, 10).
                drawLinearGradientRect(canvas, shadowRadius, 0, 0, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(0, shadowRadius, shadowRadius, height));
                drawLinearGradientRect(canvas, 0, shadowRadius, 0, 0, shadows, shadowPosition
                        , Shader.TileMode.CLAMP, new RectF(shadowRadius, 0, viewWidth - shadowRadius, shadowRadius));
                drawRadialGradientArc(canvas, shadowRadius, shadowRadius, shadowRadius, shadows, shadowPosition, Shader.TileMode.CLAMP,
                        new RectF(0, 0, shadowRadius * 2, shadowRadius * 2), 180, 90);
                drawLinearGradientRect(canvas, viewWidth - shadowRadius, 0, viewWidth, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(viewWidth - shadowRadius, shadowRadius, viewWidth, height));
                drawRadialGradientArc(canvas, viewWidth - shadowRadius, shadowRadius, shadowRadius, shadows, shadowPosition, Shader.TileMode.CLAMP,
                        new RectF(viewWidth - shadowRadius * 2F, 0, viewWidth, shadowRadius * 2), 270, 90);
            } else if ((paddingMask & 0x1) == 0x1
                    && (paddingMask & 0x100) != 0x100
                    && (paddingMask & 0x10) == 0x10
                    && (paddingMask & 0x1000) == 0x1000) {
                // Left, top and bottom: the left band spans y shadowRadius to height −
                // shadowRadius, the top and bottom bands run from x shadowRadius to the right
                // border, and discs fill both left corners. The right ends stay square because the
                // right side has no shadow. With shadowRadius 10 on 200x100: left (0, 10, 10, 90),
                // top (10, 0, 200, 10), bottom (10, 90, 200, 100).
                drawLinearGradientRect(canvas, shadowRadius, 0, 0, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(0, shadowRadius, shadowRadius, height - shadowRadius));
                drawLinearGradientRect(canvas, 0, shadowRadius, 0, 0, shadows, shadowPosition
                        , Shader.TileMode.CLAMP, new RectF(shadowRadius, 0, viewWidth, shadowRadius));
                drawRadialGradientArc(canvas, shadowRadius, shadowRadius, shadowRadius, shadows, shadowPosition, Shader.TileMode.CLAMP,
                        new RectF(0, 0, shadowRadius * 2, shadowRadius * 2), 180, 90);
                drawLinearGradientRect(canvas, 0, height - shadowRadius, 0, height, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(shadowRadius, height - shadowRadius, viewWidth, height));
                float tempY = height - shadowRadius;
                drawRadialGradientArc(canvas, shadowRadius, tempY, shadowRadius, shadows, shadowPosition, Shader.TileMode.CLAMP,
                        new RectF(0, height - shadowRadius * 2F, shadowRadius * 2, height), 90, 90);
            } else if ((paddingMask & 0x1) == 0x1
                    && (paddingMask & 0x100) == 0x100
                    && (paddingMask & 0x10) != 0x10
                    && (paddingMask & 0x1000) == 0x1000) {
                // Left, right and bottom: side bands stop at height − shadowRadius, the bottom
                // band spans x shadowRadius to viewWidth − shadowRadius, and discs fill both
                // bottom corners. With shadowRadius 10 on 200x100: sides end at y 90, bottom (10,
                // 90, 190, 100), discs centred (190, 90) and (10, 90).
                drawLinearGradientRect(canvas, shadowRadius, 0, 0, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(0, 0, shadowRadius, height - shadowRadius));
                drawLinearGradientRect(canvas, viewWidth - shadowRadius, 0, viewWidth, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(viewWidth - shadowRadius, 0, viewWidth, height - shadowRadius));
                drawRadialGradientArc(canvas, viewWidth - shadowRadius, height - shadowRadius, shadowRadius, shadows, shadowPosition, Shader.TileMode.CLAMP,
                        new RectF(viewWidth - shadowRadius * 2F, height - shadowRadius * 2F, viewWidth, height), 0, 90);
                drawLinearGradientRect(canvas, 0, height - shadowRadius, 0, height, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(shadowRadius, height - shadowRadius, viewWidth - shadowRadius, height));
                float tempY = height - shadowRadius;
                drawRadialGradientArc(canvas, shadowRadius, tempY, shadowRadius, shadows, shadowPosition, Shader.TileMode.CLAMP,
                        new RectF(0, height - shadowRadius * 2F, shadowRadius * 2, height), 90, 90);
            } else if ((paddingMask & 0x1) != 0x1
                    && (paddingMask & 0x100) == 0x100
                    && (paddingMask & 0x10) == 0x10
                    && (paddingMask & 0x1000) != 0x1000) {
                // Top and right: the top band stops at viewWidth − shadowRadius, the right band
                // starts at y = shadowRadius, and a disc centred (viewWidth − shadowRadius,
                // shadowRadius), swept 270 to 360, fills the top-right square; (190, 10) on a
                // 200-wide view with shadowRadius 10.
                drawLinearGradientRect(canvas, 0, shadowRadius, 0, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(0, 0, viewWidth - shadowRadius, shadowRadius));
                drawLinearGradientRect(canvas, viewWidth - shadowRadius, 0, viewWidth, 0, shadows, shadowPosition
                        , Shader.TileMode.CLAMP, new RectF(viewWidth - shadowRadius, shadowRadius, viewWidth, height));
                drawRadialGradientArc(canvas, viewWidth - shadowRadius, shadowRadius, shadowRadius, shadows, shadowPosition, Shader.TileMode.CLAMP,
                        new RectF(viewWidth - shadowRadius * 2F, 0, viewWidth, shadowRadius * 2), 270, 90);
            } else if ((paddingMask & 0x1) != 0x1
                    && (paddingMask & 0x100) != 0x100
                    && (paddingMask & 0x10) == 0x10
                    && (paddingMask & 0x1000) == 0x1000) {
                // Top and bottom: two full-width bands that never meet, so no corner piece.
                drawLinearGradientRect(canvas, 0, shadowRadius, 0, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(0, 0, viewWidth, shadowRadius));
                drawLinearGradientRect(canvas, 0, height - shadowRadius, 0, height, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(0, height - shadowRadius, viewWidth, height));
            } else if ((paddingMask & 0x1) != 0x1
                    && (paddingMask & 0x100) == 0x100
                    && (paddingMask & 0x10) == 0x10
                    && (paddingMask & 0x1000) == 0x1000) {
                // Top, right and bottom: top and bottom bands end at viewWidth − shadowRadius, the
                // right band spans y shadowRadius to height − shadowRadius, and discs fill both
                // right corners. With shadowRadius 10 on 200x100: right (190, 10, 200, 90), discs
                // centred (190, 10) and (190, 90).
                drawLinearGradientRect(canvas, 0, shadowRadius, 0, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(0, 0, viewWidth - shadowRadius, shadowRadius));
                drawLinearGradientRect(canvas, viewWidth - shadowRadius, 0, viewWidth, 0, shadows, shadowPosition
                        , Shader.TileMode.CLAMP, new RectF(viewWidth - shadowRadius, shadowRadius, viewWidth, height - shadowRadius));
                drawRadialGradientArc(canvas, viewWidth - shadowRadius, shadowRadius, shadowRadius, shadows, shadowPosition, Shader.TileMode.CLAMP,
                        new RectF(viewWidth - shadowRadius * 2F, 0, viewWidth, shadowRadius * 2), 270, 90);
                drawLinearGradientRect(canvas, 0, height - shadowRadius, 0, height, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(0, height - shadowRadius, viewWidth - shadowRadius, height));
                float tempY = height - shadowRadius;
                drawRadialGradientArc(canvas, viewWidth - shadowRadius, tempY, shadowRadius, shadows, shadowPosition, Shader.TileMode.CLAMP,
                        new RectF(viewWidth - shadowRadius * 2F, height - shadowRadius * 2F, viewWidth, height), 0, 90);
            } else if ((paddingMask & 0x1) != 0x1
                    && (paddingMask & 0x100) == 0x100
                    && (paddingMask & 0x10) != 0x10
                    && (paddingMask & 0x1000) == 0x1000) {
                // Right and bottom: the right band ends at height − shadowRadius, the bottom band
                // ends at viewWidth − shadowRadius, and the disc centred (viewWidth −
                // shadowRadius, height − shadowRadius) fills the bottom-right square; (190, 90)
                // for shadowRadius 10 on 200x100.
                drawLinearGradientRect(canvas, viewWidth - shadowRadius, 0, viewWidth, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(viewWidth - shadowRadius, 0, viewWidth, height - shadowRadius));
                drawLinearGradientRect(canvas, 0, height - shadowRadius, 0, height, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(0, height - shadowRadius, viewWidth - shadowRadius, height));
                drawRadialGradientArc(canvas, viewWidth - shadowRadius, height - shadowRadius, shadowRadius, shadows, shadowPosition, Shader.TileMode.CLAMP,
                        new RectF(viewWidth - shadowRadius * 2F, height - shadowRadius * 2F, viewWidth, height), 0, 90);
            } else if ((paddingMask & 0x1) == 0x1
                    && (paddingMask & 0x100) == 0x100
                    && (paddingMask & 0x10) == 0x10
                    && (paddingMask & 0x1000) == 0x1000) {
                // All four sides: every band is shortened by shadowRadius at each shadowed
                // neighbour and each corner square gets a disc. With shadowRadius 10 on 200x100:
                // left (0, 10, 10, 90), top (10, 0, 190, 10), right (190, 10, 200, 90), bottom
                // (10, 90, 190, 100), discs centred (10, 10), (190, 10), (190, 90) and (10, 90).
                drawLinearGradientRect(canvas, shadowRadius, 0, 0, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(0, shadowRadius, shadowRadius, height - shadowRadius));
                drawLinearGradientRect(canvas, 0, shadowRadius, 0, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(shadowRadius, 0, viewWidth - shadowRadius, shadowRadius));
                drawRadialGradientArc(canvas, shadowRadius, shadowRadius, shadowRadius, shadows, shadowPosition, Shader.TileMode.CLAMP,
                        new RectF(0, 0, shadowRadius * 2, shadowRadius * 2), 180, 90);
                drawLinearGradientRect(canvas, viewWidth - shadowRadius, 0, viewWidth, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(viewWidth - shadowRadius, shadowRadius, viewWidth, height - shadowRadius));
                drawRadialGradientArc(canvas, viewWidth - shadowRadius, shadowRadius, shadowRadius, shadows, shadowPosition, Shader.TileMode.CLAMP,
                        new RectF(viewWidth - shadowRadius * 2F, 0, viewWidth, shadowRadius * 2), 270, 90);
                drawLinearGradientRect(canvas, 0, height - shadowRadius, 0, height, shadows, shadowPosition, Shader.TileMode.CLAMP
                        , new RectF(shadowRadius, height - shadowRadius, viewWidth - shadowRadius, height));
                drawRadialGradientArc(canvas, viewWidth - shadowRadius, height - shadowRadius, shadowRadius, shadows, shadowPosition, Shader.TileMode.CLAMP,
                        new RectF(viewWidth - shadowRadius * 2F, height - shadowRadius * 2, viewWidth, height), 0, 90);
                drawRadialGradientArc(canvas, shadowRadius, height - shadowRadius, shadowRadius, shadows, shadowPosition, Shader.TileMode.CLAMP,
                        new RectF(0, height - shadowRadius * 2F, shadowRadius * 2, height), 90, 90);
            }


        } else if (shadowMode == 256) {
            // Rounded mode. Rounded pieces use buildShadowColors and buildShadowPositions and span
            // shadowRadius + shadowRoundRadius, but their inner shadowRoundRadius is clear, so the
            // visible shadow is still the outer shadowRadius pixels; the clear part lets a corner
            // piece curve round a content corner of radius shadowRoundRadius. A flagged corner
            // gets a curved piece; an unflagged corner between two shadowed sides gets a
            // drawSquare* disc; an unflagged corner beside one shadowed side lets the edge run to
            // the border. This array serves the straight two-stop bands.
            float[] shadowPosition = new float[]{0F, 1F};
            // Left side only. Like mode 1, the fifteen side branches below each test all four side
            // bits, and a side mask with none of them draws nothing. Within each side branch, only
            // corner bits that touch a shadowed side decide the shape.
            if ((paddingMask & 0x1) == 0x1
                    && (paddingMask & 0x10) != 0x10
                    && (paddingMask & 0x100) != 0x100
                    && (paddingMask & 0x1000) != 0x1000) {

                // Only the two left corners matter: 0x1 top left and 0x10 bottom left. With
                // neither bit set no branch runs and nothing is drawn.
                if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10) {
                    // Top left rounded: drawLeftEdgeTopCorner covers y 0 to shadowRoundRadius, so
                    // the edge begins there and runs to the bottom border. With shadowRadius 10,
                    // shadowRoundRadius 6, height 100: edge (0, 6, 16, 100), wedge oval (0, 0, 32,
                    // 12).
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdgeTopCorner(canvas, temShadows, temShadowPosition);
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0f, shadowRoundRadius, shadowRadius + shadowRoundRadius, height);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10) {
                    // Bottom left rounded: the edge runs from the top border to height −
                    // shadowRoundRadius, where drawLeftEdgeBottomCorner takes over; (0, 0, 16, 94)
                    // for radii 10 and 6 on a 100-tall view.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0f, 0f, shadowRadius + shadowRoundRadius, height - shadowRoundRadius);
                    drawLeftEdgeBottomCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10) {
                    // Both left corners rounded: the edge covers only the middle, (0, 6, 16, 94)
                    // for radii 10 and 6 on a 100-tall view, and the two wedges fill the ends. One
                    // pair of arrays is passed to all three calls.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0f, shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRoundRadius);
                    drawLeftEdgeBottomCorner(canvas, temShadows, temShadowPosition);
                    drawLeftEdgeTopCorner(canvas, temShadows, temShadowPosition);
                }

            } else if ((paddingMask & 0x1) != 0x1
                    && (paddingMask & 0x10) == 0x10
                    && (paddingMask & 0x100) != 0x100
                    && (paddingMask & 0x1000) != 0x1000) {
                // Top side only; corners 0x1 (top left) and 0x100 (top right) matter, and with
                // neither set nothing is drawn. Both rounded: the edge spans x shadowRoundRadius
                // to viewWidth − shadowRoundRadius, e.g. (6, 0, 194, 16) for radii 10 and 6 on a
                // 200-wide view, and drawTopEdgeLeftCorner and drawTopEdgeRightCorner fill x 0 to
                // 6 and 194 to 200.
                if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x100) != 0x100) {
                    // Only top left rounded: the edge runs from x shadowRoundRadius (6 in the 10/6
                    // example) to the right border, which stays square.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth, shadowRadius + shadowRoundRadius);
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x100) == 0x100) {
                    // Only top right rounded: the edge runs from the left border to viewWidth −
                    // shadowRoundRadius (194 on a 200-wide view with shadowRoundRadius 6).
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, 0, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);
                }


            } else if ((paddingMask & 0x1) != 0x1
                    && (paddingMask & 0x10) != 0x10
                    && (paddingMask & 0x100) == 0x100
                    && (paddingMask & 0x1000) != 0x1000) {
                // Right side only; corners 0x100 (top right) and 0x1000 (bottom right) matter, and
                // with neither set nothing is drawn. Both rounded: top wedge, middle edge from y
                // shadowRoundRadius to height − shadowRoundRadius, bottom wedge; with radii 10 and
                // 6 on 200x100 the edge is (184, 6, 200, 94).
                if ((roundCorner & 0x100) == 0x100 && (roundCorner & 0x1000) == 0x1000) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawRightEdgeTopCorner(canvas, temShadows, temShadowPosition);
                    // Left side of the right-hand rectangle, viewWidth − (shadowRadius +
                    // shadowRoundRadius): 184 for viewWidth 200 with radii 10 and 6. drawRightEdge
                    // places its own ramp, so this only positions the rectangle.
                    float tempX = viewWidth - shadowRadius - shadowRoundRadius;
                    drawRightEdge(canvas, temShadows, temShadowPosition, tempX, shadowRoundRadius, viewWidth, height - shadowRoundRadius);
                    drawRightEdgeBottomCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x100) == 0x100 && (roundCorner & 0x1000) != 0x1000) {
                    // Only top right rounded: the edge runs from y shadowRoundRadius to the bottom
                    // border, (184, 6, 200, 100) in the 10/6, 200x100 example.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawRightEdgeTopCorner(canvas, temShadows, temShadowPosition);
                    float tempX = viewWidth - shadowRadius - shadowRoundRadius;
                    drawRightEdge(canvas, temShadows, temShadowPosition, tempX, shadowRoundRadius, viewWidth, height);
                } else if ((roundCorner & 0x100) != 0x100 && (roundCorner & 0x1000) == 0x1000) {
                    // Only bottom right rounded: the edge runs from the top border to height −
                    // shadowRoundRadius, (184, 0, 200, 94) in the 10/6, 200x100 example, where the
                    // wedge takes over.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawRightEdgeBottomCorner(canvas, temShadows, temShadowPosition);
                    float tempX = viewWidth - shadowRadius - shadowRoundRadius;
                    drawRightEdge(canvas, temShadows, temShadowPosition, tempX, 0, viewWidth, height - shadowRoundRadius);
                }

            } else if ((paddingMask & 0x1) != 0x1
                    && (paddingMask & 0x10) != 0x10
                    && (paddingMask & 0x100) != 0x100
                    && (paddingMask & 0x1000) == 0x1000) {
                // Bottom side only; corners 0x10 (bottom left) and 0x1000 (bottom right) matter,
                // and with neither set nothing is drawn. Both rounded: the edge spans x
                // shadowRoundRadius to viewWidth − shadowRoundRadius, e.g. (6, 84, 194, 100) for
                // radii 10 and 6 on 200x100, between two bottom wedges.
                if ((roundCorner & 0x10) == 0x10 && (roundCorner & 0x1000) == 0x1000) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRoundRadius, height);
                    drawBottomEdgeRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x10) == 0x10 && (roundCorner & 0x1000) != 0x1000) {
                    // Only bottom left rounded: the edge runs from x shadowRoundRadius to the
                    // right border, which stays square.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth, height);
                } else if ((roundCorner & 0x10) != 0x10 && (roundCorner & 0x1000) == 0x1000) {
                    // Only bottom right rounded: the edge runs from the left border to viewWidth −
                    // shadowRoundRadius.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    // temY − shadowRoundRadius equals height − shadowRadius − shadowRoundRadius,
                    // the same rectangle top used by the other bottom branches (84 for height 100
                    // with radii 10 and 6).
                    float temY = height - shadowRadius;
                    drawBottomEdge(canvas, temShadows, temShadowPosition, 0, temY - shadowRoundRadius, viewWidth - shadowRoundRadius, height);
                    drawBottomEdgeRightCorner(canvas, temShadows, temShadowPosition);
                }

            } else if ((paddingMask & 0x1) == 0x1
                    && (paddingMask & 0x10) == 0x10
                    && (paddingMask & 0x100) != 0x100
                    && (paddingMask & 0x1000) != 0x1000) {
                // Left and top. Corners 0x1, 0x10 and 0x100 touch a shadowed side; 0x1000 (bottom
                // right) touches neither and is ignored. All eight combinations are covered, and
                // the final else handles none of the three. The top-left corner, where both sides
                // meet, is a ring when rounded and a square disc otherwise.
                if ((roundCorner & 0x1) == 0x1
                        && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x100) == 0x100) {
                    // All three rounded: with radii 10 and 6 on 200x100, the left edge spans y 16
                    // to 94 and the top edge x 16 to 194; the ring fills (0, 0) to (16, 16), the
                    // left wedge y 94 to 100 and the top wedge x 194 to 200.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();

                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRoundRadius);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius + shadowRadius, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawLeftEdgeBottomCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1
                        && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x100) != 0x100) {
                    // Only top left rounded: the three pieces drawLeftEdge, drawTopLeftCorner and
                    // drawTopEdge would paint, written out with the same ramps. With 10 and 6 on
                    // 200x100: left (0, 16, 16, 100), ring centre (16, 16), top (16, 0, 200, 16).
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();

                    drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height));

                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius,
                            temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, 0, (shadowRadius + shadowRoundRadius) * 2, (shadowRadius + shadowRoundRadius) * 2), 180, 90);

                    drawLinearGradientRect(canvas, 0, shadowRadius + shadowRoundRadius, 0, 0, temShadows, temShadowPosition
                            , Shader.TileMode.CLAMP, new RectF(shadowRadius + shadowRoundRadius, 0, viewWidth, shadowRadius + shadowRoundRadius));

                } else if ((roundCorner & 0x1) != 0x1
                        && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x100) != 0x100) {
                    // Only bottom left rounded: both edges start at shadowRadius beside the square
                    // top-left disc, the left edge ending at height − shadowRoundRadius for its
                    // wedge. With 10 and 6 on 200x100: left (0, 10, 16, 94), top (10, 0, 200, 16),
                    // disc over (0, 0) to (10, 10).
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();

                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height - shadowRoundRadius);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth, shadowRadius + shadowRoundRadius);
                    drawLeftEdgeBottomCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareTopLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1
                        && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x100) == 0x100) {
                    // Only top right rounded: left edge from y shadowRadius to the bottom, top
                    // edge from x shadowRadius to viewWidth − shadowRoundRadius, then the
                    // top-right wedge and a square disc at top left. With 10 and 6 on 200x100:
                    // left (0, 10, 16, 100), top (10, 0, 194, 16).
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();

                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareTopLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1
                        && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x100) == 0x100) {
                    // Top left and top right rounded: left edge and ring as in the top-left-only
                    // branch. The top rectangle is only shadowRadius tall, which covers exactly
                    // the coloured part of a ramp running from y shadowRadius + shadowRoundRadius
                    // to 0, and ends at viewWidth − shadowRoundRadius: (16, 0, 194, 10) in the
                    // 10/6, 200x100 example. The last arc equals drawTopEdgeRightCorner.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();

                    drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height));

                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius,
                            temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, 0, (shadowRadius + shadowRoundRadius) * 2, (shadowRadius + shadowRoundRadius) * 2), 180, 90);

                    drawLinearGradientRect(canvas, 0, shadowRadius + shadowRoundRadius, 0, 0, temShadows, temShadowPosition
                            , Shader.TileMode.CLAMP, new RectF(shadowRadius + shadowRoundRadius, 0, viewWidth - shadowRoundRadius, shadowRadius));

                    drawRadialGradientArc(canvas, viewWidth - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius,
                            temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - shadowRoundRadius * 2, 0, viewWidth, (shadowRadius + shadowRoundRadius) * 2), 270, 90);

                } else if ((roundCorner & 0x1) == 0x1
                        && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x100) != 0x100) {
                    // Top left and bottom left rounded: left edge (0, 16, 16, 94), top rectangle
                    // shadowRadius tall from x 16 to the right border, ring at top left and a
                    // bottom-left wedge, using the 10/6, 200x100 example.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();

                    drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRoundRadius));

                    drawLinearGradientRect(canvas, 0, shadowRadius + shadowRoundRadius, 0, 0, temShadows, temShadowPosition
                            , Shader.TileMode.CLAMP, new RectF(shadowRoundRadius + shadowRadius, 0, viewWidth, shadowRadius));

                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius,
                            temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, 0, (shadowRadius + shadowRoundRadius) * 2, (shadowRadius + shadowRoundRadius) * 2), 180, 90);

                    // Top of the bottom-left wedge's oval, which is 2·shadowRoundRadius tall and
                    // ends at height: 88 for height 100 and shadowRoundRadius 6. The arc below is
                    // the wedge drawLeftEdgeBottomCorner draws.
                    float tempY = height - shadowRoundRadius * 2;
                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius,
                            height - shadowRoundRadius, shadowRadius + shadowRoundRadius,
                            temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, tempY, (shadowRadius + shadowRoundRadius) * 2, height), 90, 90);

                } else if ((roundCorner & 0x1) != 0x1
                        && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x100) == 0x100) {
                    // Bottom left and top right rounded: edges start at shadowRadius, the top
                    // stopping at viewWidth − shadowRoundRadius and the left at height −
                    // shadowRoundRadius for their wedges; with 10 and 6 on 200x100, top (10, 0,
                    // 194, 16) and left (0, 10, 16, 94). The unrounded top-left square gets the
                    // two-stop disc.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();

                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height - shadowRoundRadius);
                    drawLeftEdgeBottomCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareTopLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else {
                    // No relevant corner rounded: mode 1 drawing for left and top with the
                    // two-stop colours, bands shadowRadius wide and a disc at (shadowRadius,
                    // shadowRadius).
                    drawLinearGradientRect(canvas, shadowRadius, 0, 0, 0, shadows,
                            shadowPosition, Shader.TileMode.CLAMP, new RectF(0, shadowRadius, shadowRadius, height));

                    drawLinearGradientRect(canvas, 0, shadowRadius, 0, 0, shadows,
                            shadowPosition, Shader.TileMode.CLAMP, new RectF(shadowRadius, 0, viewWidth, shadowRadius));

                    drawRadialGradientArc(canvas, shadowRadius, shadowRadius, shadowRadius,
                            shadows, shadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, 0, shadowRadius * 2, shadowRadius * 2), 180, 90);
                }
            } else if ((paddingMask & 0x1) == 0x1
                    && (paddingMask & 0x100) == 0x100
                    && (paddingMask & 0x10) != 0x10
                    && (paddingMask & 0x1000) != 0x1000) {
                // Left and right. All four corner bits matter, two per side; fifteen branches
                // cover every non-empty combination, so only a mask with none reaches the final
                // else. The sides never meet, so there are no rings, only wedges at the ends of
                // each side edge. An unrounded right side uses the square colours, an unrounded
                // left side the mode 1 colours.
                if ((roundCorner & 0x1) == 0x1
                        && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x100) == 0x100
                        && (roundCorner & 0x1000) == 0x1000) {
                    // All four rounded: four wedges centred shadowRoundRadius in from the top and
                    // bottom, with edges between them. With radii 10 and 6 on 200x100 the left
                    // edge is (0, 6, 16, 94) and the right (184, 6, 200, 94). The arcs are those
                    // of drawLeftEdgeTopCorner, drawLeftEdgeBottomCorner, drawRightEdgeTopCorner
                    // and drawRightEdgeBottomCorner.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();

                    drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, temShadows, temShadowPosition,
                            Shader.TileMode.CLAMP, new RectF(0, shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRoundRadius));

                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius,
                            shadowRoundRadius, shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, 0, (shadowRadius + shadowRoundRadius) * 2, shadowRoundRadius * 2), 180, 90);

                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius,
                            height - shadowRoundRadius, shadowRadius + shadowRoundRadius,
                            temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, height - shadowRoundRadius * 2, (shadowRadius + shadowRoundRadius) * 2, height), 90, 90);

                    drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius),
                            shadowRoundRadius, shadowRadius + shadowRoundRadius,
                            temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, 0
                                    , viewWidth, shadowRoundRadius * 2), 270, 90);

                    drawLinearGradientRect(canvas, viewWidth - (shadowRadius + shadowRoundRadius), 0, viewWidth, 0, temShadows, temShadowPosition,
                            Shader.TileMode.CLAMP, new RectF(viewWidth - (shadowRadius + shadowRoundRadius), shadowRoundRadius
                                    , viewWidth, height - shadowRoundRadius));

                    drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius),
                            height - shadowRoundRadius, shadowRadius + shadowRoundRadius,
                            temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, height - shadowRoundRadius * 2
                                    , viewWidth, height), 0, 90);
                } else if ((roundCorner & 0x1) == 0x1
                        && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x100) != 0x100
                        && (roundCorner & 0x1000) != 0x1000) {
                    // Only top left rounded: left edge from y shadowRoundRadius with its top
                    // wedge. The right side has no rounded corner, so it is a full-height band
                    // shadowRadius wide in the square colours, solid for 1% from x viewWidth −
                    // shadowRadius and gone at viewWidth; (190, 0, 200, 100) for shadowRadius 10
                    // on 200x100.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, shadowRoundRadius, shadowRadius + shadowRoundRadius, height));
                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, 0, (shadowRadius + shadowRoundRadius) * 2, shadowRoundRadius * 2), 180, 90);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawLinearGradientRect(canvas, viewWidth - shadowRadius, 0, viewWidth, 0
                            , squareShadows, squareShadowPosition, Shader.TileMode.CLAMP, new RectF(viewWidth - shadowRadius, 0
                                    , viewWidth, height));
                } else if ((roundCorner & 0x1) != 0x1
                        && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x100) != 0x100
                        && (roundCorner & 0x1000) != 0x1000) {
                    // Only bottom left rounded: left edge (0, 0, 16, 94) plus its bottom wedge in
                    // the 10/6, 200x100 example; the right side is a full-height square-colour
                    // band.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, 0, shadowRadius + shadowRoundRadius, height - shadowRoundRadius));
                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, height - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, height - shadowRoundRadius * 2, (shadowRadius + shadowRoundRadius) * 2, height), 90, 90);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawLinearGradientRect(canvas, viewWidth - shadowRadius, 0, viewWidth, 0
                            , squareShadows, squareShadowPosition, Shader.TileMode.CLAMP, new RectF(viewWidth - shadowRadius, 0
                                    , viewWidth, height));
                } else if ((roundCorner & 0x1) == 0x1
                        && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x100) != 0x100
                        && (roundCorner & 0x1000) != 0x1000) {
                    // Both left corners rounded: left edge (0, 6, 16, 94) between the two wedges
                    // in the 10/6 example; the right side is a full-height square-colour band.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRoundRadius));
                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, 0, (shadowRadius + shadowRoundRadius) * 2, shadowRoundRadius * 2), 180, 90);
                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, height - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, height - shadowRoundRadius * 2, (shadowRadius + shadowRoundRadius) * 2, height), 90, 90);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawLinearGradientRect(canvas, viewWidth - shadowRadius, 0, viewWidth, 0
                            , squareShadows, squareShadowPosition, Shader.TileMode.CLAMP, new RectF(viewWidth - shadowRadius, 0
                                    , viewWidth, height));
                } else if ((roundCorner & 0x1) == 0x1
                        && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x100) == 0x100
                        && (roundCorner & 0x1000) != 0x1000) {
                    // Every corner but bottom right rounded: left edge with both wedges; on the
                    // right a top wedge and an edge from y shadowRoundRadius to the bottom border,
                    // (184, 6, 200, 100) in the 10/6, 200x100 example.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRoundRadius));
                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, 0, (shadowRadius + shadowRoundRadius) * 2, shadowRoundRadius * 2), 180, 90);
                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, height - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, height - shadowRoundRadius * 2, (shadowRadius + shadowRoundRadius) * 2, height), 90, 90);
                    drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius), shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, 0, viewWidth, shadowRoundRadius * 2), 270, 90);
                    drawLinearGradientRect(canvas, viewWidth - (shadowRadius + shadowRoundRadius), 0, viewWidth, 0, temShadows, temShadowPosition,
                            Shader.TileMode.CLAMP, new RectF(viewWidth - (shadowRadius + shadowRoundRadius), shadowRoundRadius, viewWidth, height));
                } else if ((roundCorner & 0x1) == 0x1
                        && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x100) != 0x100
                        && (roundCorner & 0x1000) == 0x1000) {
                    // Every corner but top right rounded: left edge with both wedges; on the right
                    // an edge from the top border to height − shadowRoundRadius, (184, 0, 200,
                    // 94), and the bottom wedge.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRoundRadius));
                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, 0, (shadowRadius + shadowRoundRadius) * 2, shadowRoundRadius * 2), 180, 90);
                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, height - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, height - shadowRoundRadius * 2, (shadowRadius + shadowRoundRadius) * 2, height), 90, 90);
                    drawLinearGradientRect(canvas, viewWidth - (shadowRadius + shadowRoundRadius), 0, viewWidth, 0, temShadows, temShadowPosition,
                            Shader.TileMode.CLAMP, new RectF(viewWidth - (shadowRadius + shadowRoundRadius), 0, viewWidth, height - shadowRoundRadius));
                    drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius), height - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, height - shadowRoundRadius * 2, viewWidth, height), 0, 90);
                } else if ((roundCorner & 0x1) != 0x1
                        && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x100) != 0x100
                        && (roundCorner & 0x1000) == 0x1000) {
                    // Only bottom right rounded: the left side is a full-height mode 1 band, ramp
                    // from x shadowRadius to 0 in the two-stop colours; the right side is an edge
                    // (184, 0, 200, 94) in the 10/6, 200x100 example and its bottom wedge.
                    drawLinearGradientRect(canvas, shadowRadius, 0, 0, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, 0, shadowRadius, height));
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLinearGradientRect(canvas, viewWidth - (shadowRadius + shadowRoundRadius), 0, viewWidth, 0, temShadows, temShadowPosition,
                            Shader.TileMode.CLAMP, new RectF(viewWidth - (shadowRadius + shadowRoundRadius), 0, viewWidth, height - shadowRoundRadius));
                    drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius), height - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, height - shadowRoundRadius * 2, viewWidth, height), 0, 90);
                } else if ((roundCorner & 0x1) != 0x1
                        && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x100) == 0x100
                        && (roundCorner & 0x1000) != 0x1000) {
                    // Only top right rounded: full-height mode 1 band on the left; on the right
                    // the top wedge and an edge from y shadowRoundRadius to the bottom border.
                    drawLinearGradientRect(canvas, shadowRadius, 0, 0, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, 0, shadowRadius, height));
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius), shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, 0, viewWidth, shadowRoundRadius * 2), 270, 90);
                    drawLinearGradientRect(canvas, viewWidth - (shadowRadius + shadowRoundRadius), 0, viewWidth, 0, temShadows, temShadowPosition,
                            Shader.TileMode.CLAMP, new RectF(viewWidth - (shadowRadius + shadowRoundRadius), shadowRoundRadius, viewWidth, height));
                } else if ((roundCorner & 0x1) != 0x1
                        && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x100) == 0x100
                        && (roundCorner & 0x1000) == 0x1000) {
                    // Both right corners rounded: mode 1 band on the left; on the right two wedges
                    // with the edge between them, (184, 6, 200, 94) for radii 10 and 6 on 200x100.
                    drawLinearGradientRect(canvas, shadowRadius, 0, 0, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, 0, shadowRadius, height));
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius), shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, 0, viewWidth, shadowRoundRadius * 2), 270, 90);
                    drawLinearGradientRect(canvas, viewWidth - (shadowRadius + shadowRoundRadius), 0, viewWidth, 0, temShadows, temShadowPosition,
                            Shader.TileMode.CLAMP, new RectF(viewWidth - (shadowRadius + shadowRoundRadius), shadowRoundRadius, viewWidth, height - shadowRoundRadius));
                    drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius), height - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, height - shadowRoundRadius * 2, viewWidth, height), 0, 90);
                } else if ((roundCorner & 0x1) == 0x1
                        && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x100) == 0x100
                        && (roundCorner & 0x1000) == 0x1000) {
                    // Top left, top right and bottom right rounded: left edge from y
                    // shadowRoundRadius to the bottom border with its top wedge; the right side
                    // has both wedges and the edge (184, 6, 200, 94) in the 10/6 example.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, shadowRoundRadius, shadowRadius + shadowRoundRadius, height));
                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, 0, (shadowRadius + shadowRoundRadius) * 2, shadowRoundRadius * 2), 180, 90);
                    drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius), shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, 0, viewWidth, shadowRoundRadius * 2), 270, 90);
                    drawLinearGradientRect(canvas, viewWidth - (shadowRadius + shadowRoundRadius), 0, viewWidth, 0, temShadows, temShadowPosition,
                            Shader.TileMode.CLAMP, new RectF(viewWidth - (shadowRadius + shadowRoundRadius), shadowRoundRadius, viewWidth, height - shadowRoundRadius));
                    drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius), height - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, height - shadowRoundRadius * 2, viewWidth, height), 0, 90);
                } else if ((roundCorner & 0x1) != 0x1
                        && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x100) == 0x100
                        && (roundCorner & 0x1000) == 0x1000) {
                    // Bottom left, top right and bottom right rounded: left edge from the top
                    // border to height − shadowRoundRadius with its bottom wedge; the right side
                    // has both wedges.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, 0, shadowRadius + shadowRoundRadius, height - shadowRoundRadius));
                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, height - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, height - shadowRoundRadius * 2, (shadowRadius + shadowRoundRadius) * 2, height), 90, 90);
                    drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius), shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, 0, viewWidth, shadowRoundRadius * 2), 270, 90);
                    drawLinearGradientRect(canvas, viewWidth - (shadowRadius + shadowRoundRadius), 0, viewWidth, 0, temShadows, temShadowPosition,
                            Shader.TileMode.CLAMP, new RectF(viewWidth - (shadowRadius + shadowRoundRadius), shadowRoundRadius, viewWidth, height - shadowRoundRadius));
                    drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius), height - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, height - shadowRoundRadius * 2, viewWidth, height), 0, 90);
                } else if ((roundCorner & 0x1) != 0x1
                        && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x100) != 0x100
                        && (roundCorner & 0x1000) == 0x1000) {
                    // Both bottom corners rounded: each side edge runs from the top border to
                    // height − shadowRoundRadius (94 in the 10/6, 100-tall example) and ends in a
                    // bottom wedge.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, 0, shadowRadius + shadowRoundRadius, height - shadowRoundRadius));
                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, height - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, height - shadowRoundRadius * 2, (shadowRadius + shadowRoundRadius) * 2, height), 90, 90);
                    drawLinearGradientRect(canvas, viewWidth - (shadowRadius + shadowRoundRadius), 0, viewWidth, 0, temShadows, temShadowPosition,
                            Shader.TileMode.CLAMP, new RectF(viewWidth - (shadowRadius + shadowRoundRadius), 0, viewWidth, height - shadowRoundRadius));
                    drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius), height - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, height - shadowRoundRadius * 2, viewWidth, height), 0, 90);
                } else if ((roundCorner & 0x1) != 0x1
                        && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x100) == 0x100
                        && (roundCorner & 0x1000) != 0x1000) {
                    // Bottom left and top right rounded: left edge from the top border with a
                    // bottom wedge; on the right a top wedge and an edge down to the bottom
                    // border.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, 0, shadowRadius + shadowRoundRadius, height - shadowRoundRadius));
                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, height - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, height - shadowRoundRadius * 2, (shadowRadius + shadowRoundRadius) * 2, height), 90, 90);
                    drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius), shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, 0, viewWidth, shadowRoundRadius * 2), 270, 90);
                    drawLinearGradientRect(canvas, viewWidth - (shadowRadius + shadowRoundRadius), 0, viewWidth, 0, temShadows, temShadowPosition,
                            Shader.TileMode.CLAMP, new RectF(viewWidth - (shadowRadius + shadowRoundRadius), shadowRoundRadius, viewWidth, height));
                } else if ((roundCorner & 0x1) == 0x1
                        && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x100) == 0x100
                        && (roundCorner & 0x1000) != 0x1000) {
                    // Both top corners rounded: each side starts with a top wedge, and its edge
                    // runs from y shadowRoundRadius to the bottom border.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, shadowRoundRadius, shadowRadius + shadowRoundRadius, height));
                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, 0, (shadowRadius + shadowRoundRadius) * 2, shadowRoundRadius * 2), 180, 90);
                    drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius), shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, 0, viewWidth, shadowRoundRadius * 2), 270, 90);
                    drawLinearGradientRect(canvas, viewWidth - (shadowRadius + shadowRoundRadius), 0, viewWidth, 0, temShadows, temShadowPosition,
                            Shader.TileMode.CLAMP, new RectF(viewWidth - (shadowRadius + shadowRoundRadius), shadowRoundRadius, viewWidth, height));
                } else if ((roundCorner & 0x1) == 0x1
                        && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x100) != 0x100
                        && (roundCorner & 0x1000) == 0x1000) {
                    // Top left and bottom right rounded: left top wedge with an edge to the bottom
                    // border; right edge from the top border to height − shadowRoundRadius with
                    // its bottom wedge.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, shadowRoundRadius, shadowRadius + shadowRoundRadius, height));
                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, 0, (shadowRadius + shadowRoundRadius) * 2, shadowRoundRadius * 2), 180, 90);
                    drawLinearGradientRect(canvas, viewWidth - (shadowRadius + shadowRoundRadius), 0, viewWidth, 0, temShadows, temShadowPosition,
                            Shader.TileMode.CLAMP, new RectF(viewWidth - (shadowRadius + shadowRoundRadius), 0, viewWidth, height - shadowRoundRadius));
                    drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius), height - shadowRoundRadius,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, height - shadowRoundRadius * 2, viewWidth, height), 0, 90);
                } else {
                    // No corner rounded: two full-height mode 1 bands, as in mode 1 for left and
                    // right.
                    drawLinearGradientRect(canvas, shadowRadius, 0, 0, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, 0, shadowRadius, height));
                    drawLinearGradientRect(canvas, viewWidth - shadowRadius, 0, viewWidth, 0, shadows, shadowPosition
                            , Shader.TileMode.CLAMP, new RectF(viewWidth - shadowRadius, 0, viewWidth, height));
                }

            } else if ((paddingMask & 0x1) == 0x1
                    && (paddingMask & 0x100) != 0x100
                    && (paddingMask & 0x10) != 0x10
                    && (paddingMask & 0x1000) == 0x1000) {
                // Left and bottom. Corners 0x1, 0x10 and 0x1000 touch a shadowed side; 0x100 (top
                // right) touches neither and is ignored. All eight combinations are covered, and
                // the final else handles none. The bottom-left corner, where both sides meet, is a
                // ring when rounded and a square disc otherwise.
                if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000) {
                    // All three rounded: with radii 10 and 6 on 200x100, left edge (0, 6, 16, 84)
                    // below the top wedge, bottom edge (16, 84, 194, 100), ring centred (16, 84)
                    // and the bottom-right wedge centred (194, 84).
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();

                    drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, shadowRoundRadius, shadowRadius + shadowRoundRadius, height - (shadowRadius + shadowRoundRadius)));

                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, shadowRoundRadius
                            , shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, 0, (shadowRadius + shadowRoundRadius) * 2, shadowRoundRadius * 2), 180, 90);

                    // Start of the bottom ramp, height − (shadowRadius + shadowRoundRadius): 84
                    // for height 100 with radii 10 and 6.
                    float tempY = height - (shadowRadius + shadowRoundRadius);
                    drawLinearGradientRect(canvas, 0, tempY, 0, height, temShadows, temShadowPosition
                            , Shader.TileMode.CLAMP, new RectF(shadowRadius + shadowRoundRadius, height - (shadowRadius + shadowRoundRadius), viewWidth - shadowRoundRadius, height));

                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, height - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius,
                            temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, height - (shadowRadius + shadowRoundRadius) * 2, (shadowRadius + shadowRoundRadius) * 2
                                    , height), 90, 90);

                    drawRadialGradientArc(canvas, viewWidth - shadowRoundRadius, height - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius,
                            temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - shadowRoundRadius * 2, height - (shadowRadius + shadowRoundRadius) * 2, viewWidth, height), 0, 90);

                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) != 0x1000) {
                    // Only top left rounded: left edge from y shadowRoundRadius to height −
                    // shadowRadius with its top wedge. The bottom is unrounded at both ends, so it
                    // is a square-colour band shadowRadius tall starting at x shadowRadius, and a
                    // square disc fills the bottom-left corner: with 10 and 6 on 200x100, band
                    // (10, 90, 200, 100), disc centre (10, 90).
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRadius));

                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, shadowRoundRadius
                            , shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, 0, (shadowRadius + shadowRoundRadius) * 2, shadowRoundRadius * 2), 180, 90);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawLinearGradientRect(canvas, 0, height - shadowRadius, 0, height, squareShadows, squareShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(shadowRadius, height - shadowRadius, viewWidth, height));
                    drawRadialGradientArc(canvas, shadowRadius, height - shadowRadius, shadowRadius, squareShadows, squareShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, height - shadowRadius * 2, shadowRadius * 2, height), 90, 90);

                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000) {
                    // Only bottom left rounded: left and bottom are mode 1 bands shadowRadius wide
                    // that end at the three-stop ring of radius shadowRadius + shadowRoundRadius.
                    // They join because the ring's colour begins shadowRoundRadius from its
                    // centre: with 10 and 6 on 200x100 the ring centre is (16, 84), so on y 84
                    // colour starts at x 10, where the two-stop left band (0, 0, 10, 84) also
                    // starts.
                    drawLinearGradientRect(canvas, shadowRadius, 0, 0, 0, shadows, shadowPosition
                            , Shader.TileMode.CLAMP, new RectF(0, 0, shadowRadius, height - (shadowRoundRadius + shadowRadius)));

                    drawLinearGradientRect(canvas, 0, height - shadowRadius, 0, height, shadows, shadowPosition
                            , Shader.TileMode.CLAMP, new RectF(shadowRoundRadius + shadowRadius, height - shadowRadius, viewWidth, height));

                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    float tempY = height - (shadowRadius + shadowRoundRadius);
                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, tempY,
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, height - (shadowRadius + shadowRoundRadius) * 2, (shadowRadius + shadowRoundRadius) * 2, height), 90, 90);

                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000) {
                    // Only bottom right rounded: mode 1 left and bottom bands with a mode 1 disc
                    // at the unrounded bottom-left corner; the bottom band stops at viewWidth −
                    // shadowRoundRadius (194 in the 10/6, 200-wide example) for the three-stop
                    // bottom-right wedge.
                    drawLinearGradientRect(canvas, shadowRadius, 0, 0, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, 0, shadowRadius, height - shadowRadius));

                    drawLinearGradientRect(canvas, 0, height - shadowRadius, 0, height, shadows, shadowPosition
                            , Shader.TileMode.CLAMP, new RectF(shadowRadius, height - shadowRadius, viewWidth - shadowRoundRadius, height));

                    drawRadialGradientArc(canvas, shadowRadius, height - shadowRadius, shadowRadius, shadows, shadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, height - shadowRadius * 2, shadowRadius * 2, height), 90, 90);

                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawRadialGradientArc(canvas, viewWidth - shadowRoundRadius, height - (shadowRadius + shadowRoundRadius),
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - shadowRoundRadius * 2, height - (shadowRadius + shadowRoundRadius) * 2, viewWidth, height), 0, 90);

                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000) {
                    // Top left and bottom right rounded: three-stop left edge with its top wedge,
                    // then a square-colour bottom band from x shadowRadius to viewWidth −
                    // shadowRoundRadius with a square disc at bottom left, and the bottom-right
                    // wedge last.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRadius));

                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, shadowRoundRadius
                            , shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, 0, (shadowRadius + shadowRoundRadius) * 2, shadowRoundRadius * 2), 180, 90);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawLinearGradientRect(canvas, 0, height - shadowRadius, 0, height, squareShadows, squareShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(shadowRadius, height - shadowRadius, viewWidth - shadowRoundRadius, height));
                    drawRadialGradientArc(canvas, shadowRadius, height - shadowRadius, shadowRadius, squareShadows, squareShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, height - shadowRadius * 2, shadowRadius * 2, height), 90, 90);

                    // A second pair built the same way from unchanged fields, so it holds the same
                    // values as the first pair.
                    float[] temShadowPosition2 = buildShadowPositions();
                    int[] temShadows2 = buildShadowColors();
                    drawRadialGradientArc(canvas, viewWidth - shadowRoundRadius, height - (shadowRadius + shadowRoundRadius),
                            shadowRadius + shadowRoundRadius, temShadows2, temShadowPosition2, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - shadowRoundRadius * 2, height - (shadowRadius + shadowRoundRadius) * 2, viewWidth, height), 0, 90);

                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000) {
                    // Top left and bottom left rounded: left edge between the top wedge and the
                    // ring, (0, 6, 16, 84) in the 10/6, 200x100 example; bottom edge from the ring
                    // to the right border.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, shadowRoundRadius, shadowRadius + shadowRoundRadius, height - (shadowRadius + shadowRoundRadius)));

                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, shadowRoundRadius
                            , shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, 0, (shadowRadius + shadowRoundRadius) * 2, shadowRoundRadius * 2), 180, 90);

                    float tempY = height - (shadowRadius + shadowRoundRadius);
                    drawLinearGradientRect(canvas, 0, tempY, 0, height, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(shadowRadius + shadowRoundRadius, height - (shadowRadius + shadowRoundRadius), viewWidth, height));

                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, height - (shadowRadius + shadowRoundRadius),
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, height - (shadowRadius + shadowRoundRadius) * 2, (shadowRadius + shadowRoundRadius) * 2, height), 90, 90);

                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000) {
                    // Bottom left and bottom right rounded: left edge from the top border to the
                    // ring, bottom edge (16, 84, 194, 100) between the ring and the bottom-right
                    // wedge in the 10/6, 200x100 example.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, 0, shadowRadius + shadowRoundRadius, height - (shadowRadius + shadowRoundRadius)));

                    float tempY = height - (shadowRadius + shadowRoundRadius);
                    drawLinearGradientRect(canvas, 0, tempY, 0, height, temShadows, temShadowPosition, Shader.TileMode.CLAMP
                            , new RectF(shadowRadius + shadowRoundRadius, height - (shadowRadius + shadowRoundRadius), viewWidth - shadowRoundRadius, height));

                    drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, height - (shadowRadius + shadowRoundRadius),
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, height - (shadowRadius + shadowRoundRadius) * 2, (shadowRadius + shadowRoundRadius) * 2, height), 90, 90);

                    drawRadialGradientArc(canvas, viewWidth - shadowRoundRadius, height - (shadowRadius + shadowRoundRadius),
                            shadowRadius + shadowRoundRadius, temShadows, temShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - shadowRoundRadius * 2, height - (shadowRadius + shadowRoundRadius) * 2, viewWidth, height), 0, 90);

                } else {
                    // No relevant corner rounded: the mode 1 drawing for left and bottom, bands
                    // shadowRadius wide and a disc centred (shadowRadius, height − shadowRadius).
                    drawLinearGradientRect(canvas, shadowRadius, 0, 0, 0, shadows, shadowPosition, Shader.TileMode.CLAMP
                            , new RectF(0, 0, shadowRadius, height - shadowRadius));

                    drawLinearGradientRect(canvas, 0, height - shadowRadius, 0, height, shadows, shadowPosition, Shader.TileMode.CLAMP
                            , new RectF(shadowRadius, height - shadowRadius, viewWidth, height));

                    float tempY = height - shadowRadius;
                    drawRadialGradientArc(canvas, shadowRadius, tempY, shadowRadius, shadows, shadowPosition, Shader.TileMode.CLAMP,
                            new RectF(0, height - shadowRadius * 2, shadowRadius * 2, height), 90, 90);
                }
            } else if ((paddingMask & 0x1) != 0x1
                    && (paddingMask & 0x100) == 0x100
                    && (paddingMask & 0x10) == 0x10
                    && (paddingMask & 0x1000) != 0x1000) {
                // Top and right. Corners 0x1, 0x100 and 0x1000 touch a shadowed side; 0x10 is
                // ignored. Seven branches cover every combination with at least one of them; with
                // none, nothing is drawn. The top-right corner, where both sides meet, is a ring
                // when rounded and a square disc otherwise. The first branch rounds all three:
                // with radii 10 and 6 on 200x100 the top edge spans x 6 to 184 and the right edge
                // y 16 to 94.
                if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x100) == 0x100 && (roundCorner & 0x1000) == 0x1000) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius, viewWidth, height - shadowRoundRadius);
                    drawRightEdgeBottomCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x100) == 0x100 && (roundCorner & 0x1000) != 0x1000) {
                    // Top left and top right rounded: as in the previous branch, but the right
                    // edge runs on to the bottom border, which stays square.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius, viewWidth, height);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x100) != 0x100 && (roundCorner & 0x1000) == 0x1000) {
                    // Top left and bottom right rounded: top edge from x shadowRoundRadius to
                    // viewWidth − shadowRadius, right edge from y shadowRadius to height −
                    // shadowRoundRadius, and a square disc at the unrounded top right; with 10 and
                    // 6 on 200x100, top x 6 to 190, right y 10 to 94, disc centre (190, 10).
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - (shadowRadius + shadowRoundRadius), shadowRadius, viewWidth, height - shadowRoundRadius);
                    drawRightEdgeBottomCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawRadialGradientArc(canvas, viewWidth - shadowRadius, shadowRadius, shadowRadius, squareShadows, squareShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - shadowRadius * 2, 0, viewWidth, shadowRadius * 2), 270, 90);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x100) == 0x100 && (roundCorner & 0x1000) == 0x1000) {
                    // Top right and bottom right rounded: top edge from the left border to the
                    // ring, x 0 to 184 in the 10/6, 200-wide example; right edge y 16 to 94
                    // between the ring and the bottom wedge.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, 0, 0, viewWidth - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius, viewWidth, height - shadowRoundRadius);
                    drawRightEdgeBottomCorner(canvas, temShadows, temShadowPosition);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x100) != 0x100 && (roundCorner & 0x1000) != 0x1000) {
                    // Only top left rounded: top edge from x shadowRoundRadius to viewWidth −
                    // shadowRadius, right edge from y shadowRadius to the bottom border, square
                    // disc at top right.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - (shadowRoundRadius + shadowRadius), shadowRadius, viewWidth, height);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawRadialGradientArc(canvas, viewWidth - shadowRadius, shadowRadius, shadowRadius, squareShadows, squareShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - shadowRadius * 2, 0, viewWidth, shadowRadius * 2), 270, 90);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x100) == 0x100 && (roundCorner & 0x1000) != 0x1000) {
                    // Only top right rounded: ring at top right, with the top edge running from
                    // the left border up to it and the right edge from it down to the bottom
                    // border.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, 0, 0, viewWidth - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius, viewWidth, height);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x100) != 0x100 && (roundCorner & 0x1000) == 0x1000) {
                    // Only bottom right rounded: top edge to viewWidth − shadowRadius, right edge
                    // from y shadowRadius down to the bottom wedge, square disc at top right.
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, 0, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - (shadowRadius + shadowRoundRadius), shadowRadius, viewWidth, height - shadowRoundRadius);
                    drawRightEdgeBottomCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawRadialGradientArc(canvas, viewWidth - shadowRadius, shadowRadius, shadowRadius, squareShadows, squareShadowPosition, Shader.TileMode.CLAMP,
                            new RectF(viewWidth - shadowRadius * 2, 0, viewWidth, shadowRadius * 2), 270, 90);
                }
            } else if ((paddingMask & 0x1) != 0x1
                    && (paddingMask & 0x100) != 0x100
                    && (paddingMask & 0x10) == 0x10
                    && (paddingMask & 0x1000) == 0x1000) {
                if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x100) == 0x100
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x10) == 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRoundRadius - shadowRadius, viewWidth - shadowRoundRadius, height);
                    drawBottomEdgeRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x100) == 0x100
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x10) == 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, 0, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRoundRadius - shadowRadius, viewWidth - shadowRoundRadius, height);
                    drawBottomEdgeRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x100) != 0x100
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x10) == 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth, shadowRadius + shadowRoundRadius);
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRoundRadius - shadowRadius, viewWidth - shadowRoundRadius, height);
                    drawBottomEdgeRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x100) == 0x100
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x10) == 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRoundRadius - shadowRadius, viewWidth, height);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x100) == 0x100
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x10) != 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, 0, height - shadowRoundRadius - shadowRadius, viewWidth - shadowRoundRadius, height);
                    drawBottomEdgeRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x100) != 0x100
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x10) == 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, 0, 0, viewWidth, shadowRadius + shadowRoundRadius);
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRoundRadius - shadowRadius, viewWidth - shadowRoundRadius, height);
                    drawBottomEdgeRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x100) == 0x100
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x10) == 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, 0, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRoundRadius - shadowRadius, viewWidth, height);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x100) == 0x100
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x10) != 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, 0, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, 0, height - shadowRoundRadius - shadowRadius, viewWidth - shadowRoundRadius, height);
                    drawBottomEdgeRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x100) != 0x100
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x10) == 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth, shadowRadius + shadowRoundRadius);
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRoundRadius - shadowRadius, viewWidth, height);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x100) != 0x100
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x10) != 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth, shadowRadius + shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, 0, height - shadowRoundRadius - shadowRadius, viewWidth - shadowRoundRadius, height);
                    drawBottomEdgeRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x100) == 0x100
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x10) != 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, 0, height - shadowRoundRadius - shadowRadius, viewWidth, height);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x100) != 0x100
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x10) == 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, 0, 0, viewWidth, shadowRadius + shadowRoundRadius);
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRoundRadius - shadowRadius, viewWidth, height);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x100) != 0x100
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x10) != 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, 0, 0, viewWidth, shadowRadius + shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, 0, height - shadowRoundRadius - shadowRadius, viewWidth - shadowRoundRadius, height);
                    drawBottomEdgeRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x100) != 0x100
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x10) != 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth, shadowRadius + shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, 0, height - shadowRoundRadius - shadowRadius, viewWidth, height);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x100) == 0x100
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x10) != 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, 0, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, 0, height - shadowRoundRadius - shadowRadius, viewWidth, height);
                }
            } else if ((paddingMask & 0x1) != 0x1
                    && (paddingMask & 0x100) == 0x100
                    && (paddingMask & 0x10) != 0x10
                    && (paddingMask & 0x1000) == 0x1000) {
                if ((roundCorner & 0x100) == 0x100 && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x10) == 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawRightEdgeTopCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRoundRadius, viewWidth, height - shadowRoundRadius - shadowRadius);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius - shadowRoundRadius, height);
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x100) == 0x100 && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x10) != 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawRightEdgeTopCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRoundRadius, viewWidth, height - shadowRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, 0, height - shadowRadius, viewWidth - shadowRadius, height);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomRightCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x100) != 0x100 && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x10) != 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, 0, viewWidth, height - shadowRoundRadius - shadowRadius);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, 0, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius - shadowRoundRadius, height);
                } else if ((roundCorner & 0x100) != 0x100 && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x10) == 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, 0, viewWidth, height - shadowRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius, height);
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomRightCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x100) == 0x100 && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x10) != 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawRightEdgeTopCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRoundRadius, viewWidth, height - shadowRoundRadius - shadowRadius);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, 0, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius - shadowRoundRadius, height);
                } else if ((roundCorner & 0x100) == 0x100 && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x10) == 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawRightEdgeTopCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRoundRadius, viewWidth, height - shadowRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius, height);
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomRightCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x100) != 0x100 && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x10) == 0x10) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, 0, viewWidth, height - shadowRoundRadius - shadowRadius);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius - shadowRoundRadius, height);
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                }
            } else if ((paddingMask & 0x1) == 0x1
                    && (paddingMask & 0x100) == 0x100
                    && (paddingMask & 0x10) == 0x10
                    && (paddingMask & 0x1000) != 0x1000) {
                if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRoundRadius);
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius);
                    drawLeftEdgeBottomCorner(canvas, temShadows, temShadowPosition);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height - shadowRoundRadius);
                    drawRightEdgeBottomCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height);
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius, viewWidth, height);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareTopRightCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height - shadowRoundRadius);
                    drawLeftEdgeBottomCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius, viewWidth, height);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareTopRightCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareTopLeftCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius, viewWidth, height - shadowRoundRadius);
                    drawRightEdgeBottomCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareTopRightCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareTopLeftCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareTopLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRoundRadius);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius, viewWidth, height);
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawLeftEdgeBottomCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareTopRightCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius, viewWidth, height - shadowRoundRadius);
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdgeBottomCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareTopRightCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height);
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height - shadowRoundRadius);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius, viewWidth, height - shadowRoundRadius);
                    drawLeftEdgeBottomCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdgeBottomCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareTopRightCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareTopLeftCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height - shadowRoundRadius);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height);
                    drawLeftEdgeBottomCorner(canvas, temShadows, temShadowPosition);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareTopLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius, height);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height - shadowRoundRadius);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdgeBottomCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareTopLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRoundRadius);
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawLeftEdgeBottomCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height);
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height - shadowRoundRadius);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdgeBottomCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height - shadowRoundRadius);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height - shadowRoundRadius);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdgeBottomCorner(canvas, temShadows, temShadowPosition);
                    drawLeftEdgeBottomCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareTopLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                }
            } else if ((paddingMask & 0x1) == 0x1
                    && (paddingMask & 0x100) != 0x100
                    && (paddingMask & 0x10) == 0x10
                    && (paddingMask & 0x1000) == 0x1000) {
                if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - (shadowRadius + shadowRoundRadius));
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRoundRadius, height);
                    drawBottomEdgeRightCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth, shadowRadius + shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius, viewWidth, height);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth, shadowRadius + shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth, height);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareTopLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth, shadowRadius + shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRoundRadius, height);
                    drawBottomEdgeRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareTopLeftCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareBottomLeftCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth, height);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareTopLeftCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareBottomLeftCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - (shadowRadius + shadowRoundRadius));
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth, shadowRadius + shadowRoundRadius);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth, height);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth, shadowRadius + shadowRoundRadius);
                    drawBottomEdgeRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRoundRadius, height);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth, height);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth, shadowRadius + shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRoundRadius, height);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdgeRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareTopLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth, height);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareTopLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRoundRadius, height);
                    drawBottomEdgeRightCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareTopLeftCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareBottomLeftCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - (shadowRadius + shadowRoundRadius));
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth, shadowRadius + shadowRoundRadius);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRoundRadius, height);
                    drawBottomEdgeRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - (shadowRadius + shadowRoundRadius));
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth, height);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRoundRadius, height);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdgeRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRoundRadius, height);
                    drawTopEdgeRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdgeRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareTopLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                }
            } else if ((paddingMask & 0x1) == 0x1
                    && (paddingMask & 0x100) == 0x100
                    && (paddingMask & 0x10) != 0x10
                    && (paddingMask & 0x1000) == 0x1000) {
                if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRoundRadius, shadowRadius + shadowRoundRadius, height - (shadowRadius + shadowRoundRadius));
                    drawLeftEdgeTopCorner(canvas, temShadows, temShadowPosition);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius + shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRoundRadius - shadowRadius, height);
                    drawRightEdgeTopCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRoundRadius, viewWidth, height - shadowRoundRadius - shadowRadius);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawLeftEdgeTopCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, 0, viewWidth, height - shadowRadius);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareBottomLeftCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareBottomRightCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, 0, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, 0, viewWidth, height - shadowRadius);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomRightCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, 0, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius - shadowRoundRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, 0, viewWidth, height - shadowRadius - shadowRoundRadius);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, 0, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRoundRadius, viewWidth, height - shadowRadius);
                    drawRightEdgeTopCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareBottomLeftCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareBottomRightCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRoundRadius, shadowRadius + shadowRoundRadius, height - (shadowRadius + shadowRoundRadius));
                    drawLeftEdgeTopCorner(canvas, temShadows, temShadowPosition);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius + shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, 0, viewWidth, height - shadowRadius);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomRightCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawLeftEdgeTopCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius - shadowRoundRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, 0, viewWidth, height - shadowRadius - shadowRoundRadius);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawLeftEdgeTopCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRoundRadius, viewWidth, height - shadowRadius);
                    drawRightEdgeTopCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareBottomLeftCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareBottomRightCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, 0, shadowRadius + shadowRoundRadius, height - (shadowRoundRadius + shadowRadius));
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius - shadowRoundRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, 0, viewWidth, height - shadowRadius - shadowRoundRadius);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, 0, shadowRadius + shadowRoundRadius, height - (shadowRoundRadius + shadowRadius));
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRoundRadius, viewWidth, height - shadowRadius);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdgeTopCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomRightCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, 0, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius - shadowRoundRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRoundRadius, viewWidth, height - shadowRadius - shadowRoundRadius);
                    drawRightEdgeTopCorner(canvas, temShadows, temShadowPosition);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRoundRadius, shadowRadius + shadowRoundRadius, height - (shadowRadius + shadowRoundRadius));
                    drawLeftEdgeTopCorner(canvas, temShadows, temShadowPosition);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius + shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRoundRadius - shadowRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, 0, viewWidth, height - shadowRoundRadius - shadowRadius);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRoundRadius, shadowRadius + shadowRoundRadius, height - (shadowRadius + shadowRoundRadius));
                    drawLeftEdgeTopCorner(canvas, temShadows, temShadowPosition);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius + shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRoundRadius, viewWidth, height - shadowRadius);
                    drawRightEdgeTopCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomRightCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawLeftEdgeTopCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRoundRadius - shadowRadius, height);
                    drawRightEdgeTopCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRoundRadius, viewWidth, height - shadowRoundRadius - shadowRadius);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, 0, shadowRadius + shadowRoundRadius, height - (shadowRadius + shadowRoundRadius));
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius + shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRoundRadius - shadowRadius, height);
                    drawRightEdgeTopCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRoundRadius, viewWidth, height - shadowRoundRadius - shadowRadius);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);
                }
            } else if ((paddingMask & 0x1) != 0x1
                    && (paddingMask & 0x100) == 0x100
                    && (paddingMask & 0x10) == 0x10
                    && (paddingMask & 0x1000) == 0x1000) {
                if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius);
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height - shadowRoundRadius - shadowRadius);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRoundRadius - shadowRadius, height);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius, viewWidth, height - shadowRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, 0, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius, height);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareBottomRightCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareTopRightCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, 0, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius, viewWidth, height - shadowRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius, height);
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareBottomRightCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareTopRightCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, 0, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius, viewWidth, height - shadowRadius - shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, 0, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius - shadowRoundRadius, height);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareTopRightCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, 0, 0, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height - shadowRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, 0, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius, height);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomRightCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius, viewWidth, height - shadowRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius, height);
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareBottomRightCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareTopRightCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius, viewWidth, height - shadowRadius - shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, 0, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius - shadowRoundRadius, height);
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareTopRightCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height - shadowRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, 0, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius, height);
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomRightCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, 0, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius, viewWidth, height - shadowRadius - shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius - shadowRoundRadius, height);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareTopRightCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, 0, 0, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height - shadowRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius, height);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomRightCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, 0, 0, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height - shadowRadius - shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, 0, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius - shadowRoundRadius, height);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius, viewWidth, height - shadowRoundRadius - shadowRadius);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRoundRadius - shadowRadius, height);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareTopRightCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius);
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height - shadowRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius, height);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomRightCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, 0, viewWidth - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height - shadowRoundRadius - shadowRadius);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, 0, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRoundRadius - shadowRadius, height);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopEdge(canvas, temShadows, temShadowPosition, 0, 0, viewWidth - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius);
                    drawBottomEdgeLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height - shadowRoundRadius - shadowRadius);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRoundRadius - shadowRadius, height);
                }
            } else if ((paddingMask & 0x1) == 0x1
                    && (paddingMask & 0x100) == 0x100
                    && (paddingMask & 0x10) == 0x10
                    && (paddingMask & 0x1000) == 0x1000) {
                if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius);
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRoundRadius - shadowRadius, height);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height - shadowRoundRadius - shadowRadius);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius, viewWidth - shadowRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius, viewWidth, height - shadowRadius);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareBottomLeftCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareBottomRightCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareTopRightCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, height - shadowRadius, viewWidth - shadowRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius, viewWidth, height - shadowRadius);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareTopLeftCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareBottomRightCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareTopRightCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius, viewWidth - shadowRadius - shadowRoundRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius, viewWidth, height - shadowRadius - shadowRoundRadius);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareTopLeftCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareBottomLeftCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareTopRightCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius, viewWidth - shadowRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height - shadowRadius);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareTopLeftCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareBottomLeftCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareBottomRightCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius, viewWidth, height - shadowRadius);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareTopRightCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareBottomRightCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius - shadowRoundRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius, viewWidth, height - shadowRadius - shadowRoundRadius);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareTopRightCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareBottomLeftCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height - shadowRadius);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareBottomRightCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareBottomLeftCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius - shadowRoundRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius, viewWidth, height - shadowRadius - shadowRoundRadius);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareTopLeftCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareTopRightCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height - shadowRadius);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareTopLeftCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareBottomRightCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius - shadowRoundRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height - shadowRadius - shadowRoundRadius);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    int[] squareShadows = buildSquareShadowColors();
                    drawSquareTopLeftCorner(canvas, squareShadows, squareShadowPosition);
                    drawSquareBottomLeftCorner(canvas, squareShadows, squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) != 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth - shadowRadius, shadowRadius + shadowRoundRadius);
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRoundRadius - shadowRadius, height);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius, viewWidth, height - shadowRoundRadius - shadowRadius);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareTopRightCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) != 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height - shadowRadius);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomRightCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) == 0x1 && (roundCorner & 0x10) != 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawTopLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, 0, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, height - shadowRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius - shadowRoundRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height - shadowRadius - shadowRoundRadius);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareBottomLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                } else if ((roundCorner & 0x1) != 0x1 && (roundCorner & 0x10) == 0x10
                        && (roundCorner & 0x1000) == 0x1000 && (roundCorner & 0x100) == 0x100) {
                    float[] temShadowPosition = buildShadowPositions();
                    int[] temShadows = buildShadowColors();
                    drawBottomLeftCorner(canvas, temShadows, temShadowPosition);
                    drawTopEdge(canvas, temShadows, temShadowPosition, shadowRadius, 0, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius);
                    drawLeftEdge(canvas, temShadows, temShadowPosition, 0, shadowRadius, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius);
                    drawBottomEdge(canvas, temShadows, temShadowPosition, shadowRadius + shadowRoundRadius, height - shadowRadius - shadowRoundRadius, viewWidth - shadowRadius - shadowRoundRadius, height);
                    drawRightEdge(canvas, temShadows, temShadowPosition, viewWidth - shadowRadius - shadowRoundRadius, shadowRadius + shadowRoundRadius, viewWidth, height - shadowRadius - shadowRoundRadius);
                    drawTopRightCorner(canvas, temShadows, temShadowPosition);
                    drawBottomRightCorner(canvas, temShadows, temShadowPosition);

                    float[] squareShadowPosition = buildSquareShadowPositions();
                    drawSquareTopLeftCorner(canvas, buildSquareShadowColors(), squareShadowPosition);
                }
            }


        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int leftPadding = 0;
        int topPadding = 0;
        int rightPadding = 0;
        int bottomPadding = 0;

        if ((paddingMask & 0x1) == 0x1) {
            leftPadding = (int) shadowRadius;
        }
        if ((paddingMask & 0x10) == 0x10) {
            topPadding = (int) shadowRadius;
        }
        if ((paddingMask & 0x100) == 0x100) {
            rightPadding = (int) shadowRadius;
        }
        if ((paddingMask & 0x1000) == 0x1000) {
            bottomPadding = (int) shadowRadius;
        }

        setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.height = h;
        this.viewWidth = w;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        requestLayout();
        postInvalidate();
    }


    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;

        requestLayout();
        postInvalidate();
    }


}
