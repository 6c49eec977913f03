/*
 * Asks the server whether a channel name is still valid, blocking the caller. The BaseBean reply
 * becomes a plain boolean, and every failure path counts as not valid.
 */
package com.bu.melredor.api;

import android.content.Context;

import com.melredor.bean.BaseBean;

import retrofit2.Response;

/**
 * Blocking check that a call channel is still valid (an incoming call is shown only then).
 */
public class ChannelApi {
    /**
     * The server's answer; false on any failure.
     */
    public static Boolean checkChannel(Context context, String channelName) {
        try {
            Response<BaseBean<Boolean>> response = ApiClient.getInstance()
                    .createService(ApiService.class)
                    .checkChannel(channelName)
                    .execute();
            BaseBean<Boolean> baseBean = response.body();
            if (baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 0) {
                // Boolean.TRUE.equals turns a null data field into false, so a successful reply
                // with no payload counts as an invalid channel. The declared Boolean is never null
                // here.
                return Boolean.TRUE.equals(baseBean.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
