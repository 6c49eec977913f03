/*
 * A draggable container with rounded corners. It inflates a layout that holds a content frame, a
 * video area, a hint view and a flip-camera button, and passes clicks on the video area and the
 * button to a VideoDragListener. A touch goes to the children first. Once it moves past the system
 * touch slop, onInterceptTouchEvent takes the gesture, and onTouchEvent moves the whole view with
 * setX and setY, kept inside the parent size cached on the first DOWN. onMeasure stores the size
 * that draw uses to clip each frame to a rounded rectangle, with either one uniform radius or four
 * per-corner radii from XML.
 */
package com.bu.melredor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ao.aoboo.R;

import app.util.ClickGuard;
import app.util.SpUtils;

public class DragViewGroup extends FrameLayout implements View.OnClickListener {

    public Context context;
    public FrameLayout contentFrame;
    public ConstraintLayout videoLayout;
    /**
     * touchDownY, and touchDownX below, hold the last DOWN point in this view's own coordinates;
     * every later MOVE measures from this grab point.
     */
    public float touchDownY;
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomRightRadius;
    public float bottomLeftRadius;
    public int viewWidth;
    public int viewHeight;
    /**
     * When above zero, this single radius overrides the four per-corner radii in draw.
     */
    public float cornerRadius;
    public View hintPositionView;
    public ImageView cameraButton;

    /**
     * Parent size is read once, on the first DOWN that finds a parent, and is not refreshed
     * afterwards; until then both sizes are 0.
     */
    public boolean parentInfoReady = false;
    public int parentWidth = 0;
    public int parentHeight = 0;
    /**
     * Distance in pixels a finger may travel before the gesture counts as a drag, taken from the
     * platform ViewConfiguration.
     */
    public int touchSlop;
    public float touchDownX;

    public VideoDragListener dragListener;

    public DragViewGroup(Context context) {
        this(context, null);
    }

    public DragViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.custom_drag_viewgroup, this);
        contentFrame = inflate.findViewById(R.id.content);
        videoLayout = inflate.findViewById(R.id.clVideo);
        hintPositionView = inflate.findViewById(R.id.viewHintPosition);
        cameraButton = inflate.findViewById(R.id.ivFlipCamera);
        // Both clickable children report to onClick, which tells them apart by id.
        cameraButton.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, com.bu.melredor.R.styleable.DragViewGroup);
        // Attribute indices follow the styleable order: 0 uniform, 1 bottom-left, 2 top-left, 3
        // bottom-right, 4 top-right; each defaults to 0.
        cornerRadius = typedArray.getDimension(0, 0f);
        topLeftRadius = typedArray.getDimension(2, 0);
        topRightRadius = typedArray.getDimension(4, 0);
        bottomRightRadius = typedArray.getDimension(3, 0);
        bottomLeftRadius = typedArray.getDimension(1, 0);
        typedArray.recycle();
    }

    public void setCameraVisible(boolean visible) {
        cameraButton.setVisibility(visible ? VISIBLE : GONE);
        hintPositionView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // A new path is built on every draw, so radius changes show on the next frame.
        Path path = new Path();
        RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
        if (cornerRadius > 0) {
            path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CCW);
        } else {
            // Each corner uses the same x and y radius, in the top-left, top-right, bottom-right,
            // bottom-left order that addRoundRect expects.
            float[] outerRadii = {topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
            path.addRoundRect(rectF, outerRadii, Path.Direction.CCW);
        }
        // Clipping before super.draw applies the rounded shape to the background and to every
        // child.
        canvas.clipPath(path);
        super.draw(canvas);
    }

    public ImageView getCameraButton() {
        return cameraButton;
    }

    @Override
    public void onClick(View view) {
        // Taps that the guard treats as too fast are dropped before any id check.
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.ivFlipCamera) {
            if (dragListener != null) {
                // Tapping flip hides the hint and records under CAMERA_TIPS that it was seen; none
                // of this happens while no listener is set.
                hintPositionView.setVisibility(GONE);
                SpUtils.putBoolean("CAMERA_TIPS", true);
                dragListener.onFlipCameraClick();
            }
        } else if (id == R.id.clVideo) {
            if (dragListener != null) {
                dragListener.onVideoClick();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for DOWN lets children such as the flip button receive the
                // press, while the point is still recorded for the slop test.
                touchDownX = ev.getX();
                touchDownY = ev.getY();

                if (!parentInfoReady) {
                    ViewGroup parentView = ((ViewGroup) this.getParent());
                    if (parentView != null) {
                        parentHeight = parentView.getMeasuredHeight();
                        parentWidth = parentView.getMeasuredWidth();
                        parentView.getTop();
                        parentInfoReady = true;
                    }
                }
                return false;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                float xDistance = ev.getX() - touchDownX;
                float yDistance = ev.getY() - touchDownY;
                // Moving past the slop on either axis takes the gesture: children get a cancel,
                // and later MOVEs reach onTouchEvent. With slop 16, a move of 10 across and 20
                // down intercepts.
                if (Math.abs(xDistance) > touchSlop || Math.abs(yDistance) > touchSlop) {
                    return true;
                }
                break;
            default:
        }
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the measured size for the clip path in draw; the dimension set below is
        // unchanged.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        this.setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The DOWN point must lie inside the cached parent bounds. Neither range is offset
            // by the parent's top, as the DOWN point is in view-local coordinates.
            if (touchDownX >= 0 && touchDownY >= 0
                    && touchDownX <= parentWidth &&
                    touchDownY <= parentHeight) {
                // Event coordinates are local to this view, and the view moves with the finger, so
                // the offset from the grab point is the step to add to the current position.
                float xDistance = event.getX() - touchDownX;
                float yDistance = event.getY() - touchDownY;
                float xStart = this.getX();
                float yStart = this.getY();
                float xEnd = xStart + xDistance;
                float yEnd = yStart + yDistance;
                // Largest left and top values that keep the view fully inside the cached parent
                // size.
                float maxHorizontalMargin = parentWidth - this.getWidth();
                float maxVerticalMargin = parentHeight - this.getHeight();

                // Example: parent width 1080, view width 200, X at 100 and grab at 50. A finger at
                // 80 gives xEnd 130, which lies within 0..880, so X becomes 130. A finger at -70
                // gives xEnd -20, clamped to 0.
                if (xEnd >= 0 && xEnd <= maxHorizontalMargin) {
                    xStart = xEnd;
                } else if (xEnd < 0) {
                    xStart = 0;
                } else if (xEnd > maxHorizontalMargin) {
                    xStart = maxHorizontalMargin;
                }

                if (yEnd >= 0 && yEnd <= maxVerticalMargin) {
                    yStart = yEnd;
                } else if (yEnd < 0) {
                    yStart = 0;
                } else if (yEnd > maxVerticalMargin) {
                    yStart = maxVerticalMargin;
                }
                this.setX(xStart);
                this.setY(yStart);
            }
        }
        // super still runs for press and click handling, and returning true keeps the rest of the
        // gesture with this view.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void setHintPosition(Boolean isStart) {
        // true hides the hint and false shows it; a null argument throws when unboxed.
        hintPositionView.setVisibility(isStart ? GONE : VISIBLE);
    }

    public void setOnVideoDragListener(VideoDragListener listener) {
        dragListener = listener;
    }

    public interface VideoDragListener {

        void onFlipCameraClick();

        void onVideoClick();
    }
}
