/*
 * Posts an AvatarInfo through the shared ApiClient's Retrofit service and reduces the reply to one
 * boolean. The caller's thread is blocked until the request finishes or fails.
 */
package com.bu.melredor.api;

import com.melredor.bean.AvatarInfo;
import com.melredor.bean.BaseBean;
import com.melredor.bean.MediaItem3;

import retrofit2.Response;

/**
 * Sends avatar info and reports only whether the server accepted it.
 */
public class AvatarUpdateApi {
    public static boolean updateAvatar(AvatarInfo avatarInfo) {
        try {
            // execute() runs the request synchronously, so callers must be off the main thread. A
            // non-2xx reply gives a null body and so ends as false.
            Response<BaseBean<MediaItem3>> response = ApiClient.getInstance()
                    .getRetrofit()
                    .create(ApiService.class)
                    .postAvatarInfo(avatarInfo)
                    .execute();
            BaseBean<MediaItem3> result = response.body();
            // The returned MediaItem3 payload is ignored. Code 0 means true; anything else,
            // including an exception, means false.
            if (result != null && result.getCode() == 0) {
                return true;
            }
        } catch (Exception e) {
            // The stack trace is printed and the exception goes no further; control falls through
            // to the false below.
            e.printStackTrace();
        }
        return false;
    }
}
