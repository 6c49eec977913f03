/*
 * Loads the coin product list from the server in one blocking call, caches it in the shared
 * ChatSession as giftList and returns it. A reply with code 10010003 instead restarts the app at
 * SplashActivity and clears the saved login flag. Every other failure, including network errors,
 * returns null and leaves the cache alone.
 */
package com.bu.melredor.api;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.bu.melredor.activity.AgoraVideoActivity;
import com.bu.melredor.activity.ConversationActivity;
import com.bu.melredor.activity.MainActivity;
import com.bu.melredor.activity.SplashActivity;
import com.melredor.bean.BaseBean;
import com.melredor.bean.CoinProduct;

import java.util.ArrayList;

import retrofit2.Response;
import app.session.ChatSession;
import app.util.SpUtils;

public class CoinProductApi {
    public static ArrayList<CoinProduct> fetchCoinProducts(Context context) {
        try {
            // execute() blocks the calling thread, so this must not run on the Android main
            // thread.
            Response<BaseBean<ArrayList<CoinProduct>>> response = ApiClient.getInstance()
                    .getRetrofit()
                    .create(ApiService.class)
                    .fetchCoinProducts()
                    .execute();
            BaseBean<ArrayList<CoinProduct>> result = response.body();
            if (result != null && result.getCode() == 0) {
                ArrayList<CoinProduct> data = result.getData();
                // The list goes into ChatSession.giftList, even when it is null, before it is
                // returned.
                ChatSession.getInstance().giftList = data;
                return data;
            }
            // Code 10010003 sends the user to SplashActivity, clears has_login and returns null.
            // giftList is left unchanged in that case.
            if (result != null && result.getCode() != null && result.getCode() == 10010003) {
                Intent intent = new Intent(context, SplashActivity.class);
                // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK drops the
                // existing back stack so SplashActivity becomes the only task root.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityUtils.startActivity(intent);
                SpUtils.putBoolean("has_login", false);
                // The three screens are closed only when the passed context is still a live
                // activity; otherwise only the new task and the cleared flag take effect.
                if (ActivityUtils.isActivityAlive(context)) {
                    ActivityUtils.finishActivity(AgoraVideoActivity.class);
                    ActivityUtils.finishActivity(ConversationActivity.class);
                    ActivityUtils.finishActivity(MainActivity.class);
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null; // 请求失败或登录异常
    }


}
