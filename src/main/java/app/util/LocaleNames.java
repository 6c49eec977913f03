/*
 * Builds a flag from a two-letter region code out of two Unicode regional indicator symbols.
 */
package app.util;

import java.util.Locale;

// 地区代码（如 "US"）→ 国旗字符；不是两位字母代码时原样返回
public class LocaleNames {
    public static String displayName(String regionCode) {
        if (regionCode == null || regionCode.length() != 2) return regionCode;
        String code = regionCode.toUpperCase(Locale.ROOT);
        if (!Character.isLetter(code.charAt(0)) || !Character.isLetter(code.charAt(1))) return regionCode;
        // U+1F1E6 is the indicator for A: "us" uppercases to "US", U (offset 20) gives U+1F1FA and
        // S (offset 18) gives U+1F1F8.
        int first = 0x1F1E6 + (code.charAt(0) - 'A');
        int second = 0x1F1E6 + (code.charAt(1) - 'A');
        return new String(Character.toChars(first)) + new String(Character.toChars(second));
    }
}
