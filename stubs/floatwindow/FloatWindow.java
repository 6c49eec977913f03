package floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import floatcallback.FloatAnimator;
import floatcallback.FloatCallbacks;
import floatmode.ShowPattern;
import floatmode.SidePattern;

/**
 * Small working replacement for EasyFloat 1.x (com.lzf.easyfloat.EasyFloat), which is not served
 * here; member names are the ones the callers use (isShow = isShowing, dismiss(activity) =
 * dismissDefault). Activity floats only: the layout is inflated into a frame that is added on top
 * of the activity's decor view, found again by its tag (default tag = the activity's class name).
 */
public class FloatWindow {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static void dismiss(Activity activity, String tag) {
        FloatLayout floatLayout = find(activity, tag);
        if (floatLayout != null) floatLayout.exit();
    }

    public static void dismissDefault(Activity activity) {
        dismiss(activity, null);
    }

    public static boolean isShowing(Activity activity, String tag) {
        FloatLayout floatLayout = find(activity, tag);
        return floatLayout != null && !floatLayout.dismissing && floatLayout.getVisibility() == View.VISIBLE;
    }

    static String tagOf(Activity activity, String tag) {
        return tag != null ? tag : activity.getComponentName().getClassName();
    }

    static ViewGroup parentOf(Activity activity) {
        if (activity == null || activity.getWindow() == null) return null;
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    static FloatLayout find(Activity activity, String tag) {
        ViewGroup parent = parentOf(activity);
        if (parent == null) return null;
        String name = tagOf(activity, tag);
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child instanceof FloatLayout && name.equals(((FloatLayout) child).floatTag)) {
                return (FloatLayout) child;
            }
        }
        return null;
    }

    public static class Builder {
        private final Activity activity;
        private String tag;
        private FloatAnimator animator;
        private int gravity;
        private int layoutId;
        private boolean dragEnable = true;
        private boolean widthMatch;
        private boolean heightMatch;
        private ShowPattern showPattern = ShowPattern.CURRENT_ACTIVITY;
        private FloatCallbacks callbacks;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setAnimator(FloatAnimator animator) {
            this.animator = animator;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        public Builder setMatchParent(boolean widthMatch, boolean heightMatch) {
            this.widthMatch = widthMatch;
            this.heightMatch = heightMatch;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder registerCallbacks(FloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public void show() {
            ViewGroup parent = parentOf(activity);
            if (parent == null || activity.isFinishing()) {
                if (callbacks != null) callbacks.createdResult(false, "Activity is not available", null);
                return;
            }
            if (layoutId == 0) {
                if (callbacks != null) callbacks.createdResult(false, "No layout set", null);
                return;
            }
            if (find(activity, tag) != null) {
                if (callbacks != null) callbacks.createdResult(false, "Float tag already showing", null);
                return;
            }
            FloatLayout floatLayout = new FloatLayout(activity, tagOf(activity, tag), animator, dragEnable, callbacks);
            LayoutInflater.from(activity).inflate(layoutId, floatLayout, true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    widthMatch ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    heightMatch ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    gravity);
            parent.addView(floatLayout, params);
            if (callbacks != null) callbacks.createdResult(true, null, floatLayout);
            if (animator != null) {
                Animator enter = animator.enterAnim(floatLayout, parent, SidePattern.DEFAULT);
                if (enter != null && !enter.isStarted()) enter.start();
            }
            if (callbacks != null) callbacks.onShow(floatLayout);
        }
    }

    /** The frame holding one float's layout; it carries the tag and forwards touches. */
    static class FloatLayout extends FrameLayout {
        final String floatTag;
        final FloatAnimator animator;
        final boolean dragEnable;
        final FloatCallbacks callbacks;
        boolean dismissing;
        private float lastX;
        private float lastY;
        private boolean dragged;

        FloatLayout(Context context, String floatTag, FloatAnimator animator, boolean dragEnable, FloatCallbacks callbacks) {
            super(context);
            this.floatTag = floatTag;
            this.animator = animator;
            this.dragEnable = dragEnable;
            this.callbacks = callbacks;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // Reported only from interception, so once a drag is intercepted, or a child disallows
            // interception, the rest of that gesture skips this callback, unlike EasyFloat, which
            // reports every touch of the float.
            if (callbacks != null) callbacks.onTouchEvent(this, event);
            if (dragEnable) track(event);
            return dragEnable && dragged;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (dragEnable) {
                track(event);
                return true;
            }
            return super.onTouchEvent(event);
        }

        private void track(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    dragged = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - lastX;
                    float dy = event.getRawY() - lastY;
                    if (dx != 0 || dy != 0) {
                        dragged = true;
                        // The translation is never clamped, so a float can be dragged past the
                        // decor view's edges, whereas EasyFloat keeps a dragged float inside its
                        // parent.
                        setTranslationX(getTranslationX() + dx);
                        setTranslationY(getTranslationY() + dy);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        if (callbacks != null) callbacks.onDrag(this, event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragged && callbacks != null) callbacks.onDragEnd(this);
                    dragged = false;
                    break;
            }
        }

        void exit() {
            if (dismissing) return;
            dismissing = true;
            ViewGroup parent = (ViewGroup) getParent();
            Animator exit = animator != null && parent != null ? animator.exitAnim(this, parent, SidePattern.DEFAULT) : null;
            if (exit == null) {
                remove();
                return;
            }
            exit.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    remove();
                }
            });
            exit.start();
        }

        private void remove() {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) parent.removeView(this);
            if (callbacks != null) callbacks.dismiss();
        }
    }
}
