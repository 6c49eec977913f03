/*
 * Adding 0.5 before the int cast rounds: 10 dp at density 2.75 gives 27.5 + 0.5, so 28 px. The
 * one-argument forms use system display metrics.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to px, rounded to the nearest pixel.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
