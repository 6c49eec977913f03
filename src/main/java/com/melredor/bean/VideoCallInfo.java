/*
 * Carries the parameters of one video call: the two user ids, a channel name, an RTC token,
 * pricing and free-second values, the chosen video SDK code, playback settings and a nested
 * MaskConfig. Every field has a getter and setter with no checks, and toString prints them all.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class VideoCallInfo {
    /**
     * Held by reference, so changes made to this MaskConfig through another holder show here too;
     * it is null until set.
     */
    private MaskConfig broadcastMaskConfig;
    private String broadcasterUserName;

    /**
     * The numeric fields here are boxed Integers, so any of them may be null. Unboxing a null one,
     * as in int n = getUnitPrice(), throws NullPointerException.
     */
    private Integer callFreeSeconds;
    private String channelName;
    private Integer chooseVideoSdk;
    private Integer discountedPrice;
    private Integer duration;
    private String fromUserId;
    /**
     * A boxed Boolean whose getter is getGreenMode, not isGreenMode. Using it directly in an if
     * statement throws NullPointerException when it is unset, while
     * Boolean.TRUE.equals(getGreenMode()) treats null as false.
     */
    private Boolean isGreenMode;
    private String rtcToken;
    private String toUserId;
    private Integer unitPrice;
    private String videoFileUrl;
    private String videoPlayMode;

    public MaskConfig getBroadcastMaskConfig() {
        return broadcastMaskConfig;
    }

    public String getBroadcasterUserName() {
        return broadcasterUserName;
    }

    public Integer getCallFreeSeconds() {
        return callFreeSeconds;
    }

    public String getChannelName() {
        return channelName;
    }

    public Integer getChooseVideoSdk() {
        return chooseVideoSdk;
    }

    public Integer getDiscountedPrice() {
        return discountedPrice;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public Boolean getGreenMode() {
        return isGreenMode;
    }

    public String getRtcToken() {
        return rtcToken;
    }

    public String getToUserId() {
        return toUserId;
    }

    public Integer getUnitPrice() {
        return unitPrice;
    }

    public String getVideoFileUrl() {
        return videoFileUrl;
    }

    public String getVideoPlayMode() {
        return videoPlayMode;
    }

    public void setBroadcastMaskConfig(MaskConfig broadcastMaskConfig) {
        this.broadcastMaskConfig = broadcastMaskConfig;
    }

    public void setBroadcasterUserName(String broadcasterUserName) {
        this.broadcasterUserName = broadcasterUserName;
    }

    public void setCallFreeSeconds(Integer callFreeSeconds) {
        this.callFreeSeconds = callFreeSeconds;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChooseVideoSdk(Integer chooseVideoSdk) {
        this.chooseVideoSdk = chooseVideoSdk;
    }

    public void setDiscountedPrice(Integer discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setGreenMode(Boolean greenMode) {
        isGreenMode = greenMode;
    }

    public void setRtcToken(String rtcToken) {
        this.rtcToken = rtcToken;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setUnitPrice(Integer unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setVideoFileUrl(String videoFileUrl) {
        this.videoFileUrl = videoFileUrl;
    }

    public void setVideoPlayMode(String videoPlayMode) {
        this.videoPlayMode = videoPlayMode;
    }

    /**
     * Lists all fourteen fields under the label Cl in declaration order, with String fields
     * wrapped in single quotes. The nested MaskConfig goes through Object's toString, since it
     * does not override it, so it shows as class name and hash code. Null values print as null
     * instead of throwing.
     */
    @Override
    public String toString() {
        return "Cl{" +
                "broadcastMaskConfig=" + broadcastMaskConfig +
                ", broadcasterUserName='" + broadcasterUserName + '\'' +
                ", callFreeSeconds=" + callFreeSeconds +
                ", channelName='" + channelName + '\'' +
                ", chooseVideoSdk=" + chooseVideoSdk +
                ", discountedPrice=" + discountedPrice +
                ", duration=" + duration +
                ", fromUserId='" + fromUserId + '\'' +
                ", isGreenMode=" + isGreenMode +
                ", rtcToken='" + rtcToken + '\'' +
                ", toUserId='" + toUserId + '\'' +
                ", unitPrice=" + unitPrice +
                ", videoFileUrl='" + videoFileUrl + '\'' +
                ", videoPlayMode='" + videoPlayMode + '\'' +
                '}';
    }
}
