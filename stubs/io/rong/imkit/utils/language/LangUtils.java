/* Stand-in for RongCloud io.rong.imkit.utils.language.LangUtils (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.utils.language;

import java.util.Locale;

public class LangUtils {
    private static Locale systemLocale = Locale.getDefault();

    public static void setSystemLocale(Locale locale) {
        systemLocale = locale;
    }

    public static Locale getSystemLocale() {
        return systemLocale;
    }
}
