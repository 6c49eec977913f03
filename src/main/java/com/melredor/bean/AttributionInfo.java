/*
 * Collects attribution strings for one device and user; callers fill them through setters, and the
 * class exposes no getters. Building an instance reads the app's package name and the Android ID
 * right away, while every other field starts as an empty string.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

import com.bu.melredor.MyApplication;

import com.blankj.utilcode.util.DeviceUtils;

@Keep
public class AttributionInfo {
    /**
     * This runs during construction, so MyApplication.getInstance() must already return the live
     * application; if it returned null, creating this object would throw a NullPointerException.
     */
    private String pkg = MyApplication.getInstance().getPackageName();
    /**
     * Unset fields hold "" rather than null; a field becomes null only if a setter is called with
     * null.
     */
    private String ver = "";
    /**
     * Read through the utility library during construction; setDeviceId can overwrite it later.
     */
    private String deviceId = DeviceUtils.getAndroidID();
    private String userId = "";
    private String utmSource = "";
    private String adgroupId = "";
    private String adset = "";
    private String adsetId = "";
    private String afStatus = "";
    private String agency = "";
    private String afChannel = "";
    private String campaign = "";
    private String campaignId = "";


    public void setAdgroupId(String adgroupId) {
        this.adgroupId = adgroupId;
    }

    public void setAdset(String adset) {
        this.adset = adset;
    }

    public void setAdsetId(String adsetId) {
        this.adsetId = adsetId;
    }

    public void setAfChannel(String afChannel) {
        this.afChannel = afChannel;
    }

    public void setAfStatus(String afStatus) {
        this.afStatus = afStatus;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUtmSource(String utmSource) {
        this.utmSource = utmSource;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
