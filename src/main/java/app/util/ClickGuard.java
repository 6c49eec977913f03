/*
 * Static state makes the guard app-wide, so a tap on one button can drop a tap on another.
 */
package app.util;

import android.os.SystemClock;

/**
 * Drops repeated taps: one shared interval (500 ms until setInterval changes it) and the time of
 * the last tap that got through.
 */
public class ClickGuard {
    private static long interval = 500;
    private static long lastClickTime;

    public static void setInterval(long millis) {
        interval = millis;
    }

    /** True when this tap comes within the interval of the last accepted one. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Zero means no tap yet. Dropped taps don't move lastClickTime: with 500 ms, taps at 1000,
        // 1300 and 1600 ms are accepted, dropped, accepted.
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
