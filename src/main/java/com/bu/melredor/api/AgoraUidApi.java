/*
 * Runs checkAgoraUid with a blocking execute(), so it must be called off the UI thread; the result
 * is TRUE only when code is 0 and data is TRUE.
 */
package com.bu.melredor.api;

import android.content.Context;

import com.melredor.bean.BaseBean;

import retrofit2.Response;

/**
 * Blocking check of the RTC uid of a user before joining a call.
 */
public class AgoraUidApi {
    public static Boolean checkAgoraUid(Context context, String userId) {
        try {
            Response<BaseBean<Boolean>> response = ApiClient.getInstance()
                    .createService(ApiService.class)
                    .checkAgoraUid(userId)
                    .execute();
            BaseBean<Boolean> baseBean = response.body();
            if (baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 0) {
                // Code 0 with null or FALSE data gives false. Any other code, a null body or an
                // exception also ends at the false below.
                return Boolean.TRUE.equals(baseBean.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
