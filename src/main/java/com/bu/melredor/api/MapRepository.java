/*
 * Resolves a list of user IDs to a string-to-string map in one blocking call. Code 0 returns the
 * map. Code 10010003 restarts the app at SplashActivity, clears has_login and closes MainActivity.
 * Any other reply or an exception returns null, so callers cannot tell a failure from that reset.
 */
package com.bu.melredor.api;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.bu.melredor.activity.MainActivity;
import com.bu.melredor.activity.SplashActivity;
import com.melredor.bean.BaseBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import app.util.SpUtils;

public class MapRepository {
    public static Map<String, String> fetchMap(Context context, List<String> userIds) {
        try {
            Call<BaseBean<Map<String, String>>> call = ApiClient.getInstance()
                    .getRetrofit()
                    .create(ApiService.class)
                    .fetchUserMapByIds(userIds);

            Response<BaseBean<Map<String, String>>> response = call.execute();
            BaseBean<Map<String, String>> result = response.body();

            if (result != null && result.getCode() == 0) {
                // No caching here: each call goes to the server, and a null data field comes back
                // as null.
                return result.getData();
            }

            if (result != null && result.getCode() != null && result.getCode() == 10010003) {
                Intent intent = new Intent(context, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityUtils.startActivity(intent);
                SpUtils.putBoolean("has_login", false);
                if (ActivityUtils.isActivityAlive(context)) {
                    ActivityUtils.finishActivity(MainActivity.class);
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
