/*
 * The int overload does the arithmetic; the long overload truncates milliseconds to whole seconds
 * and delegates.
 */
package util;

import java.util.Locale;

/**
 * Duration texts. A call's length (whole seconds, from the server) and a countdown's remaining time
 * (milliseconds, from CountDownTimer) are both shown as mm:ss, or hh:mm:ss from one hour on.
 */
public class TimeUtils {

    public static String formatDuration(int seconds) {
        // Negative input is clamped, so it shows as "00:00".
        if (seconds < 0) {
            seconds = 0;
        }
        // For 3725: h=1, m=2, s=5, giving "01:02:05"; for 125: h=0, giving "02:05". Hours are not
        // capped at 24.
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            // Locale.US keeps ASCII digits whatever the device locale.
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatDuration(long millis) {
        // 1999 ms truncates to 1 s, giving "00:01"; values above Integer.MAX_VALUE seconds
        // overflow the cast.
        return formatDuration((int) (millis / 1000));
    }
}
