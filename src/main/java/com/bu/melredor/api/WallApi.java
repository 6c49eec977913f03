/*
 * Both methods make a blocking Retrofit call and return the parsed envelope unchanged, leaving the
 * code and data checks to the caller. Any exception is printed and yields null. The region variant
 * also reads the chosen region from ChatSession before the request.
 */
package com.bu.melredor.api;

import com.melredor.bean.BaseBean;
import com.melredor.bean.UserProfile;

import java.util.List;

import app.session.ChatSession;

/**
 * Blocking anchor-wall pages for a tag and sub tag, plain or filtered by the region the user
 * picked (ChatSession.selectedRegionIndex indexes the strategy's broadcasterWallRegions).
 */
public class WallApi {
    /**
     * The server's envelope as it came, or null when the request failed.
     */
    public static BaseBean<List<UserProfile>> fetchPage(String wallTag, String subTag, int page) {
        try {
            return ApiClient.getInstance()
                    .createService(ApiService.class)
                    .fetchWallPage(wallTag, subTag, page)
                    .execute()
                    .body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static BaseBean<List<UserProfile>> fetchRegionPage(String wallTag, String subTag, int page) {
        try {
            // selectedRegionIndex is the row picked in CountrySelectionDialog, whose list is pendingIds ("ALL" + regions)
            String region = ChatSession.getInstance().pendingIds.get(ChatSession.getInstance().selectedRegionIndex);
            // The region lookup sits inside the try, so an out-of-range selectedRegionIndex or a
            // missing list is caught and returns null, the same as a network failure.
            return ApiClient.getInstance()
                    .createService(ApiService.class)
                    .fetchRegionWallPage(wallTag, subTag, page, region)
                    .execute()
                    .body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
