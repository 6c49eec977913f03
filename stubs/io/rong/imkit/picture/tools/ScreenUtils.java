/* Stand-in for RongCloud io.rong.imkit.picture.tools.ScreenUtils (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.picture.tools;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
