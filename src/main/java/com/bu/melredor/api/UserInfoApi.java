/*
 * Fetches a random anchor and reloads the session's own profile with blocking Retrofit calls, so
 * fetchRandomUser must run off the main thread. refresh posts a task with zero delay, and that
 * task hands the network fetch to ThreadUtils.execute. Both paths swallow failures:
 * fetchRandomUser turns them into null, and refresh leaves ChatSession.userProfile as it was.
 */
package com.bu.melredor.api;

import com.melredor.bean.BaseBean;
import com.melredor.bean.UserInfo2;

import retrofit2.Response;
import app.session.ChatSession;
import app.util.ThreadUtils;

/**
 * Blocking user fetches that are not PriceFormatter's: a random anchor (shown while matching) and
 * the refresh of the own profile.
 */
public class UserInfoApi {
    /**
     * A random anchor, or null on failure.
     */
    public static UserInfo2 fetchRandomUser() {
        try {
            Response<BaseBean<UserInfo2>> response = ApiClient.getInstance()
                    .createService(ApiService.class)
                    .fetchRandomBroadcaster()
                    .execute();
            BaseBean<UserInfo2> baseBean = response.body();
            // Only code 0 counts as success. A null body, which Retrofit gives for a non-2xx
            // response, or any other code falls through to null, and code 0 with null data also
            // returns null.
            if (baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 0) {
                return baseBean.getData();
            }
        } catch (Exception e) {
            // Network and parsing exceptions are printed and reduced to the same null as a failed
            // code.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts a task that reloads the own profile on a worker into ChatSession.userProfile, and
     * returns it so the caller can cancel it.
     */
    public static Runnable refresh() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Without a profile there is no user id to reload, so the task does
                        // nothing.
                        if (ChatSession.getInstance().userProfile == null) {
                            return;
                        }
                        UserInfo2 userInfo = PriceFormatter.fetchUserInfoQuiet(ChatSession.getInstance().userProfile.getUserId());
                        // A failed fetch returns null and keeps the previous profile rather than
                        // clearing it.
                        if (userInfo != null) {
                            ChatSession.getInstance().userProfile = userInfo;
                        }
                    }
                });
            }
        };
        ThreadUtils.postDelayed(task, 0L);
        return task;
    }
}
