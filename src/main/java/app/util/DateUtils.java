/*
 * Locale.US keeps the digits ASCII whatever the device language; a new formatter is made per call.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

// 生日文本：yyyy-MM-dd
public class DateUtils {
    public static String formatDate(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }
}
