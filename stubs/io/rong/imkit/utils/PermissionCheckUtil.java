/* Stand-in for RongCloud io.rong.imkit.utils.PermissionCheckUtil (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionCheckUtil {
    public static boolean checkPermissions(Activity activity, String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Tells the user which permissions were denied, if any. */
    public static void showRequestPermissionFailedAlter(Context context, String[] permissions, int[] grantResults) {
        StringBuilder denied = new StringBuilder();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.append(permissions[i].substring(permissions[i].lastIndexOf('.') + 1)).append('\n');
            }
        }
        if (denied.length() > 0) {
            new AlertDialog.Builder(context).setTitle("Permission denied").setMessage(denied.toString())
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
