/*
 * Read-only summary of a user: identity, profile text, avatar links in several sizes, locale,
 * follow and VIP flags, level, per-minute price and online status. No setter or constructor
 * assigns the fields, so every getter returns null for any value not filled from outside, as by
 * reflection.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

/**
 * 用户简要信息
 */
@Keep
public class UserBrief {

    //用户ID
    private String userId;
    private Integer userType;
    //昵称
    private String nickname;
    //年龄
    private Integer age;
    //头像
    private String avatar;
    /**
     * One of three avatar links kept beside avatar; none is derived from another, so each may be
     * null on its own.
     */
    private String avatarMiddleThumbUrl;
    private String avatarUrl;
    private String avatarThumbUrl;
    //生日
    private String birthday;
    //性别
    private Integer gender;
    //选择的语言
    private String language;
    //国家
    private String country;
    //true为特殊关注
    private Boolean isSpecialFollow;
    //ture是vip
    private Boolean isVip;
    //用户等级
    private Integer level;
    private String about;
    //用户普通人呼态的每分钟金额
    private Integer unitPrice;
    private String favors;
    //Vip失效时间
    private Integer vipExpiryTime;

    private String onlineStatus;

    public String getAbout() {
        return about;
    }

    public Integer getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarMiddleThumbUrl() {
        return avatarMiddleThumbUrl;
    }

    public String getAvatarThumbUrl() {
        return avatarThumbUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountry() {
        return country;
    }

    public String getFavors() {
        return favors;
    }

    public Integer getGender() {
        return gender;
    }

    public String getLanguage() {
        return language;
    }

    public Integer getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    /**
     * Boolean getters here drop the is prefix of their fields; a missing flag reads as null, not
     * false.
     */
    public Boolean getSpecialFollow() {
        return isSpecialFollow;
    }

    public Integer getUnitPrice() {
        return unitPrice;
    }

    public String getUserId() {
        return userId;
    }

    public Integer getUserType() {
        return userType;
    }

    public Boolean getVip() {
        return isVip;
    }

    /**
     * Returns an Integer here, while UserInfo2 holds the same-named value as a String, so moving
     * the value between the two types needs a conversion.
     */
    public Integer getVipExpiryTime() {
        return vipExpiryTime;
    }
}
