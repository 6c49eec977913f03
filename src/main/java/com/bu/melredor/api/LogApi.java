/*
 * Uploads purchase-event logs on the caller's thread. The input is either a list of LogBean or a
 * ready JSON string. Both entry points build a RequestBody and share one private post, so they
 * return under the same rules.
 */
package com.bu.melredor.api;

import com.melredor.bean.BaseBean;
import com.melredor.bean.LogBean;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Blocking upload of purchase-event logs (the purchase counterpart of LogUploader).
 */
public class LogApi {
    /**
     * The list is serialized by ApiClient.toJsonBody. An empty list is still sent.
     */
    public static Boolean uploadLogs(List<LogBean> logs) {
        return post(ApiClient.toJsonBody(logs));
    }

    /**
     * The logs already as a JSON array string.
     */
    public static Boolean uploadLogs(String logsJson) {
        // The string is sent as is, with a UTF-8 JSON media type; its contents are not checked to
        // be valid JSON.
        return post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), logsJson));
    }

    private static Boolean post(RequestBody body) {
        try {
            BaseBean<Boolean> result = ApiClient.getInstance()
                    .createService(ApiService.class)
                    .uploadPurchaseLog(body)
                    .execute()
                    .body();
            // Only code 0 counts as success; the Boolean payload the server returns is not read.
            return result != null && result.getCode() != null && result.getCode() == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
