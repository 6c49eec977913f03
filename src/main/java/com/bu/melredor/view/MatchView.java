/*
 * Draws expanding, fading circles from the view's centre, a new one every emitInterval ms after
 * start. A self-reposting runnable adds Circle objects that record their birth time. onDraw
 * computes each circle's radius and alpha from its age through the shared interpolator, drops
 * circles older than duration, and keeps redrawing every 10 ms while any remain.
 */
package com.bu.melredor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MatchView extends View {

    public Paint paint;
    public List<Circle> circles;

    public boolean running;
    /**
     * Once setMaxRadius is called, size changes no longer recompute maxRadius.
     */
    public boolean maxRadiusSet;

    public float initialRadius;
    public float maxRadius;
    public float maxRadiusRate = 1.0f;

    public long duration = 2000;
    public int emitInterval = 500;

    public long lastEmitTime;

    public Interpolator interpolator = new LinearInterpolator();

    /**
     * Reposts itself every emitInterval ms and checks running at each tick.
     */
    public Runnable emitRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                emitCircle();

                postDelayed(emitRunnable, emitInterval);
            }
        }
    };

    public MatchView(Context context) {
        this(context, null);
    }

    public MatchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        circles = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setStyle(Paint.Style.FILL);
    }

    public final void emitCircle() {
        long currentTime = System.currentTimeMillis();

        // A circle is added only if at least emitInterval ms have passed since the last one; with
        // interval 500, last at 1000 and now at 1400, that tick adds nothing.
        if (currentTime - lastEmitTime < emitInterval) {
            return;
        }

        Circle circle = new Circle();
        circles.add(circle);

        invalidate();

        lastEmitTime = currentTime;
    }

    public void start() {
        if (!running) {
            running = true;

            // The first circle is emitted at once, then the runnable schedules the rest.
            emitRunnable.run();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Iterator<Circle> iterator = circles.iterator();

        while (iterator.hasNext()) {
            Circle circle = iterator.next();

            // Circles at or past duration are removed here in the draw pass.
            if (System.currentTimeMillis() - circle.startTime < duration) {

                // Alpha is halved. A circle a quarter of the way through a 2000 ms run with linear
                // timing has base alpha 191 and is drawn at 95.
                paint.setAlpha((int) (0.5 * circle.getAlpha()));
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, circle.getRadius(), paint);

            } else {
                iterator.remove();
            }
        }

        if (circles.size() > 0) {
            // Redraws stop once the list is empty, until emitCircle invalidates again.
            postInvalidateDelayed(10);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!maxRadiusSet) {
            // A 300 by 200 view with rate 1 gives maxRadius 100, so circles reach the shorter
            // edge; a new rate only takes effect at the next size change.
            this.maxRadius = Math.min(w, h) * maxRadiusRate / 2.0f;
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInitialRadius(float radius) {
        this.initialRadius = radius;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;

        // null falls back to linear timing, so getAlpha and getRadius never see a null
        // interpolator.
        if (interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }

    public void setMaxRadius(float radius) {
        this.maxRadius = radius;
        this.maxRadiusSet = true;
    }

    public void setMaxRadiusRate(float rate) {
        this.maxRadiusRate = rate;
    }

    public void setSpeed(int speed) {
        // speed is the emit interval in ms, so larger values emit less often.
        this.emitInterval = speed;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public class Circle {

        public long startTime = System.currentTimeMillis();

        public int getAlpha() {
            float percent = (System.currentTimeMillis() - startTime) * 1.0f / duration;
            return (int) (255 * (1 - interpolator.getInterpolation(percent)));
        }

        public float getRadius() {
            float percent = (System.currentTimeMillis() - startTime) * 1.0f / duration;
            // With initial 0 and max 100, 500 ms into a 2000 ms run with linear timing gives
            // radius 25.
            return initialRadius + interpolator.getInterpolation(percent)
                    * (maxRadius - initialRadius);
        }

    }

}
