/*
 * Holds ten configuration values in private fields with getters. Only nativeRechargeRedirect has a
 * setter, and isCanGP turns it into a yes/no flag.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class AppConfig {
    private String content;

    private String inIcon;

    private String inPkgName;

    private String inviteCode;

    private String iosAppId;

    private String nativeRechargeRedirect;

    private String pkgname;

    /**
     * This is a boxed Integer, so it can be null, and unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer rewardCoins;

    private Integer source;

    private String url;

    public String getContent() {
        return content;
    }


    public String getInIcon() {
        return inIcon;
    }

    public String getInPkgName() {
        return inPkgName;
    }


    public String getInviteCode() {
        return inviteCode;
    }


    public String getIosAppId() {
        return iosAppId;
    }

    public String getNativeRechargeRedirect() {
        return nativeRechargeRedirect;
    }


    public String getPkgname() {
        return pkgname;
    }


    public Integer getRewardCoins() {
        return rewardCoins;
    }


    public Integer getSource() {
        return source;
    }


    public String getUrl() {
        return url;
    }

    /**
     * Returns true only when nativeRechargeRedirect is exactly "1"; null, "0", " 1" and "true" all
     * give false. The null check runs first, so a missing value never throws.
     */
    public boolean isCanGP(){
        if (this.nativeRechargeRedirect != null && this.nativeRechargeRedirect.equals("1")){
            return true;
        }
        return false;
    }

    public void setNativeRechargeRedirect(String nativeRechargeRedirect) {
        this.nativeRechargeRedirect = nativeRechargeRedirect;
    }
}
