/*
 * Draws its drawable clipped to a circle, a rounded rectangle or an oval, with a stroked border,
 * choosing the shape from shapeType read from XML attributes. Layout callbacks prepare the
 * geometry first: onMeasure squares the view and sets viewSize and radius for the circle, and
 * onSizeChanged builds rect for the other two shapes. Each onDraw rebuilds a centre-crop
 * BitmapShader from the current drawable, fills the shape with it and strokes the same outline
 * with borderPaint.
 */
package com.bu.melredor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.bu.melredor.R;

import com.blankj.utilcode.util.ImageUtils;

public class RoundImageView extends AppCompatImageView {
    private static final int SHAPE_CIRCLE = 0;
    private static final int SHAPE_ROUND_RECT = 1;
    private static final int SHAPE_OVAL = 2;

    public Paint imagePaint;
    public Paint borderPaint;

    public BitmapShader bitmapShader;
    public Matrix shaderMatrix;

    public Path path;
    public RectF rect;

    public int viewSize;
    public float radius;

    public int shapeType;
    public int borderColor;
    public float borderWidth;

    public float cornerRadius;
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomRightRadius;
    public float bottomLeftRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read by index from the RoundImageView styleable; without a shape attribute
     * the view is an oval, and the uniform corner radius defaults to 10dp.
     */
    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);
        shapeType = ta.getInt(7, SHAPE_OVAL);
        borderColor = ta.getColor(4, Color.TRANSPARENT);
        borderWidth = ta.getDimension(5, 0.0f);

        cornerRadius = ta.getDimension(6, dpToPx(10));
        topLeftRadius = ta.getDimension(1, 0.0f);
        bottomLeftRadius = ta.getDimension(0, 0.0f);
        topRightRadius = ta.getDimension(3, 0.0f);
        bottomRightRadius = ta.getDimension(2, 0.0f);
        ta.recycle();

        initPaints();
    }

    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public final void initPaints() {
        path = new Path();
        shaderMatrix = new Matrix();
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Scales the bitmap so it covers the target on both axes and translates by half the overflow,
     * which centres the crop. The circle branch relies on viewSize having been set by onMeasure.
     */
    public final void updateShader() {
        Drawable drawable = getDrawable();
        if (null == drawable) {
            return;
        }
        float scale = 1.0f;
        Bitmap bitmap = ImageUtils.drawable2Bitmap(drawable);
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // For a 200x100 bitmap and viewSize 100, scale is 100/100 = 1 and dx is (200-100)/2 = 50,
        // so the middle square of the bitmap shows.
        if (shapeType == SHAPE_CIRCLE) {
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            scale = 1.0f * viewSize / size;
            float dx = (bitmap.getWidth() * scale - viewSize) / 2.0f;
            float dy = (bitmap.getHeight() * scale - viewSize) / 2.0f;
            shaderMatrix.setTranslate(-dx, -dy);
        } else if (shapeType == SHAPE_ROUND_RECT || shapeType == SHAPE_OVAL) {
            // Taking the larger ratio covers both axes: a 300x200 view and a 100x100 bitmap give
            // scale 3, and the 300x300 result shifts up by (300-200)/2 = 50.
            if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                float sx = getWidth() * 1.0f / bitmap.getWidth();
                float sy = getHeight() * 1.0f / bitmap.getHeight();
                scale = Math.max(sx, sy);
                float dx = (bitmap.getWidth() * scale - getWidth()) / 2.0f;
                float dy = (bitmap.getHeight() * scale - getHeight()) / 2.0f;
                shaderMatrix.setTranslate(-dx, -dy);
            }
        }

        // setTranslate replaced the matrix, so pre-scaling applies the scale before the
        // translation, which was computed in scaled pixels.
        shaderMatrix.preScale(scale, scale);

        bitmapShader.setLocalMatrix(shaderMatrix);
        bitmapShader.setLocalMatrix(shaderMatrix);

        imagePaint.setShader(bitmapShader);
    }

    /**
     * When all four per-corner radii are zero the uniform cornerRadius applies; otherwise the
     * per-corner values are used and a zero gives a square corner. The array holds x,y radius
     * pairs clockwise from top-left, on the rect built in onSizeChanged.
     */
    public final void buildRoundRectPath() {
        path.reset();
        if ((topLeftRadius == 0.0f && bottomLeftRadius == 0.0f && topRightRadius == 0.0f && bottomRightRadius == 0.0f)) {
            path.addRoundRect(rect, new float[]{cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius}, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, new float[]{topLeftRadius, topLeftRadius,
                    topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius,
                    bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        // Without a drawable nothing is drawn, not even the border.
        if (null == getDrawable()) {
            return;
        }
        updateShader();
        if (shapeType == SHAPE_ROUND_RECT) {
            buildRoundRectPath();
            canvas.drawPath(path, imagePaint);
            canvas.drawPath(path, borderPaint);
        } else if (shapeType == SHAPE_CIRCLE) {
            // The centre borderWidth/2 + radius is half of viewSize: viewSize 100 and borderWidth
            // 4 give radius 48 and centre 50, so the stroke, straddling the circle, ends at the
            // view edge.
            canvas.drawCircle(borderWidth / 2 + radius, borderWidth / 2 + radius, radius, imagePaint);
            canvas.drawCircle(borderWidth / 2 + radius, borderWidth / 2 + radius, radius, borderPaint);
        } else {
            canvas.drawOval(rect, imagePaint);
            canvas.drawOval(rect, borderPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the circle forces a square, sized by the smaller spec dimension; the other shapes
        // keep the superclass measurement.
        if (shapeType == SHAPE_CIRCLE) {
            viewSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            radius = viewSize / 2 - borderWidth / 2;
            setMeasuredDimension(viewSize, viewSize);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (shapeType == SHAPE_ROUND_RECT || shapeType == SHAPE_OVAL) {
            // Insetting by half the border width keeps the stroke, which straddles the path,
            // inside the view.
            rect = new RectF(borderWidth / 2, borderWidth / 2, w - borderWidth / 2, h - borderWidth / 2);
        }
    }

}
