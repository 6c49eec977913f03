/*
 * Loads extra info for one user in one blocking call. Code 0 returns the data without caching it.
 * Code 10010003 restarts at SplashActivity in a cleared task and sets has_login to false. If the
 * context is a live activity, it also closes AnchorDetailActivity. Any other code, an empty HTTP
 * body or an exception returns null.
 */
package com.bu.melredor.api;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.bu.melredor.activity.AnchorDetailActivity;
import com.bu.melredor.activity.SplashActivity;
import com.melredor.bean.BaseBean;
import com.melredor.bean.UserExtraInfo;

import retrofit2.Call;
import retrofit2.Response;
import app.util.SpUtils;

public class UserExtraInfoRepository {
    public static UserExtraInfo fetchUserExtraInfo(Context context, String userId) {
        try {
            Call<BaseBean<UserExtraInfo>> call = ApiClient.getInstance().getRetrofit()
                    .create(ApiService.class)
                    .fetchUserExtraInfo(userId);
            // execute() blocks, so callers must run this off the Android main thread.
            Response<BaseBean<UserExtraInfo>> response = call.execute();
            BaseBean<UserExtraInfo> result = response.body();
            if (result != null && result.getCode() == 0) {
                return result.getData();
            }
            if (result != null && result.getCode() != null && result.getCode() == 10010003) {
                Intent intent = new Intent(context, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityUtils.startActivity(intent);
                SpUtils.putBoolean("has_login", false);
                if (ActivityUtils.isActivityAlive(context)) {
                    ActivityUtils.finishActivity(AnchorDetailActivity.class);
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
