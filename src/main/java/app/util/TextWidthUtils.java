/*
 * Measures and truncates text by display width. Each char in the basic CJK ideograph range counts
 * as two units and every other char as one, and ellipsize cuts text to fit a width and marks the
 * cut with "...".
 */
package app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextWidthUtils {
    public static String chineseCharRegex = "[\u4e00-\u9fa5]";

    public static int countChineseChars(String text) {
        Matcher matcher = Pattern.compile(chineseCharRegex).matcher(text);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    public static int getCharLength(String text) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        // Each ideograph is counted once by length and once more by the regex, so three Latin
        // letters plus two ideographs measure 7.
        return text.length() + countChineseChars(text);
    }

    public static boolean isSingleChineseChar(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        if (text.length() > 1) {
            return false;
        }
        return Pattern.matches(chineseCharRegex, text);
    }

    public static String ellipsize(String text, int maxLength) {
        if (text == null || text.length() == 0) {
            return "";
        }
        if (getCharLength(text) <= maxLength) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        int length = 0;
        int i = 0;
        // With maxLength 5, "abc" plus two ideographs measures 7. The loop keeps a, b and c (3)
        // and the first ideograph (5), then stops at the second (7) and returns the kept chars
        // plus "...". The ellipsis itself is not counted against maxLength.
        while (length <= maxLength && i < text.length()) {
            char charAt = text.charAt(i);
            String singleCharStr = String.valueOf(charAt);
            boolean isChinese = isSingleChineseChar(singleCharStr);

            // Chinese characters take two units, matching getCharLength
            if ((length += isChinese ? 2 : 1) <= maxLength) {
                sb.append(charAt);
                i++;
            } else {
                return sb.toString() + "...";
            }
        }

        return sb.toString() + "...";
    }
}
