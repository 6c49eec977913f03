/*
 * Builds the call-detail request from a channel name and sends it through the shared ApiClient
 * service on the caller's thread. It then unwraps the BaseBean envelope and hands back its data.
 */
package com.bu.melredor.api;

import android.content.Context;

import com.melredor.bean.BaseBean;
import com.melredor.bean.BroadcasterDetail;
import com.melredor.bean.ChannelImageInfo;

import retrofit2.Response;

/**
 * Blocking fetch of a call's detail (duration, anchor, recommend list) by channel name.
 */
public class CallDetailApi {
    /**
     * Null on any failure or a non-zero code.
     */
    public static BroadcasterDetail fetchCallDetail(Context context, String channelName) {
        try {
            // The channel name is wrapped in a ChannelImageInfo with its flag set to true before
            // sending.
            Response<BaseBean<BroadcasterDetail>> response = ApiClient.getInstance()
                    .createService(ApiService.class)
                    .fetchCallDetail(new ChannelImageInfo(channelName, true))
                    .execute();
            BaseBean<BroadcasterDetail> baseBean = response.body();
            // getCode() is null-checked before it is compared, so a body without a code gives null
            // rather than an unboxing exception.
            if (baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 0) {
                return baseBean.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
