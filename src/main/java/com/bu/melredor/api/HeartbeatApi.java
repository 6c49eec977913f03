/*
 * Sends one keep-alive request on the caller's thread and reports whether the server answered with
 * code 0.
 */
package com.bu.melredor.api;

import com.melredor.bean.BaseBean;

import retrofit2.Response;

/**
 * Blocking HTTP keep-alive sent while the socket is connected.
 */
public class HeartbeatApi {
    /**
     * Returns false on a null body, a null or non-zero code, or an exception. The return type is
     * Boolean, but the result is never null.
     */
    public static Boolean ping() {
        try {
            Response<BaseBean<Boolean>> response = ApiClient.getInstance()
                    .createService(ApiService.class)
                    .heartbeat()
                    .execute();
            BaseBean<Boolean> baseBean = response.body();
            return baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
