/*
 * Stores one call entry in the local database through LitePal. Extending LitePalSupport gives each
 * instance save and delete operations, and its fields map to table columns.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

import org.litepal.crud.LitePalSupport;

@Keep
public class CallRecord extends LitePalSupport {
    private String userId;
    /**
     * A primitive long, so a record saved without setting it holds 0.
     */
    private long endTime;
    /**
     * Kept as a String, so any arithmetic on the duration requires the caller to parse it first.
     */
    private String duration;
    private String nickName;
    private String callType;
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCallType() {
        return callType;
    }

    public String getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
