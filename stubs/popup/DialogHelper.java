package popup;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import floatcallback.FloatAnimator;
import floatcallback.FloatCallbacks;
import floatwindow.FloatWindow;
import popupcallback.DialogListener;

/**
 * Another name the callers use for EasyFloat's builder (EasyFloat is not served here): every call
 * goes to the one replacement, floatwindow.FloatWindow. create = with, setCancelable = setDragEnable,
 * setAnimation = setMatchParent, setDismissListener = setAnimator, setBindListener = registerCallbacks.
 */
public class DialogHelper {

    public static Builder create(Activity activity) {
        return new Builder(FloatWindow.with(activity));
    }

    public static void dismiss(Activity activity, String tag) {
        FloatWindow.dismiss(activity, tag);
    }

    public static class Builder {
        private final FloatWindow.Builder builder;

        Builder(FloatWindow.Builder builder) {
            this.builder = builder;
        }

        public Builder setTag(String tag) {
            builder.setTag(tag);
            return this;
        }

        public Builder setLayout(int layoutId) {
            builder.setLayout(layoutId);
            return this;
        }

        public Builder setCancelable(boolean dragEnable) {
            builder.setDragEnable(dragEnable);
            return this;
        }

        public Builder setAnimation(boolean widthMatch, boolean heightMatch) {
            builder.setMatchParent(widthMatch, heightMatch);
            return this;
        }

        public Builder setGravity(int gravity) {
            builder.setGravity(gravity);
            return this;
        }

        public Builder setDismissListener(FloatAnimator animator) {
            builder.setAnimator(animator);
            return this;
        }

        public Builder setBindListener(final DialogListener listener) {
            builder.registerCallbacks(new FloatCallbacks() {
                @Override
                public void createdResult(boolean isCreated, String msg, View view) {
                    listener.onBind(isCreated, msg, view);
                }

                @Override
                public void onShow(View view) {
                    listener.onCreate(view);
                }

                @Override
                public void onHide(View view) {
                    listener.onDestroy(view);
                }

                @Override
                public void dismiss() {
                    listener.dismiss();
                }

                @Override
                public void onTouchEvent(View view, MotionEvent event) {
                    listener.onTouch(view, event);
                }

                @Override
                public void onDrag(View view, MotionEvent event) {
                    listener.onDrag(view, event);
                }

                @Override
                public void onDragEnd(View view) {
                    listener.onHide(view);
                }
            });
            return this;
        }

        public void show() {
            builder.show();
        }
    }
}
