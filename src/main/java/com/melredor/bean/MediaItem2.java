/*
 * Read-only record of one media item: ids, type, paths, thumbnail and full URLs, a sort position
 * and a coin amount. It implements Serializable and is marked @Keep. No setter or constructor
 * assigns the fields, so they stay null unless written by reflection or deserialization. Any field
 * added must itself be Serializable or transient.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * item
 */
@Keep
public class MediaItem2 implements Serializable {

    /**
     * coins and sort are boxed Integers, so they can be null, and unboxing them into an int
     * without a check throws NullPointerException.
     */
    private Integer      coins;
    private String       mediaId;
    private String       mediaPath;
    private String       mediaType;
    private String       mediaUrl;
    private String       middleThumbUrl;
    private String              thumbUrl;
    private Integer             sort;
    private String              userId;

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

    @Override
    public String toString() {
        // Labels the output Bj and lists mediaId and userId first, in an order unlike the
        // declarations.
        return "Bj{" +
                "mediaId='" + mediaId + '\'' +
                ", userId='" + userId + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", mediaPath='" + mediaPath + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", mediaUrl='" + mediaUrl + '\'' +
                ", sort=" + sort +
                ", coins=" + coins +
                ", middleThumbUrl='" + middleThumbUrl + '\'' +
                '}';
    }
}
