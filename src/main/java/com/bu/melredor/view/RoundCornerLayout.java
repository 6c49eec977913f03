/*
 * Clips children to a rounded rectangle by drawing them into an offscreen layer and then masking
 * that layer with a rounded path, after first stroking an optional border. onSizeChanged and
 * setRadius rebuild the rect and path that dispatchDraw reads. One paint serves both the border
 * and mask passes and is reset to mask mode after each border.
 */
package com.bu.melredor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bu.melredor.R;

import app.util.DensityUtils;

/**
 * Layout that clips its children to a rounded rectangle and can draw a border
 * around it.
 */
public class RoundCornerLayout extends FrameLayout {
	public final Path clipPath = new Path();
	public float borderWidth;
	public float radius;
	public int borderColor;
	public boolean borderless;
	public boolean hardwareLayer;
	public Paint paint;
	public PorterDuffXfermode xfermode;
	public RectF rect;

	public RoundCornerLayout(Context context) {
		super(context);
		// With no attributes, radius, borderWidth and hardwareLayer keep their zero and false
		// defaults, so the view gets a software layer and draws no border.
		initAttributes(null);
	}

	public RoundCornerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initAttributes(attrs);
	}

	public RoundCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initAttributes(attrs);
	}

	public final void initAttributes(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundCornerLayout);

			// The defaults of 16 dp radius and 4 dp border are converted through
			// DensityUtils.dp2px.
			this.radius = a.getDimension(4, DensityUtils.dp2px(16.0f));
			this.borderWidth = a.getDimension(2, DensityUtils.dp2px(4.0f));
			this.borderless = a.getBoolean(0, false);
			this.borderColor = a.getColor(1, Color.BLACK);
			this.hardwareLayer = a.getBoolean(3, true);

			a.recycle();
		}

		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setColor(Color.WHITE);
		this.paint.setStyle(Paint.Style.FILL);
		this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
		this.paint.setXfermode(this.xfermode);

		this.rect = new RectF();

		if (!this.hardwareLayer)
			setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// Children, border and mask share one offscreen layer, so the DST_IN mask only affects
		// this view's pixels and not what lies beneath.
		canvas.saveLayer(this.rect, null, Canvas.ALL_SAVE_FLAG);

		try {
			super.dispatchDraw(canvas);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		if (!this.borderless && this.borderWidth > 0f) {
			this.paint.setXfermode(null);
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setColor(this.borderColor);

			// The stroke is centred on the rounded outline, so the mask drawn afterwards removes
			// its outer half and about half of borderWidth stays visible.
			float stroke = this.paint.getStrokeWidth();

			this.paint.setStrokeWidth(this.borderWidth);
			canvas.drawRoundRect(this.rect, this.radius, this.radius, this.paint);
			this.paint.setStrokeWidth(stroke);
		}

		// DST_IN keeps layer pixels only where the filled path lies, which makes the corners
		// outside it transparent; it is drawn last so it trims both the children and the border.
		this.paint.setXfermode(this.xfermode);
		this.paint.setStrokeWidth(0f);
		this.paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(this.clipPath, this.paint);

		canvas.restore();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);

		// dispatchDraw uses rect and clipPath every frame, and setRadius reuses this rect, so both
		// are resized here.
		this.rect.set(0f, 0f, w, h);

		this.clipPath.rewind();
		this.clipPath.addRoundRect(this.rect, this.radius, this.radius, Path.Direction.CW);
		this.clipPath.close();
	}

	/**
	 * The setters invalidate because the border is drawn only during dispatchDraw.
	 */
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		invalidate();
	}

	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
		invalidate();
	}

	public void setBorderless(boolean borderless) {
		this.borderless = borderless;
		invalidate();
	}

	public void setRadius(float radius) {
		this.radius = radius;
		this.clipPath.rewind();
		this.clipPath.addRoundRect(this.rect, radius, radius, Path.Direction.CW);
		this.clipPath.close();
		invalidate();
	}
}
