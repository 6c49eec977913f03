/*
 * Thin pass-throughs to blankj ActivityUtils: one reads the top activity, the other inverts its
 * liveness check so callers can test for a dead activity directly.
 */
package app.util;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * The activity shown on top, and the "activity is gone" check used before touching an activity's
 * views or windows.
 */
public class ActivityTracker {

    public static Activity getCurrentActivity() {
        return ActivityUtils.getTopActivity();
    }

    /** True when the activity is null, finishing or destroyed. */
    public static boolean isDestroyed(Activity activity) {
        return !ActivityUtils.isActivityAlive(activity);
    }
}
