/*
 * Builds a new mutable header map on every call from the app package, the device, the saved
 * language and the current ChatSession, so each map reflects the token and profile at the moment
 * of the call.
 */
package com.bu.melredor.api;

import android.os.Build;

import com.blankj.utilcode.util.DeviceUtils;
import com.bu.melredor.MyApplication;

import java.util.HashMap;

import app.session.ChatSession;
import app.util.LanguageManager;

/**
 * The headers HeaderInterceptor2 and UserIdInterceptor add, as a map for requests that do not go
 * through ApiClient (uploads).
 */
public class RequestHeaders {
    public static HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("pkg", MyApplication.getInstance().getPackageName());
        headers.put("ver", "1.0.0");
        headers.put("device-id", DeviceUtils.getAndroidID());
        headers.put("model", Build.MODEL);
        headers.put("lang", LanguageManager.getSavedLanguage());
        // Both language keys carry the same saved language.
        headers.put("sys_lan", LanguageManager.getSavedLanguage());
        headers.put("is_anchor", "false");
        headers.put("platform", "Android");
        headers.put("Authorization", "Bearer " + ChatSession.getInstance().accessToken);
        // Falls back to an empty string when there is no profile or the profile has no id.
        headers.put("user_id", ChatSession.getInstance().userProfile != null
                && ChatSession.getInstance().userProfile.getUserId() != null ?
                ChatSession.getInstance().userProfile.getUserId() : "");
        return headers;
    }
}
