/*
 * Both methods send the same user-id lookup through the shared service and block the caller until
 * the reply. fetchStatus also treats code 10010003 as an expired session: it clears the stored
 * login flag, restarts at SplashActivity in a cleared task, and finishes the main, chat, profile,
 * block-list and leaderboard screens. fetchStatusQuiet leaves all navigation and stored state
 * alone. Both return the server's string only on code 0 and null otherwise.
 */
package com.bu.melredor.api;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.bu.melredor.activity.AnchorDetailActivity;
import com.bu.melredor.activity.BlockListActivity;
import com.bu.melredor.activity.ConversationActivity;
import com.bu.melredor.activity.LeaderboardActivity;
import com.bu.melredor.activity.MainActivity;
import com.bu.melredor.activity.SplashActivity;
import com.melredor.bean.BaseBean;

import retrofit2.Call;
import retrofit2.Response;
import app.util.SpUtils;

/**
 * Blocking lookups of a string value by user id, with and without the code-10010003 restart
 * handling.
 */
public class OnlineStatusApi {
    /**
     * The context supplies the Intent's component and the liveness check; it plays no part in the
     * request itself.
     */
    public static String fetchStatus(Context context, String userId) {
        try {
            Call<BaseBean<String>> call = ApiClient.getInstance()
                    .getRetrofit()
                    .create(ApiService.class)
                    .fetchStringByUserId(userId);
            Response<BaseBean<String>> response = call.execute();
            // The first check below unboxes getCode() with no null test. A body without a code
            // throws there, is caught, and returns null without reaching the restart branch.
            BaseBean<String> result = response.body();
            // Only code 0 returns data. The string may be null or empty.
            if (result != null && result.getCode() == 0) {
                return result.getData();
            }
            // On code 10010003 the app restarts at SplashActivity in a cleared task and has_login
            // is set to false. Five screens are then finished if the context is alive.
            if (result != null && result.getCode() != null && result.getCode() == 10010003) {
                Intent intent = new Intent(context, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The launch goes through ActivityUtils, so a context that is not an activity
                // still works, because NEW_TASK is set.
                ActivityUtils.startActivity(intent);
                // This is the same stored key the follow, unfollow and follow-list APIs clear on
                // this code.
                SpUtils.putBoolean("has_login", false);
                // isActivityAlive only checks the passed context. The listed activities are then
                // finished by class, wherever they are.
                if (ActivityUtils.isActivityAlive(context)) {
                    ActivityUtils.finishActivity(AnchorDetailActivity.class);
                    ActivityUtils.finishActivity(BlockListActivity.class);
                    ActivityUtils.finishActivity(MainActivity.class);
                    ActivityUtils.finishActivity(ConversationActivity.class);
                    ActivityUtils.finishActivity(LeaderboardActivity.class);
                }
                // This null looks the same as an ordinary failure, so callers cannot tell that a
                // restart was started.
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same request, but code 10010003 gets no special handling. Use this when no context is
     * available or a restart is not wanted.
     */
    public static String fetchStatusQuiet(String userId) {
        // No context is needed because nothing here starts or finishes activities.
        try {
            Response<BaseBean<String>> response = ApiClient.getInstance()
                    .getRetrofit()
                    .create(ApiService.class)
                    .fetchStringByUserId(userId)
                    .execute();
            // getCode() is unboxed without a null check here too; a missing code throws and ends
            // as null.
            BaseBean<String> result = response.body();
            // Every non-zero code, including 10010003, simply yields null.
            if (result != null && result.getCode() == 0) {
                return result.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
