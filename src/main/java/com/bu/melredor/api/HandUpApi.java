/*
 * Reports a call hang-up to the server on the caller's thread and turns the BaseBean reply into
 * true or false.
 */
package com.bu.melredor.api;

import android.content.Context;

import com.melredor.bean.BaseBean;

import retrofit2.Response;

/**
 * Blocking hang-up of a call channel.
 */
public class HandUpApi {
    /**
     * True when the server accepted the hang-up (code 0); false on any failure.
     */
    public static Boolean handUp(Context context, String channelName, int handUpReason, String oppositeUserId) {
        try {
            // The reason code and the other user's id are passed on as given, with no check here.
            Response<BaseBean<Boolean>> response = ApiClient.getInstance()
                    .createService(ApiService.class)
                    .hangUp(channelName, handUpReason, oppositeUserId)
                    .execute();
            BaseBean<Boolean> baseBean = response.body();
            // The data payload is not read; only the code decides the result.
            return baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
