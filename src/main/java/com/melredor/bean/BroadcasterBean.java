/*
 * Holds one broadcaster's profile, price and media paths as a plain mutable record, with a getter
 * and setter for each field and no logic. The @Keep annotation stops code shrinking from removing
 * or renaming the class and its members, so field and accessor names stay as declared.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class BroadcasterBean {

    private String broadcasterId;
    private String broadcasterName;
    private String avatarMapPath;
    private String avatarThumbUrl;
    /**
     * Numeric fields default to 0 when never set, so a 0 can't be told apart from a missing value.
     */
    private int    unitPrice;
    private int    gender;
    /**
     * Stored by reference: the getter returns the same list the setter received, so a change made
     * through either side shows in the other, and it is null until set.
     */
    private List<String> videoMapPaths;

    private int countdown;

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

    public int getCountdown() {
        return countdown;
    }

    public int getGender() {
        return gender;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public List<String> getVideoMapPaths() {
        return videoMapPaths;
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

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setVideoMapPaths(List<String> videoMapPaths) {
        this.videoMapPaths = videoMapPaths;
    }
}
