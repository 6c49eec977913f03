/*
 * Describes one media item: its ids, path, URLs, a type string, a coin count and a sort position.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class MediaItem3 {

    /**
     * The class defines only getters, so its own code never assigns these private fields and they
     * stay null unless set reflectively. The coins and sort fields are boxed and may also be null.
     */
    private Integer coins;
    private String mediaId;
    private String mediaPath;
    private String mediaType;
    private String mediaUrl;
    private String middleThumbUrl;
    private Integer sort;
    private String thumbUrl;

    private String userId;

    public Integer getCoins() {
        return coins;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMiddleThumbUrl() {
        return middleThumbUrl;
    }

    public Integer getSort() {
        return sort;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getUserId() {
        return userId;
    }
}
