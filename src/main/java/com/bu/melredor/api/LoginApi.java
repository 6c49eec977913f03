/*
 * Logs in as a guest using the device's Android ID, blocking the caller. On success it fills the
 * shared ChatSession. RequestHeaders later reads that session's access token and user profile to
 * build the headers for other requests.
 */
package com.bu.melredor.api;

import android.content.Context;

import com.blankj.utilcode.util.DeviceUtils;
import com.bu.melredor.bean.result.LoginResult;
import com.melredor.bean.BaseBean;

import java.util.HashMap;

import retrofit2.Response;
import app.session.ChatSession;

/**
 * Blocking guest login by device id.
 */
public class LoginApi {
    /**
     * On code 0 the result's token becomes the session's access token and its user the session's
     * profile; null on any failure.
     */
    public static LoginResult guestLogin(Context context) {
        try {
            HashMap<String, String> body = new HashMap<>();
            // The body is a one-entry map, {"deviceId": <Android ID>}, serialized to JSON by
            // ApiClient.toJsonBody.
            body.put("deviceId", DeviceUtils.getAndroidID());
            Response<BaseBean<LoginResult>> response = ApiClient.getInstance()
                    .createService(ApiService.class)
                    .guestLogin(ApiClient.toJsonBody(body))
                    .execute();
            BaseBean<LoginResult> baseBean = response.body();
            // A null data field is refused as well, so the three session writes below never store
            // null.
            if (baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 0 && baseBean.getData() != null) {
                // The full result is stored first. Then its token and user info are copied into
                // the session fields that header building reads.
                ChatSession.getInstance().loginResult = baseBean.getData();
                ChatSession.getInstance().accessToken = baseBean.getData().getToken();
                ChatSession.getInstance().userProfile = baseBean.getData().getUserInfo();
                return baseBean.getData();
            }
        } catch (Exception e) {
            // On an exception the session fields keep whatever values they held before this call.
            e.printStackTrace();
        }
        return null;
    }
}
