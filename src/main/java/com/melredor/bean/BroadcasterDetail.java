/*
 * Mutable holder for one broadcaster's details: identifiers, a channel name, a duration, a
 * club-service flag, two tag lists and a list of recommended broadcasters. Each list getter
 * returns the stored list itself, so a caller's changes to that list show up in this object.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class BroadcasterDetail{
    private String broadcasterId;

    private String broadcasterName;

    private String channelName;

    private int duration;

    /**
     * Accessors follow the boolean bean pattern: isClubService() reads the flag and
     * setClubService(boolean) writes it.
     */
    private boolean isClubService;

    private List<String> tagList;

    /**
     * Starts as an empty list, so getRecommendList() returns non-null unless
     * setRecommendList(null) is called. tagList and badTagList have no initializer and start as
     * null.
     */
    private List<BroadcasterBean> recommendList=new ArrayList<>();

    public List<String> getBadTagList() {
        return badTagList;
    }

    private List<String> badTagList;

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

    public List<BroadcasterBean> getRecommendList() {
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

    public void setRecommendList(List<BroadcasterBean> recommendList) {
        this.recommendList = recommendList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }
}
