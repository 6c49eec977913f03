/*
 * Posts a block-user request and turns the server's code into a boolean, where zero means success.
 * Code 10010003 also sends the user to the splash screen, clears the "has_login" flag and closes
 * the video and conversation screens. Every other outcome, exceptions included, returns false. The
 * network call blocks the calling thread.
 */
package com.bu.melredor.api;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.bu.melredor.activity.AnchorVideoActivity;
import com.bu.melredor.activity.ConversationActivity;
import com.bu.melredor.activity.SplashActivity;
import com.melredor.bean.BaseBean;
import com.melredor.bean.BlockUserRequest;

import retrofit2.Call;
import retrofit2.Response;
import app.util.SpUtils;

public class ChatAuthChecker {
    public static Boolean checkChatAuth(Context context, BlockUserRequest blockUserRequest) {
        try {
            ApiService apiService = ApiClient.getInstance().getRetrofit().create(ApiService.class);
            Call<BaseBean<Boolean>> call = apiService.postBlockUserRequest(
                    blockUserRequest);
            Response<BaseBean<Boolean>> response = call.execute();
            BaseBean<Boolean> baseBean = response.body();

            if (baseBean != null && baseBean.getCode() == 0) {
                return true;
            } else if (baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 10010003) {
                Intent intentLogin = new Intent(context, SplashActivity.class);
                // NEW_TASK lets the splash screen start from a context that may not be an
                // activity. CLEAR_TASK empties the existing task so the user cannot go back to the
                // old screens.
                intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityUtils.startActivity(intentLogin);
                SpUtils.putBoolean("has_login", false);

                // The two activities are finished only while the passed context is still alive.
                if (ActivityUtils.isActivityAlive(context)) {
                    ActivityUtils.finishActivity(AnchorVideoActivity.class);
                    ActivityUtils.finishActivity(ConversationActivity.class);
                }

                return false;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
