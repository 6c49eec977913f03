/*
 * Fetches the recharge product list for a subscription request and stores it in
 * ChatSession.rechargeProducts. When the server answers with code 10010003, it opens the splash
 * screen in a cleared task and resets "has_login". It then finishes the video, anchor detail,
 * conversation and main screens. Any other failure returns null without touching the stored list,
 * and the call blocks the calling thread.
 */
package com.bu.melredor.api;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.bu.melredor.activity.AgoraVideoActivity;
import com.bu.melredor.activity.AnchorDetailActivity;
import com.bu.melredor.activity.ConversationActivity;
import com.bu.melredor.activity.MainActivity;
import com.bu.melredor.activity.SplashActivity;
import com.melredor.bean.BaseBean;
import com.melredor.bean.RechargeProduct;
import com.melredor.bean.SubscriptionPayRequest;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import app.session.ChatSession;
import app.util.SpUtils;

public class ProfileListApi {
    public static List<RechargeProduct> queryProfiles(Context context, SubscriptionPayRequest subscriptionPayRequest) {
        try {
            ApiService apiService = ApiClient.getInstance().getRetrofit().create(ApiService.class);
            Call<BaseBean<List<RechargeProduct>>> call = apiService.fetchRechargeProductList(
                    subscriptionPayRequest);
            Response<BaseBean<List<RechargeProduct>>> response = call.execute();
            BaseBean<List<RechargeProduct>> baseBean = response.body();
            if (baseBean != null && baseBean.getCode() == 0) {
                // The same list is stored in ChatSession.rechargeProducts and returned.
                ChatSession.getInstance().rechargeProducts = baseBean.getData();
                return baseBean.getData();
            } else if (baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 10010003) {
                Intent intentLogin = new Intent(context, SplashActivity.class);
                // NEW_TASK allows a start from a non-activity context, and CLEAR_TASK removes the
                // screens already in the task.
                intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityUtils.startActivity(intentLogin);
                SpUtils.putBoolean("has_login", false);
                // The four activities are finished only while context is alive. Otherwise the
                // caller gets only the splash launch and the flag reset.
                if (ActivityUtils.isActivityAlive(context)) {
                    ActivityUtils.finishActivity(AgoraVideoActivity.class);
                    ActivityUtils.finishActivity(AnchorDetailActivity.class);
                    ActivityUtils.finishActivity(ConversationActivity.class);
                    ActivityUtils.finishActivity(MainActivity.class);
                }
                // The logout case and plain failures both return null, so callers cannot tell them
                // apart from the return value.
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
