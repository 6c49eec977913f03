package com.renmeren.fpshadowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FpShadowLayout extends FrameLayout {
    public Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //阴影颜色
    public int shadowColor = 0;
    //阴影半径
    public float shadowRadius = 0;
    //控件宽度
    public int viewWidth;
    //控件高度
    public int height;
    //阴影位置
    public int paddingMask = 4369;
    //圆角处理
    public int roundCorner = 4369;
    //形态
    public int shadowMode = 1;
    //圆角半径
    public float shadowRoundRadius = 10;

    public FpShadowLayout(Context context) {
        this(context, null);
    }

    public FpShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FpShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * 绘制底边方向的线性渐变阴影
     */
    public final void drawLeftEdge(Canvas canvas, int[] colors, float[] positions, float left, float top, float right, float bottom) {
        // The gradient runs vertically over the last shadowRadius + shadowRoundRadius pixels above
        // the bottom of the view.
        drawLinearGradientRect(canvas, 0, height - (shadowRadius + shadowRoundRadius), 0, height, colors, positions, Shader.TileMode.CLAMP, new RectF(left, top, right, bottom));
    }

    /**
     * 绘制顶边方向的线性渐变阴影
     */
    public final void drawLeftEdgeTop(Canvas canvas, int[] colors, float[] positions, float left, float top, float right, float bottom) {
        // The gradient starts at shadowRadius + shadowRoundRadius from the top and runs up to y =
        // 0.
        drawLinearGradientRect(canvas, 0, shadowRadius + shadowRoundRadius, 0, 0, colors, positions, Shader.TileMode.CLAMP, new RectF(left, top, right, bottom));
    }

    /**
     * 绘制左边方向的线性渐变阴影
     */
    public final void drawTopLeftEdge(Canvas canvas, int[] colors, float[] positions, float left, float top, float right, float bottom) {
        // The gradient starts at shadowRadius + shadowRoundRadius from the left and runs toward x
        // = 0.
        drawLinearGradientRect(canvas, shadowRadius + shadowRoundRadius, 0, 0, 0, colors, positions, Shader.TileMode.CLAMP, new RectF(left, top, right, bottom));
    }

    /**
     * 绘制右边方向的线性渐变阴影
     */
    public final void drawTopRightEdge(Canvas canvas, int[] colors, float[] positions, float left, float top, float right, float bottom) {
        // The gradient covers the last shadowRadius + shadowRoundRadius pixels before the right
        // edge.
        drawLinearGradientRect(canvas, viewWidth - (shadowRadius + shadowRoundRadius), 0, viewWidth, 0, colors, positions, Shader.TileMode.CLAMP, new RectF(left, top, right, bottom));
    }

    /**
     * 绘制左上角阴影，圆角为圆角半径
     */
    public final void drawTopLeftCornerRound(Canvas canvas, int[] colors, float[] positions) {
        // The gradient circle has radius shadowRadius + shadowRoundRadius, but the oval is only
        // shadowRoundRadius * 2 tall, so the 180° to 270° wedge is flattened vertically.
        drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, shadowRoundRadius, shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(0, 0, (shadowRadius + shadowRoundRadius) * 2, shadowRoundRadius * 2), 180, 90);
    }

    /**
     * 绘制左上角阴影，圆角为阴影半径+圆角半径
     */
    public final void drawTopLeftCornerFull(Canvas canvas, int[] colors, float[] positions) {
        drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(0, 0, (shadowRadius + shadowRoundRadius) * 2, (shadowRadius + shadowRoundRadius) * 2), 180, 90);
    }

    /**
     * 绘制左上角阴影，圆角为阴影半径
     */
    public final void drawTopLeftCornerRadius(Canvas canvas, int[] colors, float[] positions) {
        drawRadialGradientArc(canvas, shadowRadius, shadowRadius, shadowRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(0, 0, shadowRadius * 2, shadowRadius * 2), 180, 90);
    }

    /**
     * 绘制左上角特殊形态阴影
     */
    public final void drawTopLeftCornerShape(Canvas canvas, int[] colors, float[] positions) {
        // This is the counterpart of the round variant: here the oval is narrowed horizontally to
        // shadowRoundRadius * 2 wide.
        drawRadialGradientArc(canvas, shadowRoundRadius, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(0, 0, shadowRoundRadius * 2, (shadowRadius + shadowRoundRadius) * 2), 180, 90);
    }

    /**
     * 绘制右下角阴影，圆角为阴影半径+圆角半径
     */
    public final void drawTopRightCorner(Canvas canvas, int[] colors, float[] positions) {
        // This sweeps from 0° to 90° in the bottom-right oval, measured clockwise from the
        // positive x axis.
        drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius), height - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, height - (shadowRadius + shadowRoundRadius) * 2, viewWidth, height), 0, 90);
    }

    /**
     * 绘制右上角阴影，圆角为阴影半径+圆角半径
     */
    public final void drawTopRightCornerFull(Canvas canvas, int[] colors, float[] positions) {
        drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, 0, viewWidth, (shadowRadius + shadowRoundRadius) * 2), 270, 90);
    }

    /**
     * 绘制右上角阴影，圆角为圆角半径
     */
    public final void drawTopRightCornerRound(Canvas canvas, int[] colors, float[] positions) {
        drawRadialGradientArc(canvas, viewWidth - shadowRadius - shadowRoundRadius, shadowRoundRadius, shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, 0, viewWidth, shadowRoundRadius * 2), 270, 90);
    }

    /**
     * 绘制右上角阴影，圆角为阴影半径
     */
    public final void drawTopRightCornerRadius(Canvas canvas, int[] colors, float[] positions) {
        drawRadialGradientArc(canvas, viewWidth - shadowRadius, shadowRadius, shadowRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(viewWidth - shadowRadius * 2, 0, viewWidth, shadowRadius * 2), 270, 90);
    }

    /**
     * 绘制右上角特殊形态阴影
     */
    public final void drawTopRightCornerShape(Canvas canvas, int[] colors, float[] positions) {
        drawRadialGradientArc(canvas, viewWidth - shadowRoundRadius, shadowRadius + shadowRoundRadius, shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(viewWidth - shadowRoundRadius * 2, 0, viewWidth, (shadowRadius + shadowRoundRadius) * 2), 270, 90);
    }

    /**
     * 绘制右下角阴影，圆角为圆角半径
     */
    public final void drawBottomRightCornerRound2(Canvas canvas, int[] colors, float[] positions) {
        drawRadialGradientArc(canvas, viewWidth - (shadowRadius + shadowRoundRadius), height - shadowRoundRadius, shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(viewWidth - (shadowRadius + shadowRoundRadius) * 2, height - shadowRoundRadius * 2, viewWidth, height), 0, 90);
    }

    /**
     * 绘制左下角阴影，圆角为阴影半径
     */
    public final void drawBottomLeftCornerRadius(Canvas canvas, int[] colors, float[] positions) {
        drawRadialGradientArc(canvas, shadowRadius, height - shadowRadius, shadowRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(0, height - shadowRadius * 2, shadowRadius * 2, height), 90, 90);
    }

    /**
     * 绘制右下角阴影，圆角为阴影半径
     */
    public final void drawBottomRightCornerRadius(Canvas canvas, int[] colors, float[] positions) {
        drawRadialGradientArc(canvas, viewWidth - shadowRadius, height - shadowRadius, shadowRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(viewWidth - shadowRadius * 2, height - shadowRadius * 2, viewWidth, height), 0, 90);
    }

    /**
     * 绘制右下角特殊形态阴影
     */
    public final void drawBottomRightCornerFull(Canvas canvas, int[] colors, float[] positions) {
        drawRadialGradientArc(canvas, viewWidth - shadowRoundRadius, height - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(viewWidth - shadowRoundRadius * 2, height - (shadowRadius + shadowRoundRadius) * 2, viewWidth, height), 0, 90);
    }

    /**
     * 绘制左下角阴影，圆角为圆角半径
     */
    public final void drawBottomLeftCornerRound(Canvas canvas, int[] colors, float[] positions) {
        drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, height - shadowRoundRadius, shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(0, height - shadowRoundRadius * 2, (shadowRadius + shadowRoundRadius) * 2, height), 90, 90);
    }

    /**
     * 绘制左下角阴影，圆角为圆角半径+阴影半径
     */
    public final void drawBottomLeftCornerFull(Canvas canvas, int[] colors, float[] positions) {
        drawRadialGradientArc(canvas, shadowRadius + shadowRoundRadius, height - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(0, height - (shadowRadius + shadowRoundRadius) * 2, (shadowRadius + shadowRoundRadius) * 2, height), 90, 90);
    }

    /**
     * 绘制左下角特殊形态阴影
     */
    public final void drawBottomLeftCorner(Canvas canvas, int[] colors, float[] positions) {
        drawRadialGradientArc(canvas, shadowRoundRadius, height - (shadowRadius + shadowRoundRadius), shadowRadius + shadowRoundRadius, colors, positions, Shader.TileMode.CLAMP, new RectF(0, height - (shadowRadius + shadowRoundRadius) * 2, shadowRoundRadius * 2, height), 90, 90);
    }

    /**
     * 构建阴影颜色
     */
    public final int[] buildShadowColors() {
        // The colours are ordered to match buildShadowPositions: transparent, then shadow colour,
        // then transparent.
        int[] colors = new int[3];
        // 0xFFFFFF has a zero alpha byte, so this end of the gradient is fully transparent white
        // rather than opaque white.
        colors[0] = 0xFFFFFF;
        colors[1] = shadowColor;
        colors[2] = 0xFFFFFF;
        return colors;
    }

    /**
     * 构建阴影位置
     */
    public final float[] buildShadowPositions() {
        float[] positions = new float[3];
        // Both stops sit at the same point, so the gradient jumps sharply from transparent to the
        // shadow colour where the rounded body ends, then fades out to the rim. For example, with
        // shadowRadius 10 and shadowRoundRadius 10, both stops are 0.5. If both radii are 0, this
        // divides 0 by 0 and gives NaN.
        positions[0] = shadowRoundRadius / (shadowRadius + shadowRoundRadius);
        positions[1] = shadowRoundRadius / (shadowRadius + shadowRoundRadius);
        positions[2] = 1;
        return positions;
    }

    /**
     * 构建渐变颜色
     */
    public final int[] buildFadeColors() {
        // The colours are ordered to match buildFadePositions.
        int[] colors = new int[2];
        colors[0] = shadowColor;
        colors[1] = 0xFFFFFF;
        return colors;
    }

    /**
     * 构建渐变位置
     */
    public final float[] buildFadePositions() {
        float[] positions = new float[2];
        // The first stop starts at 0.01 rather than 0, so the gradient holds solid shadow colour
        // for the first one percent before fading to transparent.
        positions[0] = 0.01f;
        positions[1] = 1;
        return positions;
    }

    /**
     * 绘制径向渐变弧
     */
    public final void drawRadialGradientArc(Canvas canvas, float centerX, float centerY, float radius, int[] colors, float[] positions, Shader.TileMode tileMode, RectF rectF, float startAngle, float sweepAngle) {
        // A new shader is built on every call and replaces the shared paint's previous shader.
        // Callers must set the gradient and draw in one step, not share the paint across draws.
        RadialGradient radialGradient = new RadialGradient(centerX, centerY, radius, colors, positions, tileMode);
        shadowPaint.setShader(radialGradient);
        // useCenter is true, so a filled pie wedge is drawn, and the radial gradient colours it
        // outward from the given centre.
        canvas.drawArc(rectF, startAngle, sweepAngle, true, shadowPaint);
    }

    /**
     * dp 转 px
     */
    public final float dpToPx(float dp) {
        // The added 0.5 is not removed here, so dpToPx(0) returns 0.5 rather than 0. That makes
        // both radius defaults half a pixel when the attribute is absent.
        float pxValue = dp * getContext().getResources().getDisplayMetrics().density + 0.5f;
        return pxValue;
    }

    /**
     * 绘制线性渐变矩形
     */
    public final void drawLinearGradientRect(Canvas canvas, float x1, float y1, float x2, float y2, int[] colors, float[] positions, Shader.TileMode tileMode, RectF bounds) {
        // The gradient line runs from (x1, y1) to (x2, y2), and CLAMP extends the end colours
        // beyond it, while bounds alone decide which area is painted.
        LinearGradient linearGradient = new LinearGradient(x1, y1, x2, y2, colors, positions, tileMode);
        shadowPaint.setShader(linearGradient);
        canvas.drawRect(bounds, shadowPaint);
    }

    /**
     * 初始化属性
     */
    public final void initAttributes(AttributeSet attrs) {
        // The view draws in a software layer, so its shadows are drawn on the CPU instead of being
        // hardware accelerated.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // FrameLayout would otherwise skip onDraw, and none of the shadow drawing would run.
        setWillNotDraw(false);
        // attrs may be null when the one-argument constructor is used; the defaults below then
        // apply.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Fp_ShadowLayout);
        if (a != null) {
            shadowColor = a.getColor(R.styleable.Fp_ShadowLayout_fp_shadowColor, getContext().getResources().getColor(android.R.color.black));
            shadowRadius = a.getDimension(R.styleable.Fp_ShadowLayout_fp_shadowRadius, dpToPx(0));
            shadowRoundRadius = a.getDimension(R.styleable.Fp_ShadowLayout_fp_shadowRoundRadius, dpToPx(0));
            paddingMask = a.getInt(R.styleable.Fp_ShadowLayout_fp_shadowSide, 4369);
            shadowMode = a.getInt(R.styleable.Fp_ShadowLayout_fp_shadowShape, 1);
            roundCorner = a.getInt(R.styleable.Fp_ShadowLayout_fp_round_corner, 4369);
            // The TypedArray must be recycled after the last read, and nothing may read from it
            // afterwards.
            a.recycle();
        }
        // The paint is reset and anti-aliasing is turned back on, so any earlier paint state is
        // dropped before drawing.
        shadowPaint.reset();
        shadowPaint.setAntiAlias(true);
    }
}
