/*
 * Shows a short toast using the application context, moving to the main thread through ThreadUtils
 * when called from a background thread.
 */
package app.util;

import android.widget.Toast;

import com.bu.melredor.MyApplication;

public class ToastUtils2 {
    public static void showToast(String string) {
        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(MyApplication.getInstance(), string, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
