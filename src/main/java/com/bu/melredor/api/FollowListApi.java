/*
 * Fetches one page of brief user entries on the caller's thread. A successful page replaces the
 * follow list held on the shared ChatSession. Code 10010003 counts as an expired session: the app
 * restarts at SplashActivity and the call and main screens are finished. Every other failure shows
 * a server-error toast. Every path that does not succeed returns null.
 */
package com.bu.melredor.api;

import android.content.Context;
import android.content.Intent;

import com.ao.aoboo.R;
import com.blankj.utilcode.util.ActivityUtils;
import com.bu.melredor.MyApplication;
import com.bu.melredor.activity.AgoraVideoActivity;
import com.bu.melredor.activity.AnchorDetailActivity;
import com.bu.melredor.activity.AnchorVideoActivity;
import com.bu.melredor.activity.MainActivity;
import com.bu.melredor.activity.SplashActivity;
import com.melredor.bean.BaseBean;
import com.melredor.bean.PageRequest;
import com.melredor.bean.UserBrief;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import app.session.ChatSession;
import app.util.SpUtils;
import app.util.ToastUtils2;

public class FollowListApi {
    /**
     * On failure returns null and shows a server-error toast; a session expiry returns null
     * without the toast.
     */
    public static List<UserBrief> fetchFollowList(Context context, PageRequest pageRequest) {
        try {
            ApiService apiService = ApiClient.getInstance().getRetrofit().create(ApiService.class);
            Call<BaseBean<List<UserBrief>>> call = apiService.fetchUserBriefList(pageRequest);
            Response<BaseBean<List<UserBrief>>> response = call.execute();
            // The success test below unboxes getCode() with no null check. A body without a code
            // throws there and lands in the catch, so it gets the toast and null.
            BaseBean<List<UserBrief>> baseBean = response.body();
            // On success the list is stored in ChatSession.followList and the same instance is
            // returned.
            if (baseBean != null && baseBean.getCode() == 0) {
                List<UserBrief> list = baseBean.getData();
                // ChatSession.followList is replaced outright, not merged, so each successful call
                // leaves only the latest page on the session. A null data field also clears it.
                ChatSession.getInstance().followList = list;
                return list;
            } else if (baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 10010003) {
                // NEW_TASK with CLEAR_TASK starts the splash screen as the root of a new task and
                // drops the existing task's activities.
                Intent intentLogin = new Intent(context, SplashActivity.class);
                intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityUtils.startActivity(intentLogin);
                // The stored login flag is cleared after the restart is requested. The other
                // session-expiry handlers clear the same key.
                SpUtils.putBoolean("has_login", false);
                // These calls run only while the context is alive; this list includes
                // MainActivity.
                if (ActivityUtils.isActivityAlive(context)) {
                    ActivityUtils.finishActivity(AgoraVideoActivity.class);
                    ActivityUtils.finishActivity(AnchorDetailActivity.class);
                    ActivityUtils.finishActivity(AnchorVideoActivity.class);
                    ActivityUtils.finishActivity(MainActivity.class);
                }
                // Returns early so the session-expiry path shows no toast.
                return null;
            }

        } catch (Exception e) {
            // After the stack trace is printed, control drops to the toast below and does not
            // return here.
            e.printStackTrace();
        }
        // Reached for other non-zero codes, a null body and exceptions alike; it shows a toast, so
        // it must run on a thread that can show one.
        ToastUtils2.showToast(MyApplication.getInstance().getResources().getString(R.string.Server_error));
        return null;
    }
}
