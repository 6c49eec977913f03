/*
 * Posts attribution data in one blocking call and turns the reply into a Boolean, so callers see
 * only success or failure.
 */
package com.bu.melredor.api;

import com.melredor.bean.AttributionInfo;
import com.melredor.bean.BaseBean;

import retrofit2.Response;

public class AdSubmitApi {
    public static Boolean submitAd(AttributionInfo attributionInfo) {
        try {
            Response<BaseBean<Boolean>> response = ApiClient.getInstance()
                    .getRetrofit()
                    .create(ApiService.class)
                    .postBooleanAd(attributionInfo)
                    .execute();
            BaseBean<Boolean> result = response.body();
            // Only a parsed body with code 0 counts as success; an HTTP error, where body() is
            // null, falls through to FALSE.
            if (result != null && result.getCode() == 0) {
                return Boolean.TRUE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }
}
