/*
 * Shows the image as a centre-cropped circle with an optional fill behind it and an optional ring
 * border, keeping the pressed and disabled dimming of TransableImageView. Image setters store a
 * bitmap in image and call setupShader, as do size and border changes; setupShader rebuilds the
 * paints, radii and shader matrix and invalidates, and onDraw paints fill, image and border in
 * that order. isReady and pendingShaderUpdate hold that setup back until init has run.
 */
package com.bu.melredor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bu.melredor.R;

import com.blankj.utilcode.util.ImageUtils;

public class TransableCircleImageView extends TransableImageView {
    public static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    public final RectF imageRect = new RectF();
    public final RectF viewBounds = new RectF();
    public final Matrix shaderMatrix = new Matrix();
    public final Paint imagePaint = new Paint();
    public final Paint borderPaint = new Paint();
    public final Paint fillPaint = new Paint();

    public int borderColor = 0;
    public int borderWidth = 0;
    public int fillColor = 0;
    public Bitmap image;
    public BitmapShader shader;
    public ColorFilter colorFilter;
    /**
     * False until init. An image setter that runs earlier, such as from the superclass constructor
     * while the final paint fields are still null, only sets pendingShaderUpdate.
     */
    public boolean isReady;
    public int bitmapHeight;
    public float borderRadius;
    public int bitmapWidth;
    public float drawRadius;
    public boolean pendingShaderUpdate;
    public boolean borderOverlay;

    public TransableCircleImageView(Context context) {
        super(context);
        init();
    }

    public TransableCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransableCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = attributes.getDimensionPixelSize(5, 0);
        borderColor = attributes.getColor(3, 0);
        borderOverlay = attributes.getBoolean(4, false);
        fillColor = attributes.getColor(6, 0);

        attributes.recycle();

        init();
    }

    public final Bitmap drawableToBitmap(Drawable drawable) {
       return ImageUtils.drawable2Bitmap(drawable);
    }

    /**
     * Ends each constructor. Neither image nor pendingShaderUpdate has an initializer, so values
     * set while the superclass constructor ran survive and the deferred setup runs here; before
     * layout it stops early and onSizeChanged finishes it.
     */
    public final void init() {
        super.setScaleType(DEFAULT_SCALE_TYPE);
        isReady = true;

        if (pendingShaderUpdate) {
            setupShader();
            pendingShaderUpdate = false;
        }
    }


    public void drawBorder(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, borderRadius, borderPaint);
    }

    public void setupShader() {
        if (!isReady) {
            pendingShaderUpdate = true;
            return;
        }

        // Both sizes are zero before layout; onSizeChanged calls back once a size is known.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        // With no image a redraw is still requested, and onDraw then draws nothing.
        if (image == null) {
            invalidate();
            return;
        }

        shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);

        bitmapHeight = image.getHeight();
        bitmapWidth = image.getWidth();

        viewBounds.set(
                0,
                0,
                getWidth(),
                getHeight());
        // The ring stroke straddles borderRadius, so subtracting the full width puts its outer
        // edge on the view edge: a 100x80 view with a 4px border gives min(38, 48) = 38.
        borderRadius = Math.min(
                (viewBounds.height() - borderWidth) / 2.0f,
                (viewBounds.width() - borderWidth) / 2.0f);
        imageRect.set(viewBounds);
        // Without overlay the image sits inside the ring, so for that view imageRect is 92x72 at
        // (4,4) and drawRadius 36; with overlay the image fills the view, drawRadius is 40 and the
        // ring covers its edge.
        if (!borderOverlay) {
            imageRect.inset(borderWidth, borderWidth);
        }
        drawRadius = Math.min(imageRect.height() / 2.0f, imageRect.width() / 2.0f);
        updateShaderMatrix();
        invalidate();
    }

    /**
     * Centre-crop mapping into imageRect, called from setupShader after it has set the shader and
     * the bitmap sizes used here.
     */
    public final void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Cross-multiplying compares aspect ratios without division: a relatively wider bitmap is
        // scaled to the rect's height and centred horizontally, otherwise to its width and centred
        // vertically. A 200x100 bitmap in the 92x72 rect gives 14400 > 9200, scale 0.72 and dx
        // (92-144)/2 = -26.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Adding 0.5 and casting makes whole-pixel offsets, truncating toward zero: dx -26 becomes
        // (int)(-25.5) = -25, and adding left 4 shifts the image by -21.
        shaderMatrix.postTranslate(
                (int) (dx + 0.5f) + imageRect.left,
                (int) (dy + 0.5f) + imageRect.top);

        shader.setLocalMatrix(shaderMatrix);
    }

    public Bitmap getBitmap() {
        return image;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getFillColor() {
        return fillColor;
    }

    /**
     * Always CENTER_CROP, since drawing uses the shader matrix rather than the scale type.
     */
    @Override
    public ImageView.ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (image == null) {
            return;
        }

        // A zero fillColor skips the fill; otherwise it shows through transparent pixels of the
        // image.
        if (fillColor != 0) {
            canvas.drawCircle(getWidth() / 2.0f,
                    getHeight() / 2.0f,
                    drawRadius,
                    fillPaint);
        }

        canvas.drawCircle(getWidth() / 2.0f,
                getHeight() / 2.0f,
                drawRadius,
                imagePaint);

        if (borderWidth != 0) {
            drawBorder(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupShader();
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    /**
     * The sweep centre uses the size at call time and is not recomputed after a size change, so a
     * call before layout centres it at 0,0.
     */
    public void setBorderColor(int[] colors) {
        // The sweep is centred on the ring centre. The shader draws the stroke in place of
        // the solid border colour.
        borderPaint.setShader(new SweepGradient(getWidth() / 2.0f, getHeight() / 2.0f, colors, null));
        invalidate();
    }

    public void setBorderColorResource(int borderColorRes) {
        setBorderColor(getContext().getResources().getColor(borderColorRes));
    }

    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }

        this.borderOverlay = borderOverlay;
        setupShader();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        setupShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compared by reference; the filter goes on imagePaint, which draws the image, not through
        // the superclass.
        if (cf == colorFilter) {
            return;
        }

        colorFilter = cf;
        imagePaint.setColorFilter(colorFilter);
        invalidate();
    }

    public void setFillColor(int fillColor) {
        if (fillColor == this.fillColor) {
            return;
        }

        this.fillColor = fillColor;
        fillPaint.setColor(this.fillColor);
        invalidate();
    }

    public void setFillColorResource(int fillColorRes) {
        setFillColor(getContext().getResources().getColor(fillColorRes));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Kept as given; the drawable setters convert through ImageUtils instead.
        image = bm;
        setupShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        image = drawableToBitmap(drawable);
        setupShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        image = drawableToBitmap(getDrawable());
        setupShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // A null uri clears image, so the view then draws nothing.
        image = (uri != null) ? drawableToBitmap(getDrawable()) : null;
        setupShader();
    }
}
