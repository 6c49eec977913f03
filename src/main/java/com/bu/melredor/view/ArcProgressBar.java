/*
 * Draws a half-circle gauge. The pieces are a back arc over the upper half of a circle, eleven
 * marker dots every 18 degrees along it, a rounded box and "LV.n" labels beside the markers, and a
 * front arc covering currentProgress / maxProgress of the half circle. onMeasure fixes a square
 * size and derives the center and radius from it. onDraw then runs drawProgress, which paints the
 * layers in a fixed order so that later ones cover earlier ones. The setters only change state,
 * and refresh() is needed to redraw.
 */
package com.bu.melredor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

/**
 * All drawing state lives in public fields. circleRadius, centerX and centerY stay 0 until
 * onMeasure runs, so a draw before any measure puts every shape at the origin.
 */
public class ArcProgressBar extends View {

    /**
     * 内弧线画笔
     */
    public Paint backArcPaint;
    /**
     * 前部弧线画笔
     */
    public Paint fontArcPaint;
    /**
     * 弧线宽度
     */
    public float arcStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getContext().getResources().getDisplayMetrics());
    /**
     * 进度条矩阵
     */
    public RectF rectF;
    /**
     * 总体宽高
     */
    public int circleRectWidth;

    /**
     * 半径与总体矩阵的占有率
     */
    public final float RADIUS_RATIO = 0.32f;
    /**
     * 内弧线绘制的角度
     */
    public final int INNER_CIRCLE_SWEEP_ANGLE = 180;

    /**
     * 内弧线起始点所在角度
     */
    public final int START_ANGLE = 180;


    /**
     * Paint for the eleven markers drawn by drawOuterDots, in the back-arc color.
     */
    public Paint circlePaint;

    /**
     * Paint for the front-colored dots that drawDots paints over the markers; drawDots sets its
     * stroke width to 20 on every call.
     */
    public Paint dotPaint;

    /**
     * 圆半径
     */
    public int circleRadius;
    /**
     * 中心点
     */
    public int centerX;
    public int centerY;

    /**
     * Upper bound of the gauge. It starts at 0, and while it is 0 drawProgress skips the front arc
     * and setCurrentProgress clamps every value to 0.
     */
    public Long maxProgress;

    /**
     * Kept within 0..maxProgress by setCurrentProgress.
     */
    public Long currentProgress;

    public Paint textPaint;

    public Paint roundRectPaint;

    /**
     * Number of front-colored dots drawDots paints, counted from the left end of the arc; the
     * default 1 covers only marker 0.
     */
    public int circleNum = 1;

    public float unitTextWidth;

    public ArcProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        currentProgress = 0L;
        maxProgress = 0L;
        if (maxProgress > 0) {
            maxProgress = maxProgress;
        }
        // Instance field initializers run before the constructor body, so the color constants and
        // arcStrokeWidth read by initPaints are already set here.
        initPaints();
    }


    // 设置最大进度
    public ArcProgressBar setMaxProgress(Long maxProgress) {
        // Zero or negative values are ignored and the old maximum is kept; a null argument throws
        // when it is unboxed for this comparison.
        if (maxProgress <= 0) {
            return this;
        }
        // The maximum never drops below the current progress: with current progress 80,
        // setMaxProgress(50) stores 80.
        this.maxProgress = maxProgress < currentProgress ? currentProgress : maxProgress;
        return this;
    }

    // 设置当前进度
    public ArcProgressBar setCurrentProgress(Long currentProgress) {
        // Clamped into 0..maxProgress. Because maxProgress starts at 0, setMaxProgress must be
        // called first, or a value such as 30 is stored as 0.
        if (currentProgress < 0) {
            currentProgress = 0L;
        } else if (currentProgress > maxProgress) {
            currentProgress = maxProgress;
        }
        this.currentProgress = currentProgress;
        return this;
    }

    /**
     * Index 0..10 of the marker whose box drawLevelIndicator draws; any other value draws no box.
     */
    public int currentLevel = 0;


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // currentProgress is unboxed and widened to float for the call.
        drawProgress(canvas, currentProgress);


    }

    /**
     * 当进度变动是
     *
     * @param canvas   画布
     * @param progress 进度
     */
    public final void drawProgress(Canvas canvas, float progress) {
        //画纯色背景
        canvas.drawColor(BG_COLOR);
        // The arc bounds are built on the first draw from the measured center and radius and
        // reused after that; passing null to setRectF makes the next draw rebuild them.
        if (rectF == null) {
            //获取顶部矩阵
            rectF = new RectF(centerX - circleRadius, centerY - circleRadius,
                    centerX + circleRadius, centerY + circleRadius);
        }

        // 画原弧线
        canvas.drawArc(rectF, 180, 180, false, backArcPaint);

        // 画点
        drawOuterDots(canvas);
        // The layers go in this order: markers first, then the front dots over them, then the
        // highlight box, then the labels, so each label sits on top of its box.
        drawDots(canvas);
        drawLevelIndicator(canvas);
        drawLevelTexts(canvas);
        // With maxProgress 200 and progress 50 the sweep is 50 / 200 * 180 = 45 degrees, starting
        // at 180 (the left end) and running clockwise toward the top; the check keeps a zero
        // maximum out of the division.
        if (maxProgress > 0) {
            //画实弧
            canvas.drawArc(rectF, 180, (float) (progress / maxProgress) * 180, false, fontArcPaint);
        }

    }

    /**
     * Places dot i exactly where drawOuterDots places marker i, so markers 0 to circleNum - 1 are
     * covered in the front color.
     */
    public final void drawDots(Canvas canvas) {
        for (int i = 0; i <= circleNum - 1; i++) {
            // 将角度转换为计算器需要的角度
            int needSplit = i * 18 > 90 ? ((180 - i * 18)) : i * 18;

            float cx = 0;
            float cy = 0;
            float tmpAngle = (float) (needSplit * 1.0f / 180 * Math.PI);
            cy = (float) (centerY - circleRadius * 1.0f * Math.sin(tmpAngle));

            if (i < 5) {

                cx = (float) (centerX - circleRadius * 1.0f * Math.cos(tmpAngle));
            } else if (i <= 5) {
                cy = (float) (centerY - circleRadius);
                cx = (float) centerX;
            } else {
                cx = (float) (centerX + circleRadius * 1.0f * Math.cos(tmpAngle));
            }
            // Uses the same 20-wide stroke and radius 2 as the markers, so each front dot covers
            // its marker exactly.
            dotPaint.setStrokeWidth(20);
            Log.i("circleNum", "" + circleNum);
            canvas.drawCircle(cx, cy, 2, dotPaint);
        }
    }

    public final void drawOuterDots(Canvas canvas) {
        // Eleven markers, i = 0 to 10, one every 18 degrees: from the left end of the arc (i = 0),
        // over the top (i = 5), to the right end (i = 10).
        for (int i = 0; i <= 10; i++) {
            // 将角度转换为计算器需要的角度
            int needSplit = i * 18 > 90 ? ((180 - i * 18)) : i * 18;

            float cx = 0;
            float cy = 0;
            float tmpAngle = (float) (needSplit * 1.0f / 180 * Math.PI);
            // needSplit folds i * 18 into 0..90, so sin and cos stay non-negative; for example i =
            // 2 gives 36 degrees and i = 7 gives 180 - 126 = 54. The dot sits radius * sin above
            // the center, left of it when i < 5 and right of it when i > 5.
            cy = (float) (centerY - circleRadius * 1.0f * Math.sin(tmpAngle));

            if (i < 5) {

                cx = (float) (centerX - circleRadius * 1.0f * Math.cos(tmpAngle));
            } else if (i <= 5) {
                // Only i = 5 reaches this branch: the top of the arc, placed directly at (centerX,
                // centerY - circleRadius).
                cy = (float) (centerY - circleRadius);
                cx = (float) centerX;
            } else {
                cx = (float) (centerX + circleRadius * 1.0f * Math.cos(tmpAngle));
            }
            // A radius-2 circle stroked 20 wide covers everything out to radius 12, so each marker
            // shows as a solid disc about 24 pixels across.
            circlePaint.setStrokeWidth(20);
            canvas.drawCircle(cx, cy, 2, circlePaint);
        }

    }


    /**
     * These colors are declared below the constructor but are still instance initializers, which
     * run before any constructor body, so initPaints sees them.
     */
    public final int INNER_CIRCLE_BORDER_COLOR = Color.parseColor("#55536D");
    public final int FONT_CIRCLE_BORDER_COLOR = Color.parseColor("#F4D7AF");
    public final int BG_COLOR = Color.parseColor("#00000000");

    /**
     * Builds each paint once per view. The four arc and dot paints share a stroke style with round
     * caps and differ only in color.
     */
    public final void initPaints() {

        backArcPaint = new Paint();
        backArcPaint.setAntiAlias(true);
        backArcPaint.setColor(INNER_CIRCLE_BORDER_COLOR);
        // arcStrokeWidth is 2dp converted to pixels in its field initializer. It is read only
        // here, so a later setArcStrokeWidth changes the field but not these paints.
        backArcPaint.setStrokeWidth(arcStrokeWidth);
        backArcPaint.setStyle(Paint.Style.STROKE);
        backArcPaint.setStrokeCap(Paint.Cap.ROUND);


        fontArcPaint = new Paint();
        fontArcPaint.setAntiAlias(true);
        fontArcPaint.setColor(FONT_CIRCLE_BORDER_COLOR);
        fontArcPaint.setStrokeWidth(arcStrokeWidth);
        fontArcPaint.setStyle(Paint.Style.STROKE);
        fontArcPaint.setStrokeCap(Paint.Cap.ROUND);


        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(INNER_CIRCLE_BORDER_COLOR);
        circlePaint.setStrokeWidth(arcStrokeWidth);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(FONT_CIRCLE_BORDER_COLOR);
        dotPaint.setStrokeWidth(arcStrokeWidth);
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        // Text size is in raw pixels, not dp.
        textPaint.setTextSize(35);//设置文字大小
        textPaint.setColor(INNER_CIRCLE_BORDER_COLOR);
        textPaint.setStyle(Paint.Style.FILL); //设置样式（填充）
        textPaint.setDither(true);

        roundRectPaint = new Paint(2);
        roundRectPaint.setAntiAlias(true);
        roundRectPaint.setColor(FONT_CIRCLE_BORDER_COLOR);
        roundRectPaint.setStyle(Paint.Style.FILL);
        roundRectPaint.setDither(true);


    }

    /**
     * Draws the rounded box for marker currentLevel, using the same position formula as
     * drawOuterDots; only that one index draws anything.
     */
    public final void drawLevelIndicator(Canvas canvas) {


        for (int i = 0; i <= 10; i++) {
            // 将角度转换为计算器需要的角度
            int needSplit = i * 18 > 90 ? ((180 - i * 18)) : i * 18;

            float cx = 0;
            float cy = 0;
            float tmpAngle = (float) (needSplit * 1.0f / 180 * Math.PI);
            cy = (float) (centerY - circleRadius * 1.0f * Math.sin(tmpAngle));

            if (i < 5) {

                cx = (float) (centerX - circleRadius * 1.0f * Math.cos(tmpAngle));
            } else if (i <= 5) {
                cy = (float) (centerY - circleRadius);
                cx = (float) centerX;
            } else {
                cx = (float) (centerX + circleRadius * 1.0f * Math.cos(tmpAngle));
            }


            if (i == currentLevel) {

                RectF recF;
                // Side boxes are 100 wide and 50 tall, placed left of markers 0 to 4 and right of
                // markers 6 to 10; boxes 4 and 6 sit 10 pixels higher. Box 5 is 110 wide,
                // centered, and spans 70 to 20 pixels above the top marker.
                if (i < 4) {
                    recF = new RectF(cx - 120, cy - 40, cx - 20, cy + 10);
                } else if (i == 4) {
                    recF = new RectF(cx - 120, cy - 50, cx - 20, cy);
                } else if (i == 5) {
                    recF = new RectF(cx - 55, cy - 70, cx + 55, cy - 20);
                } else if (i == 6) {
                    recF = new RectF(cx + 20, cy - 50, cx + 120, cy);
                } else {
                    recF = new RectF(cx + 20, cy - 40, cx + 120, cy + 10);
                }

                canvas.drawRoundRect(recF, 30, 30, roundRectPaint);

            }


        }

    }

    /**
     * Draws "LV.0" to "LV.10" beside the markers. Each offset puts the text's starting point
     * inside the box that drawLevelIndicator would draw for that index.
     */
    public final void drawLevelTexts(Canvas canvas) {

        for (int i = 0; i <= 10; i++) {
            // 将角度转换为计算器需要的角度
            int needSplit = i * 18 > 90 ? ((180 - i * 18)) : i * 18;

            float cx = 0;
            float cy = 0;
            float tmpAngle = (float) (needSplit * 1.0f / 180 * Math.PI);
            cy = (float) (centerY - circleRadius * 1.0f * Math.sin(tmpAngle));

            if (i < 5) {

                cx = (float) (centerX - circleRadius * 1.0f * Math.cos(tmpAngle));
            } else if (i <= 5) {
                cy = (float) (centerY - circleRadius);
                cx = (float) centerX;
            } else {
                cx = (float) (centerX + circleRadius * 1.0f * Math.cos(tmpAngle));
            }

            String text;
            if (i < 4) {
                text = "LV." + i;
                cx -= 100;
            } else if (i == 4) {
                text = "LV." + i;
                cx -= 100;
                cy -= 10;
            } else if (i == 5) {
                text = "LV." + i;
                cx -= 35;
                cy -= 30;
            } else if (i == 6) {
                text = "LV." + i;
                cx += 30;
                cy -= 10;
            } else {
                text = "LV." + i;
                cx += 30;
            }

            canvas.drawText(text, cx, cy, textPaint);
        }


    }

    /**
     * 刷新
     */
    public void refresh() {
        // Only schedules a redraw; drawProgress reads whatever the fields hold at that time.
        invalidate();
    }

    /**
     * 当尺寸变化是
     *
     * @param measureSpecW 宽度规格
     * @param measureSpecH 高度规格
     */
    @Override
    public void onMeasure(int measureSpecW, int measureSpecH) {
        // The size set by super.onMeasure is replaced by the setMeasuredDimension call below.
        super.onMeasure(measureSpecW, measureSpecH);
        int widthMode = MeasureSpec.getMode(measureSpecW);
        int widthSize = MeasureSpec.getSize(measureSpecW);
        int heightMode = MeasureSpec.getMode(measureSpecH);
        int heightSize = MeasureSpec.getSize(measureSpecH);

        // If either direction is AT_MOST, the view takes a fixed 200dp square and ignores the
        // offered size.
        if (widthMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.AT_MOST) {
            widthSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getContext().getResources().getDisplayMetrics());
            heightSize = widthSize;
        }
        // Otherwise the shorter side wins: an offer of 600 x 400 gives a 400 x 400 square, a
        // radius of (int)(400 * 0.32) = 128 and a center at (200, 200).
        setMeasuredDimension(Math.min(widthSize, heightSize), Math.min(widthSize, heightSize));
        widthSize = Math.min(widthSize, heightSize);
        // The geometry uses the square side, so the radius (0.32 * side) and center stay within
        // the measured bounds.
        this.circleRectWidth = widthSize;
        this.circleRadius = (int) (widthSize * RADIUS_RATIO);
        this.centerX =  widthSize / 2;
        this.centerY =   widthSize / 2;
    }

    public float getRADIUS_RATIO() {
        return RADIUS_RATIO;
    }

    public int getINNER_CIRCLE_SWEEP_ANGLE() {
        return INNER_CIRCLE_SWEEP_ANGLE;
    }

    public int getSTART_ANGLE() {
        return START_ANGLE;
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    /**
     * The next onMeasure overwrites this value, and rectF keeps the bounds from its first draw.
     */
    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    public int getCenterX() {
        return centerX;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    public int getCircleNum() {
        return circleNum;
    }

    public void setCircleNum(int circleNum) {
        this.circleNum = circleNum;
    }

    public int getCircleRectWidth() {
        return circleRectWidth;
    }

    public void setCircleRectWidth(int circleRectWidth) {
        this.circleRectWidth = circleRectWidth;
    }

    public float getArcStrokeWidth() {
        return arcStrokeWidth;
    }

    public void setArcStrokeWidth(float arcStrokeWidth) {
        this.arcStrokeWidth = arcStrokeWidth;
    }

    public Paint getBackArcPaint() {
        return backArcPaint;
    }

    public void setBackArcPaint(Paint backArcPaint) {
        this.backArcPaint = backArcPaint;
    }

    public Paint getFontArcPaint() {
        return fontArcPaint;
    }

    public void setFontArcPaint(Paint fontArcPaint) {
        this.fontArcPaint = fontArcPaint;
    }

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public int getINNER_CIRCLE_BORDER_COLOR() {
        return INNER_CIRCLE_BORDER_COLOR;
    }

    public int getFONT_CIRCLE_BORDER_COLOR() {
        return FONT_CIRCLE_BORDER_COLOR;
    }

    public int getBG_COLOR() {
        return BG_COLOR;
    }

    public float getUnitTextWidth() {
        return unitTextWidth;
    }

    public void setUnitTextWidth(float unitTextWidth) {
        this.unitTextWidth = unitTextWidth;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    /**
     * This setter, like the other setters here, does not redraw; refresh() has to follow.
     */
    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }
}
