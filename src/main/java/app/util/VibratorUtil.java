/*
 * Holds the system vibrator service in a static field. The service is fetched once, when the
 * lazily created singleton is first requested through SingletonHolder.
 */
package app.util;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.bu.melredor.MyApplication;

public class VibratorUtil {
    public static Vibrator vibrator;

    public static VibratorUtil getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * If the service lookup throws, the error is only logged and the field stays null, so
     * getVibrator can return null.
     */
    public VibratorUtil() {
        try {
            vibrator = (Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            Log.e("VibratorUtil", "Vibrator Service Error");
        }
    }

    public static class SingletonHolder {
        public static final VibratorUtil instance = new VibratorUtil();

        public static VibratorUtil getInstance() {
            return instance;
        }
    }

    public Vibrator getVibrator() {
        return vibrator;
    }

}
