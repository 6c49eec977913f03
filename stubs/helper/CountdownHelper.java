package helper;

import android.app.Activity;

import floatwindow.FloatWindow;

/**
 * Another name the callers use for EasyFloat's isShow/dismiss (EasyFloat is not served here): both go
 * to the one replacement, floatwindow.FloatWindow.
 */
public class CountdownHelper {

    public static boolean isRunning(Activity activity, String tag) {
        return FloatWindow.isShowing(activity, tag);
    }

    public static void clear(Activity activity, String tag) {
        FloatWindow.dismiss(activity, tag);
    }
}
