/*
 * Mutable holder for a broadcaster detail payload. It has the same scalar fields and tag lists as
 * BroadcasterDetail, but its recommendations use the nested RecommendListBean type. Each
 * recommendation carries ids, a name, an avatar path, a thumbnail URL, a gender code and a unit
 * price. All list getters return the stored list itself rather than a copy.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class BroadcasterDetailResponse {

    private String broadcasterId;
    private String channelName;
    private String broadcasterName;
    /**
     * Read with isClubService() and written with setClubService(boolean); it is false until set.
     */
    private boolean isClubService;
    /**
     * An int that stays 0 until set; this class does not fix its unit.
     */
    private int duration;
    private List<String> tagList;
    private List<String> badTagList;
    /**
     * Has no initializer, so getRecommendList() returns null until setRecommendList is called;
     * callers that iterate over it must check for null first.
     */
    private List<RecommendListBean> recommendList;

    public List<String> getBadTagList() {
        return badTagList;
    }

    public String getBroadcasterId() {
        return broadcasterId;
    }

    public String getBroadcasterName() {
        return broadcasterName;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getDuration() {
        return duration;
    }

    public List<RecommendListBean> getRecommendList() {
        return recommendList;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public boolean isClubService() {
        return isClubService;
    }

    public void setBadTagList(List<String> badTagList) {
        this.badTagList = badTagList;
    }

    public void setBroadcasterId(String broadcasterId) {
        this.broadcasterId = broadcasterId;
    }

    public void setBroadcasterName(String broadcasterName) {
        this.broadcasterName = broadcasterName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setClubService(boolean clubService) {
        isClubService = clubService;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setRecommendList(List<RecommendListBean> recommendList) {
        this.recommendList = recommendList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    /**
     * Static nested class, so instances are created without an outer BroadcasterDetailResponse and
     * hold no reference to one.
     */
    public static class RecommendListBean {

        private String broadcasterId;
        private String broadcasterName;
        private String avatarMapPath;
        /**
         * A plain int code with no validation here; an entry whose gender was never set reads as
         * 0.
         */
        private int gender;
        private String avatarThumbUrl;
        /**
         * Held as a binary double, so a price such as 0.1 is stored only approximately, and
         * summing many prices can drift in the last digits.
         */
        private double unitPrice;

        public String getAvatarMapPath() {
            return avatarMapPath;
        }

        public String getAvatarThumbUrl() {
            return avatarThumbUrl;
        }

        public String getBroadcasterId() {
            return broadcasterId;
        }

        public String getBroadcasterName() {
            return broadcasterName;
        }

        public int getGender() {
            return gender;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public void setAvatarMapPath(String avatarMapPath) {
            this.avatarMapPath = avatarMapPath;
        }

        public void setAvatarThumbUrl(String avatarThumbUrl) {
            this.avatarThumbUrl = avatarThumbUrl;
        }

        public void setBroadcasterId(String broadcasterId) {
            this.broadcasterId = broadcasterId;
        }

        public void setBroadcasterName(String broadcasterName) {
            this.broadcasterName = broadcasterName;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }
    }
}
