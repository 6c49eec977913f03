/*
 * Sends a follow request on the caller's thread and turns the BaseBean reply into true or false.
 * One server code counts as an expired session. For it, the stored login flag is cleared,
 * SplashActivity is started in a new cleared task, and several call, profile and chat screens are
 * finished. The same steps appear in UnfollowApi and FollowListApi, each with its own list of
 * screens to finish.
 */
package com.bu.melredor.api;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.bu.melredor.activity.AgoraVideoActivity;
import com.bu.melredor.activity.AnchorDetailActivity;
import com.bu.melredor.activity.AnchorVideoActivity;
import com.bu.melredor.activity.ConversationActivity;
import com.bu.melredor.activity.SplashActivity;
import com.melredor.bean.BaseBean;
import com.melredor.bean.FollowRequest;

import retrofit2.Call;
import retrofit2.Response;
import app.util.SpUtils;

public class FollowApi {
    /**
     * Every failure returns false: a null body, a null or other code, session expiry and
     * exceptions. Callers cannot tell an expired session apart from an ordinary refusal.
     */
    public static Boolean follow(Context context, FollowRequest signRequest) {
        try {
            ApiService apiService = ApiClient.getInstance().getRetrofit().create(ApiService.class);
            Call<BaseBean<Boolean>> call = apiService.postFollowRequest(
                    signRequest);
            // Blocks the calling thread until the server answers, so this must not run on the main
            // thread.
            Response<BaseBean<Boolean>> response = call.execute();
            BaseBean<Boolean> baseBean = response.body();

            // Code 0 means success; the server's Boolean payload is ignored and true is returned.
            if (baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 0) {
                return true;
            } else if (baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 10010003) {
                // The context only names the component for the Intent; ActivityUtils does the
                // launch. NEW_TASK together with CLEAR_TASK removes the activities of the existing
                // task.
                Intent intentLogin = new Intent(context, SplashActivity.class);
                intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityUtils.startActivity(intentLogin);
                // The has_login key is also cleared by the other APIs that handle code 10010003.
                SpUtils.putBoolean("has_login", false);
                // The activity-class calls run only while the given context is still alive.
                if (ActivityUtils.isActivityAlive(context)) {
                    ActivityUtils.finishActivity(AgoraVideoActivity.class);
                    ActivityUtils.finishActivity(AnchorVideoActivity.class);
                    ActivityUtils.finishActivity(AnchorDetailActivity.class);
                    ActivityUtils.finishActivity(ConversationActivity.class);
                }
                return false;
            } else {
                return false;
            }

        } catch (Exception e) {
            // Any exception, including one from a failed network call, ends as false with no
            // restart.
            e.printStackTrace();
            return false;
        }
    }
}
