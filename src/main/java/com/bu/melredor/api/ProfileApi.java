/*
 * Fetches one recharge product for a subscription request, either blocking through fetchProfile or
 * asynchronously through enqueueProfile. Only the blocking path stores the product and a start
 * timestamp in ChatSession. The asynchronous path leaves all handling, including any session
 * update, to the supplied callback.
 */
package com.bu.melredor.api;

import com.melredor.bean.BaseBean;
import com.melredor.bean.RechargeProduct;
import com.melredor.bean.SubscriptionPayRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.session.ChatSession;

public class ProfileApi {
    public static RechargeProduct fetchProfile(SubscriptionPayRequest profileRequest) {
        try {
            ApiService apiService = ApiClient.getInstance().getRetrofit().create(ApiService.class);
            Call<BaseBean<RechargeProduct>> call = apiService.fetchRechargeProduct(profileRequest);
            Response<BaseBean<RechargeProduct>> response = call.execute();
            BaseBean<RechargeProduct> baseBean = response.body();
            if (baseBean != null && baseBean.getCode() == 0) {
                ChatSession.getInstance().promotionProduct = baseBean.getData();
                // The timestamp records when the response was applied, not when the request was
                // sent.
                ChatSession.getInstance().sessionStartTime = System.currentTimeMillis();
                return baseBean.getData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void enqueueProfile(SubscriptionPayRequest profileRequest, Callback<BaseBean<RechargeProduct>> callback) {
        ApiService apiService = ApiClient.getInstance().getRetrofit().create(ApiService.class);
        Call<BaseBean<RechargeProduct>> call = apiService.fetchRechargeProduct(
                profileRequest);
        // enqueue returns at once, and Retrofit later delivers the response or failure to
        // callback, on the main thread on Android.
        call.enqueue(callback);
    }
}
