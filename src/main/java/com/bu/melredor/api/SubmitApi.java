/*
 * Sends the install-referrer details through the shared service on the caller's thread and reduces
 * the reply to a boolean.
 */
package com.bu.melredor.api;

import com.melredor.bean.BaseBean;
import com.melredor.bean.InstallReferrerInfo;

import retrofit2.Response;

/**
 * Blocking report of the install referrer.
 */
public class SubmitApi {
    /**
     * True when the server took the report (code 0).
     */
    public static boolean submit(InstallReferrerInfo installReferrerInfo) {
        try {
            Response<BaseBean<Boolean>> response = ApiClient.getInstance()
                    .createService(ApiService.class)
                    .submitInstallReferrer(installReferrerInfo)
                    .execute();
            BaseBean<Boolean> baseBean = response.body();
            // A null body, a null or non-zero code, or an exception all give false. The server's
            // Boolean payload is not read.
            return baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
