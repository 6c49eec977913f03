/*
 * attach registers one soft-input callback with blankj's utility and returns the instance that
 * holds the listeners. The shown flag makes a hide be reported only after a show. A positive
 * height is passed on at every callback, so listeners may hear onKeyboardShown several times while
 * the keyboard stays open.
 */
package keyboard;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells listeners when the soft keyboard of an activity's window opens (with its height in
 * pixels) and closes. Built on blankj's KeyboardUtils, which measures the window's visible frame.
 */
public class KeyboardUtils {

    public interface OnKeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }

    private final List<OnKeyboardListener> listeners = new ArrayList<>();
    private boolean shown;

    private KeyboardUtils(Activity activity) {
        com.blankj.utilcode.util.KeyboardUtils.registerSoftInputChangedListener(activity, height -> {
            if (height > 0) {
                shown = true;
                // Listeners are called from a copy, so one can add listeners during dispatch
                // without a ConcurrentModificationException.
                for (OnKeyboardListener l : new ArrayList<>(listeners)) {
                    l.onKeyboardShown(height);
                }
            } else if (shown) {
                shown = false;
                for (OnKeyboardListener l : new ArrayList<>(listeners)) {
                    l.onKeyboardHidden();
                }
            }
        });
    }

    public static KeyboardUtils attach(Activity activity) {
        return new KeyboardUtils(activity);
    }

    public KeyboardUtils addListener(OnKeyboardListener listener) {
        listeners.add(listener);
        return this;
    }
}
