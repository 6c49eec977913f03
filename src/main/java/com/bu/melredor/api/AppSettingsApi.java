/*
 * Fetches the recharge dialog info, caches it in ChatSession.versionInfo and returns it. A missing
 * body, a non-zero code or any exception yields null and leaves the cached value unchanged.
 */
package com.bu.melredor.api;

import com.melredor.bean.BaseBean;
import com.melredor.bean.RechargeDialogInfo;

import retrofit2.Call;
import retrofit2.Response;
import app.session.ChatSession;

public class AppSettingsApi {
    public static RechargeDialogInfo fetchAppSettings() {
        try {
            ApiService apiService = ApiClient.getInstance().getRetrofit().create(ApiService.class);
            Call<BaseBean<RechargeDialogInfo>> call = apiService.fetchRechargeDialogInfo();
            Response<BaseBean<RechargeDialogInfo>> response = call.execute();
            BaseBean<RechargeDialogInfo> baseBean = response.body();
            if (baseBean != null && baseBean.getCode() == 0) {
                ChatSession.getInstance().versionInfo = baseBean.getData();
                return baseBean.getData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
