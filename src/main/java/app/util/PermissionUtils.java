/*
 * Groups Android runtime permission requests behind fixed permission arrays and a callback
 * interface. A request first checks the permissions with PermissionCheckUtil. It calls onGranted
 * at once when they are already held or when the platform is below Android M; otherwise it stores
 * the callback on the BaseActivity and asks the system. ActivityPermissionCallback shows the
 * failure alert when a result arrives and marks the shared ChatSession as having handled
 * permissions. The overlay check reaches Settings.canDrawOverlays by reflection.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.bu.melredor.base.BaseActivity;

import java.lang.reflect.Method;

import app.session.ChatSession;
import io.rong.imkit.utils.PermissionCheckUtil;

public class PermissionUtils {

    // 基础权限组
    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    /**
     * Holds the same two permissions as LEGACY_STORAGE_PERMISSIONS.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // Android 13+ 媒体权限(合并所有媒体类型)
    public static final String[] MEDIA_PERMISSIONS = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    // Android 13 以下存储权限
    public static final String[] LEGACY_STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // Android 13+ 图片读取权限
    public static final String[] IMAGE_PERMISSIONS_33 = {
            Manifest.permission.READ_MEDIA_IMAGES
    };

    /**
     * When the permissions are already held, the callback gets onGranted with no system dialog.
     * With a null callback, nothing is reported in that case.
     */
    public static void requestPermissions(BaseActivity activity,
                                          String[] permissions,
                                          int requestCode,
                                          PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionCheckUtil.checkPermissions(activity, permissions)) {
                requestPermissionsNow(activity, permissions, requestCode, callback);
            } else if (callback != null) {
                callback.onGranted();
            }
        } else if (callback != null) {
            callback.onGranted(); // 低版本默认授予
        }
    }

    public static void requestStoragePermissions(BaseActivity activity, PermissionCallback callback) {
        // Request codes are fixed: 1 for storage, and 2 for the camera group, which also includes
        // audio recording.
        requestPermissions(activity, getStoragePermissions(), 1, callback);
    }

    public static void requestCameraPermissions(BaseActivity activity, PermissionCallback callback) {
        requestPermissions(activity, CAMERA_PERMISSIONS, 2, callback);
    }

    /**
     * 检测应用是否拥有 “悬浮窗（overlay）” 权限
     *
     * @param context 当前 Activity
     * @return true 已授予，false 未授予
     */
    public static boolean hasOverlayPermission(Activity context) {
        // Starts as true, so the result is true below API 23 and also whenever the reflective
        // lookup or call throws.
        Boolean result = true;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> clazz = Settings.class;
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                // 静态方法，接收者传 null
                result = (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception ignore) {

            }
        }
        return result;
    }

    public static void requestPermissionsNow(BaseActivity activity,
                                             String[] permissions,
                                             int requestCode,
                                             PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The callback is stored on the activity before the system request is made.
            activity.setPermissionCallback(callback);
            activity.requestPermissions(permissions, requestCode);
        } else if (callback != null) {
            callback.onGranted();
        }
    }


    public static String[] getStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and above, only READ_MEDIA_IMAGES is requested, not the audio and
            // video media permissions.
            return IMAGE_PERMISSIONS_33; // Android 13+ 使用图片权限
        }
        return LEGACY_STORAGE_PERMISSIONS;
    }

    /**
     * The helpers in this class call only onGranted directly. The other two methods are left to
     * whatever code receives the system result.
     */
    public interface PermissionCallback {
        void onDeniedCanAskAgain();

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        void onGranted();
    }

    /**
     * Default callback whose grant and can-ask-again handlers do nothing; it acts only on a raw
     * permission result.
     */
    public static class ActivityPermissionCallback implements PermissionCallback {

        public BaseActivity activity;

        public ActivityPermissionCallback(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onGranted() {
        }

        @Override
        public void onDeniedCanAskAgain() {

        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // If no activity was given, the alert falls back to the session's mainActivity.
            // Nothing is shown when that is also null, but permissionsHandled is still set.
            if (activity == null) {
                // The session's activity is kept in the field, so later results through this
                // callback reuse it.
                if (ChatSession.getInstance().mainActivity != null) {
                    activity = ChatSession.getInstance().mainActivity;
                    PermissionCheckUtil.showRequestPermissionFailedAlter(activity, permissions, grantResults);
                }
            } else {
                PermissionCheckUtil.showRequestPermissionFailedAlter(activity, permissions, grantResults);
            }
            // permissionsHandled is set to true after every result, granted or not.
            ChatSession.getInstance().permissionsHandled = true;
        }
    }
}
