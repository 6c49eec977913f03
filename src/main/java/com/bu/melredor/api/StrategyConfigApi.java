/*
 * Fetches the strategy result and spreads it across ChatSession. The fields set are the whole
 * result, the review package, the service account id, the coin value, the flash chat config, the
 * unlocked broadcaster ids and the IM session balance. It returns true only after all of them are
 * set and the log line has run, and the call blocks the calling thread.
 */
package com.bu.melredor.api;

import android.util.Log;

import com.melredor.bean.BaseBean;
import com.bu.melredor.bean.result.StrategyResult;

import retrofit2.Call;
import retrofit2.Response;
import app.session.ChatSession;

public class StrategyConfigApi {
    public static boolean syncStrategyConfig() {
        try {
            // The service comes from ApiClient.createService, not from getRetrofit().create as in
            // the other calls here.
            ApiService apiService = ApiClient.getInstance().createService(ApiService.class);
            Call<BaseBean<StrategyResult>> call = apiService.fetchStrategy();
            Response<BaseBean<StrategyResult>> response = call.execute();
            BaseBean<StrategyResult> baseBean = response.body();
            if (baseBean != null && baseBean.getCode() == 0) {
                ChatSession.getInstance().strategyResult = baseBean.getData();
                // A null data object, or a null review package at the log call below, throws and
                // returns false. Any fields already assigned before that point stay set.
                ChatSession.getInstance().reviewPkg = baseBean.getData().getReviewPkg();
                ChatSession.getInstance().customerServiceId = baseBean.getData().getUserServiceAccountId();
                ChatSession.getInstance().balanceInfo = baseBean.getData().getGenderMatchCoin();
                ChatSession.getInstance().callRecord = baseBean.getData().getFlashChatConfig();
                ChatSession.getInstance().unlockedBroadcasterIds = baseBean.getData().getImSessionBroadcasterIds();
                ChatSession.getInstance().freeChatBalance = baseBean.getData().getImSessionBalance();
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
