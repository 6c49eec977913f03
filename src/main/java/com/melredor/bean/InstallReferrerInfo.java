/*
 * Write-only record of install-referrer details: install and referrer-click times, the installed
 * version and the referrer URL, each set through its own setter.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class InstallReferrerInfo {
    /**
     * Long fields default to 0 and strings to null, so any field whose setter is never called
     * keeps that default.
     */
    private long appInstallServerTime;
    private long appInstallTime;
    private String installVersion;
    private long referrerClickServerTime;
    private long referrerClickTime;
    private String referrerUrl;

    public void setAppInstallServerTime(long appInstallServerTime) {
        this.appInstallServerTime = appInstallServerTime;
    }

    public void setAppInstallTime(long appInstallTime) {
        this.appInstallTime = appInstallTime;
    }

    public void setInstallVersion(String installVersion) {
        this.installVersion = installVersion;
    }

    public void setReferrerClickServerTime(long referrerClickServerTime) {
        this.referrerClickServerTime = referrerClickServerTime;
    }

    public void setReferrerClickTime(long referrerClickTime) {
        this.referrerClickTime = referrerClickTime;
    }

    public void setReferrerUrl(String referrerUrl) {
        this.referrerUrl = referrerUrl;
    }
}
