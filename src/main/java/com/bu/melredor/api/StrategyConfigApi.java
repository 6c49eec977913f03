package com.bu.melredor.api;

import android.util.Log;

import com.melredor.bean.BaseBean;
import com.bu.melredor.bean.result.StrategyResult;

import retrofit2.Call;
import retrofit2.Response;
import session.AppConfig;

public class StrategyConfigApi {
    /**
     * Copies fields of the strategy result into AppConfig and returns true only if every step
     * succeeds.
     */
    public static boolean syncStrategyConfig() {
        try {
            ApiService apiService = ApiClient.getInstance().createService(ApiService.class);
            Call<BaseBean<StrategyResult>> call = apiService.fetchStrategy();
            Response<BaseBean<StrategyResult>> response = call.execute();
            BaseBean<StrategyResult> baseBean = response.body();
            if (baseBean != null && baseBean.getCode() == 0) {
                // The whole result is stored first, so if a later getter throws, AppConfig is left
                // partly updated while false is returned.
                AppConfig.getInstance().strategyResult = baseBean.getData();
                AppConfig.getInstance().online = baseBean.getData().getReviewPkg();
                AppConfig.getInstance().token = baseBean.getData().getUserServiceAccountId();
                AppConfig.getInstance().balanceInfo = baseBean.getData().getGenderMatchCoin();
                AppConfig.getInstance().callRecord = baseBean.getData().getFlashChatConfig();
                AppConfig.getInstance().timestamps = baseBean.getData().getImSessionBroadcasterIds();
                AppConfig.getInstance().pageIndex = baseBean.getData().getImSessionBalance();
                // A null review-package value throws here, after all the fields are set, so the
                // call still returns false.
                Log.v("ConfigStrategyProtocol", baseBean.getData().getReviewPkg().toString());
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;

        }

    }
}
