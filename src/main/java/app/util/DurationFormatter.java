/*
 * Turns a count of seconds into a compact string such as "1h2m5s". It splits the count into days,
 * hours, minutes and seconds and leaves out each unit whose value is zero.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

public class DurationFormatter {

    public static String format(int totalSeconds) {
        // Each unit comes from integer division, and the remainder passes on to the next unit. For
        // 3725 that gives 0 days with 3725 left, then 1 hour with 125 left, then 2 minutes and 5
        // seconds.
        int days = totalSeconds / 86400;
        int afterDays = totalSeconds - (days * 86400);
        int hours = afterDays / 3600;
        int afterHours = afterDays - (hours * 3600);
        int minutes = afterHours / 60;
        int seconds = afterHours - (minutes * 60);
        StringBuilder dayBuilder = new StringBuilder();
        dayBuilder.append(days);
        dayBuilder.append("d");
        String dayPart = dayBuilder.toString();
        StringBuilder hourBuilder = new StringBuilder();
        hourBuilder.append(hours);
        hourBuilder.append("h");
        String hourPart = hourBuilder.toString();
        StringBuilder minuteBuilder = new StringBuilder();
        minuteBuilder.append(minutes);
        minuteBuilder.append("m");
        String minutePart = minuteBuilder.toString();
        StringBuilder secondBuilder = new StringBuilder();
        secondBuilder.append(seconds);
        secondBuilder.append("s");
        String secondPart = secondBuilder.toString();
        // parts and values are parallel lists in the same unit order, so index i in one always
        // belongs to index i in the other.
        List parts = new ArrayList();
        List values = new ArrayList();
        parts.add(dayPart);
        parts.add(hourPart);
        parts.add(minutePart);
        parts.add(secondPart);
        values.add(Integer.valueOf(days));
        values.add(Integer.valueOf(hours));
        values.add(Integer.valueOf(minutes));
        values.add(Integer.valueOf(seconds));
        StringBuilder result = new StringBuilder();
        // Only nonzero units are appended, so 3725 yields "1h2m5s", 86400 yields "1d" and 0 yields
        // an empty string. A negative input truncates toward zero, so -61 yields "-1m-1s".
        for (int index = 0; index < values.size(); index++) {
            if (((Integer) values.get(index)).intValue() != 0) {
                result.append((String) parts.get(index));
            }
        }
        return result.toString();
    }
}
