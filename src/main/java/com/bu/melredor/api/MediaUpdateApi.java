/*
 * Adds or deletes a profile photo through the shared ApiClient service on the caller's thread. On
 * code 0 it returns the whole reply envelope.
 */
package com.bu.melredor.api;

import com.melredor.bean.BaseBean;
import com.melredor.bean.MediaItem2;
import com.melredor.bean.MediaUpdateRequest;

import java.util.List;

/**
 * Blocking add/delete of a photo of the own profile; the reply carries the updated media list.
 */
public class MediaUpdateApi {
    /**
     * The envelope when the server answered with code 0, else null.
     */
    public static BaseBean<List<MediaItem2>> updateMedia(MediaUpdateRequest mediaUpdateRequest) {
        try {
            BaseBean<List<MediaItem2>> baseBean = ApiClient.getInstance()
                    .createService(ApiService.class)
                    .updateMedia(mediaUpdateRequest)
                    .execute()
                    .body();
            if (baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 0) {
                // The envelope is returned rather than its data, so callers unwrap the media list
                // with getData() themselves. That data may be null.
                return baseBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
