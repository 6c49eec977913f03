/*
 * Sends the callee id and source page as a JSON body through a blocking createChannel call, so
 * callers must be off the main thread, and maps the envelope into the SocketIoUtils.OnCallObject
 * type. There are three outcomes: a filled object on code 0 with data, a busy marker on CODE_BUSY,
 * and null for everything else, exceptions included.
 */
package com.bu.melredor.api;

import android.content.Context;

import com.bu.melredor.util.SocketIoUtils;
import com.melredor.bean.BaseBean;
import com.melredor.bean.VideoCallInfo;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * Blocking creation of an outgoing call's channel (the server then rings the callee).
 */
public class VideoChannelCreateProtocol {
    /** Code the server answers when the callee is busy or does not take calls. */
    public static final int CODE_BUSY = 20010024;

    /**
     * The new channel with its RTC token; when the callee is busy, an object whose channelName is
     * "20010024" (what the call screen checks); null on any other failure.
     */
    public static SocketIoUtils.OnCallObject requestCall(Context context, String toUserId, int fromPage) {
        try {
            Map<String, Object> body = new HashMap<>();
            body.put("toUserId", toUserId);
            body.put("fromPage", fromPage);
            Response<BaseBean<VideoCallInfo>> response = ApiClient.getInstance()
                    .createService(ApiService.class)
                    .createChannel(ApiClient.toJsonBody(body))
                    .execute();
            BaseBean<VideoCallInfo> baseBean = response.body();
            // The boxed code is checked for null first, so the later comparisons with 0 and
            // CODE_BUSY cannot throw while unboxing.
            if (baseBean == null || baseBean.getCode() == null) {
                return null;
            }
            // Code 0 with null data is not treated as success; it falls through to the busy check
            // and then to null.
            if (baseBean.getCode() == 0 && baseBean.getData() != null) {
                VideoCallInfo info = baseBean.getData();
                SocketIoUtils.OnCallObject call = new SocketIoUtils.OnCallObject();
                call.channelName = info.getChannelName();
                call.rtcToken = info.getRtcToken();
                call.fromUserId = info.getFromUserId();
                call.toUserId = info.getToUserId();
                call.unitPrice = info.getUnitPrice();
                call.callFreeSeconds = info.getCallFreeSeconds();
                return call;
            }
            // The marker sets only channelName and toUserId, and rtcToken, price and free seconds
            // keep their defaults. A caller must test channelName before treating the object as a
            // live channel: code 20010024 gives channelName "20010024".
            if (baseBean.getCode() == CODE_BUSY) {
                SocketIoUtils.OnCallObject busy = new SocketIoUtils.OnCallObject();
                busy.channelName = String.valueOf(CODE_BUSY);
                busy.toUserId = toUserId;
                return busy;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
