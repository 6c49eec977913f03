/*
 * Fetches the OSS upload policy in one blocking call and caches it as ChatSession.configInfo,
 * which MultipartUploadApi needs before it can upload; a failure returns null.
 */
package com.bu.melredor.api;

import com.melredor.bean.BaseBean;
import com.melredor.bean.OssPolicy;

import retrofit2.Response;
import app.session.ChatSession;

public class ConfigApi2 {
    public static OssPolicy fetchConfig() {
        try {
            Response<BaseBean<OssPolicy>> response = ApiClient.getInstance()
                    .getRetrofit()
                    .create(ApiService.class)
                    .fetchOssPolicy()
                    .execute();
            BaseBean<OssPolicy> result = response.body();
            if (result != null && result.getCode() == 0) {
                OssPolicy info = result.getData();
                // A null payload is not cached, so an earlier policy survives a successful but
                // empty reply.
                if (info != null) {
                    ChatSession.getInstance().configInfo = info;
                    return info;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
