/*
 * A new SimpleDateFormat is made per call because instances are not thread-safe to share. It uses
 * the default locale and time zone, so timestamp 0 gives "1970-01-01" in a UTC zone but
 * "1969-12-31" west of it.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Absolute date of a past moment (milliseconds since the epoch), for lists that show older
 * entries by date.
 */
public class DateFormatter {

    public static String format(long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timestamp));
    }
}
