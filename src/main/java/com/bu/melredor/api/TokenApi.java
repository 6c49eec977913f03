/*
 * Sends an invitation code and returns the server's boolean answer. A failed request, a missing
 * body or a non-zero code gives null, as does a null data field, so null does not always mean the
 * request failed.
 */
package com.bu.melredor.api;

import com.melredor.bean.BaseBean;

import retrofit2.Call;
import retrofit2.Response;

public class TokenApi {
    public static Boolean requestToken(String invitationCode) {
        try {
            ApiService apiService = ApiClient.getInstance().getRetrofit().create(ApiService.class);
            Call<BaseBean<Boolean>> call = apiService.fetchBooleanByInvitation(
                    invitationCode);
            Response<BaseBean<Boolean>> response = call.execute();
            BaseBean<Boolean> baseBean = response.body();
            if (baseBean != null && baseBean.getCode() == 0) {
                return baseBean.getData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
