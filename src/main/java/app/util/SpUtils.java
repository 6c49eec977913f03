/*
 * Every method fetches the shared blankj SPUtils instance and passes straight through, so all keys
 * live in one store used across the app. put(String, String) and putString are the same call, as
 * are get and getString with a default.
 */
package app.util;

import com.blankj.utilcode.util.SPUtils;

/**
 * The app's one SharedPreferences wrapper (the default blankj SPUtils file). Missing keys give
 * "" for strings, -1 for int/long and false for booleans unless a default is passed.
 */
public class SpUtils {

    private static SPUtils sp() {
        return SPUtils.getInstance();
    }

    public static void put(String key, String value) {
        sp().put(key, value);
    }

    public static void put(String key, boolean value) {
        sp().put(key, value);
    }

    public static String get(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().put(key, value);
    }

    public static String getString(String key) {
        return sp().getString(key);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().put(key, value);
    }

    /**
     * Without a default, a stored -1 cannot be told apart from a missing key.
     */
    public static int getInt(String key) {
        return sp().getInt(key);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().put(key, value);
    }

    /**
     * Same as getInt: a stored -1 and a missing key both return -1.
     */
    public static long getLong(String key) {
        return sp().getLong(key);
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().put(key, value);
    }

    /**
     * A stored false and a missing key both return false.
     */
    public static boolean getBoolean(String key) {
        return sp().getBoolean(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }
}
