/*
 * Holds a user's full profile and lets code read and change it field by field: the implicit
 * no-argument constructor leaves every field null, and each field except registerCountry has both
 * a getter and a setter. It groups identity, coin balance, three sets of avatar links (personal,
 * club and horizontal), locale, account and notification flags, per-minute prices, tags and media.
 * The list fields are stored and returned by reference, so an instance shares its lists with
 * whoever set or read them. toString renders most fields on one line.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UserInfo2 {

    //用户ID
    private String userId;
    /**
     * Stored as given with no range check and no named values in this class; setUserType accepts
     * null as well.
     */
    private Integer userType;
    //昵称
    private String nickname;
    //年龄
    private Integer age;
    /**
     * Integer status with no meaning defined in this class; setAuditStatus stores any value,
     * including null.
     */
    private Integer auditStatus;
    /**
     * Boxed Boolean with three states: true, false, and null when never set; its accessors are
     * getInternal and setInternal, dropping the is prefix as every is-prefixed field here does.
     */
    private Boolean isInternal;
    //头像
    private String avatar;
    //账户虚拟币
    private Integer availableCoins;
    /**
     * The three personal avatar links sit beside avatar and each has its own setter; none is
     * derived from another, so changing one leaves the rest as they were.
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
    //注册国家
    private String registerCountry;
    //包名
    private String pkgName;
    //是否为家族成员
    private Boolean isClub;
    //关注量
    private Integer followNum;
    private Boolean isAnswer;
    //ture是拉黑用户
    private Boolean isBlock;
    private Boolean isHavePassword;
    /**
     * isRecharge has no link to availableCoins; setting it does not change the balance, and the
     * reverse also holds.
     */
    private Boolean isRecharge;
    //true为关闭音视频来电声音提示
    private Boolean isSwitchNotDisturbCall;
    //true为关闭聊天文本声音提示
    private Boolean isSwitchNotDisturbIm;
    //ture是vip
    private Boolean isVip;
    //用户等级
    private Integer level;
    //融云token
    private String rongcloudToken;
    //累计点赞
    private Integer praiseNum;
    //用户标签
    private List<UserTag> tagDetails;
    /**
     * Plain strings kept apart from tagDetails; setting either list leaves the other unchanged, so
     * the two may hold different tags.
     */
    private List<String> tagsList;
    //家族头像地址
    private String clubAvatarThumbUrl;
    //家族头像
    private String clubAvatar;
    //家族完整地址
    private String clubAvatarUrl;
    /**
     * Club avatar links, like the personal and horizontal groups, are set one at a time; nothing
     * here keeps the four club fields in step.
     */
    private String clubAvatarMiddleThumbUrl;
    private String about;
    //用户普通人呼态的每分钟金额
    private Integer unitPrice;
    //用户如果是博主的级别
    private Integer grade;
    //用户如果是博主的Vip呼态的每分钟金额
    private Integer vipUnitPrice;
    //是否接受多人视频
    private Boolean acceptMultipleCall;
    //true为博主正处于试用期
    private Boolean isProbationPeriod;
    /**
     * Horizontal avatar group of four fields with independent setters, each stored as given.
     */
    private String horizontalAvatar;
    //横版头像url
    private String horizontalAvatarUrl;
    //小图地址
    private String horizontalAvatarThumbUrl;
    //中图地址
    private String horizontalAvatarMiddleThumbUrl;
    /**
     * A String here, whereas UserBrief keeps vipExpiryTime as an Integer, so moving the value
     * between the two classes needs a conversion; toString does not print it.
     */
    private String vipExpiryTime;
    private Boolean isReview;
    /**
     * isReview and isMultiple are plain flags with getReview/getMultiple and setReview/setMultiple
     * accessors; null means never set.
     */
    private Boolean isMultiple;
    //媒体文件列表
    private List<MediaItem2> mediaList;
    private String email;

    public String getAbout() {
        return about;
    }

    public Boolean getAcceptMultipleCall() {
        return acceptMultipleCall;
    }

    public Integer getAge() {
        return age;
    }

    /**
     * isAnswer is read through getAnswer; returns null, not false, when the flag was never set, so
     * Boolean.TRUE.equals on the result gives a null-tolerant test.
     */
    public Boolean getAnswer() {
        return isAnswer;
    }

    public Integer getAuditStatus() {
        return auditStatus;
    }

    /**
     * Returns the boxed balance; unboxing a null result for arithmetic throws
     * NullPointerException.
     */
    public Integer getAvailableCoins() {
        return availableCoins;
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

    public Boolean getBlock() {
        return isBlock;
    }

    public Boolean getClub() {
        return isClub;
    }

    public String getClubAvatar() {
        return clubAvatar;
    }

    public String getClubAvatarMiddleThumbUrl() {
        return clubAvatarMiddleThumbUrl;
    }

    public String getClubAvatarThumbUrl() {
        return clubAvatarThumbUrl;
    }

    public String getClubAvatarUrl() {
        return clubAvatarUrl;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public Integer getFollowNum() {
        return followNum;
    }

    public Integer getGender() {
        return gender;
    }

    public Integer getGrade() {
        return grade;
    }

    public Boolean getHavePassword() {
        return isHavePassword;
    }

    public String getHorizontalAvatar() {
        return horizontalAvatar;
    }

    public String getHorizontalAvatarMiddleThumbUrl() {
        return horizontalAvatarMiddleThumbUrl;
    }

    public String getHorizontalAvatarThumbUrl() {
        return horizontalAvatarThumbUrl;
    }

    public String getHorizontalAvatarUrl() {
        return horizontalAvatarUrl;
    }

    public Boolean getInternal() {
        return isInternal;
    }

    public String getLanguage() {
        return language;
    }

    public Integer getLevel() {
        return level;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the result show up in
     * this object.
     */
    public List<MediaItem2> getMediaList() {
        return mediaList;
    }

    public Boolean getMultiple() {
        return isMultiple;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPkgName() {
        return pkgName;
    }

    public Integer getPraiseNum() {
        return praiseNum;
    }

    public Boolean getProbationPeriod() {
        return isProbationPeriod;
    }

    public Boolean getRecharge() {
        return isRecharge;
    }

    /**
     * registerCountry has no setter and is absent from toString, so it keeps whatever value it was
     * filled with and does not appear in that output.
     */
    public String getRegisterCountry() {
        return registerCountry;
    }

    public Boolean getReview() {
        return isReview;
    }

    public String getRongcloudToken() {
        return rongcloudToken;
    }

    public Boolean getSwitchNotDisturbCall() {
        return isSwitchNotDisturbCall;
    }

    public Boolean getSwitchNotDisturbIm() {
        return isSwitchNotDisturbIm;
    }

    /**
     * Same list instance as the field; edits to it change this object's tags.
     */
    public List<UserTag> getTagDetails() {
        return tagDetails;
    }

    public List<String> getTagsList() {
        return tagsList;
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
     * Returned as the raw String; no parsing to a time value happens here.
     */
    public String getVipExpiryTime() {
        return vipExpiryTime;
    }

    public Integer getVipUnitPrice() {
        return vipUnitPrice;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setAcceptMultipleCall(Boolean acceptMultipleCall) {
        this.acceptMultipleCall = acceptMultipleCall;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setAnswer(Boolean answer) {
        // Assigns without this because the parameter name differs from the field; the other
        // is-prefixed setters follow the same pattern.
        isAnswer = answer;
    }

    public void setAuditStatus(Integer auditStatus) {
        this.auditStatus = auditStatus;
    }

    /**
     * Replaces the balance outright with no arithmetic or check; to apply a change, compute the
     * new total first, for example 120 coins minus a 30-coin charge gives setAvailableCoins(90).
     */
    public void setAvailableCoins(Integer availableCoins) {
        this.availableCoins = availableCoins;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarMiddleThumbUrl(String avatarMiddleThumbUrl) {
        this.avatarMiddleThumbUrl = avatarMiddleThumbUrl;
    }

    public void setAvatarThumbUrl(String avatarThumbUrl) {
        this.avatarThumbUrl = avatarThumbUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Birthday is a free String, not checked against age; setAge and setBirthday are independent,
     * so the two can disagree.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBlock(Boolean block) {
        isBlock = block;
    }

    public void setClub(Boolean club) {
        isClub = club;
    }

    public void setClubAvatar(String clubAvatar) {
        this.clubAvatar = clubAvatar;
    }

    public void setClubAvatarMiddleThumbUrl(String clubAvatarMiddleThumbUrl) {
        this.clubAvatarMiddleThumbUrl = clubAvatarMiddleThumbUrl;
    }

    public void setClubAvatarThumbUrl(String clubAvatarThumbUrl) {
        this.clubAvatarThumbUrl = clubAvatarThumbUrl;
    }

    public void setClubAvatarUrl(String clubAvatarUrl) {
        this.clubAvatarUrl = clubAvatarUrl;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFollowNum(Integer followNum) {
        this.followNum = followNum;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public void setHavePassword(Boolean havePassword) {
        isHavePassword = havePassword;
    }

    public void setHorizontalAvatar(String horizontalAvatar) {
        this.horizontalAvatar = horizontalAvatar;
    }

    public void setHorizontalAvatarMiddleThumbUrl(String horizontalAvatarMiddleThumbUrl) {
        this.horizontalAvatarMiddleThumbUrl = horizontalAvatarMiddleThumbUrl;
    }

    public void setHorizontalAvatarThumbUrl(String horizontalAvatarThumbUrl) {
        this.horizontalAvatarThumbUrl = horizontalAvatarThumbUrl;
    }

    public void setHorizontalAvatarUrl(String horizontalAvatarUrl) {
        this.horizontalAvatarUrl = horizontalAvatarUrl;
    }

    public void setInternal(Boolean anInternal) {
        isInternal = anInternal;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * Keeps the passed list by reference, so later changes to that list by its owner also change
     * this object's media list; passing null clears it.
     */
    public void setMediaList(List<MediaItem2> mediaList) {
        this.mediaList = mediaList;
    }

    public void setMultiple(Boolean multiple) {
        isMultiple = multiple;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPraiseNum(Integer praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setProbationPeriod(Boolean probationPeriod) {
        isProbationPeriod = probationPeriod;
    }

    public void setRecharge(Boolean recharge) {
        isRecharge = recharge;
    }

    public void setReview(Boolean review) {
        isReview = review;
    }

    public void setRongcloudToken(String rongcloudToken) {
        this.rongcloudToken = rongcloudToken;
    }

    /**
     * True turns off call sound prompts; it is independent of setSwitchNotDisturbIm.
     */
    public void setSwitchNotDisturbCall(Boolean switchNotDisturbCall) {
        isSwitchNotDisturbCall = switchNotDisturbCall;
    }

    public void setSwitchNotDisturbIm(Boolean switchNotDisturbIm) {
        isSwitchNotDisturbIm = switchNotDisturbIm;
    }

    /**
     * Stores the list by reference, as setMediaList does; tagsList is not touched.
     */
    public void setTagDetails(List<UserTag> tagDetails) {
        this.tagDetails = tagDetails;
    }

    public void setTagsList(List<String> tagsList) {
        this.tagsList = tagsList;
    }

    /**
     * unitPrice and vipUnitPrice are set separately and nothing here chooses between them by
     * isVip; the caller picks which rate applies.
     */
    public void setUnitPrice(Integer unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    /**
     * Changes only the flag; vipExpiryTime and vipUnitPrice stay as they were and must be set
     * separately if they are to match.
     */
    public void setVip(Boolean vip) {
        isVip = vip;
    }

    public void setVipExpiryTime(String vipExpiryTime) {
        this.vipExpiryTime = vipExpiryTime;
    }

    public void setVipUnitPrice(Integer vipUnitPrice) {
        this.vipUnitPrice = vipUnitPrice;
    }

    /**
     * Builds one line labelled UserInfo, not UserInfo2; string fields are wrapped in single
     * quotes, null values print as null, and lists print through their elements' toString, so
     * UserTag entries show Object's default form since UserTag does not override it.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "userId='" + userId + '\'' +
                ", userType=" + userType +
                ", nickname='" + nickname + '\'' +
                ", age=" + age +
                ", auditStatus=" + auditStatus +
                ", isInternal=" + isInternal +
                ", avatar='" + avatar + '\'' +
                ", availableCoins=" + availableCoins +
                ", avatarMiddleThumbUrl='" + avatarMiddleThumbUrl + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", avatarThumbUrl='" + avatarThumbUrl + '\'' +
                ", birthday='" + birthday + '\'' +
                ", gender=" + gender +
                ", language='" + language + '\'' +
                ", country='" + country + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", isClub=" + isClub +
                ", followNum=" + followNum +
                ", isAnswer=" + isAnswer +
                ", isBlock=" + isBlock +
                ", isHavePassword=" + isHavePassword +
                ", isRecharge=" + isRecharge +
                ", isSwitchNotDisturbCall=" + isSwitchNotDisturbCall +
                ", isSwitchNotDisturbIm=" + isSwitchNotDisturbIm +
                ", isVip=" + isVip +
                ", level=" + level +
                ", rongcloudToken='" + rongcloudToken + '\'' +
                ", praiseNum=" + praiseNum +
                ", tagDetails=" + tagDetails +
                ", tagsList=" + tagsList +
                ", clubAvatarThumbUrl='" + clubAvatarThumbUrl + '\'' +
                ", clubAvatar='" + clubAvatar + '\'' +
                ", clubAvatarUrl='" + clubAvatarUrl + '\'' +
                ", clubAvatarMiddleThumbUrl='" + clubAvatarMiddleThumbUrl + '\'' +
                ", about='" + about + '\'' +
                ", unitPrice=" + unitPrice +
                ", grade=" + grade +
                ", vipUnitPrice=" + vipUnitPrice +
                ", acceptMultipleCall=" + acceptMultipleCall +
                ", isProbationPeriod=" + isProbationPeriod +
                ", horizontalAvatar='" + horizontalAvatar + '\'' +
                ", horizontalAvatarUrl='" + horizontalAvatarUrl + '\'' +
                ", horizontalAvatarThumbUrl='" + horizontalAvatarThumbUrl + '\'' +
                ", horizontalAvatarMiddleThumbUrl='" + horizontalAvatarMiddleThumbUrl + '\'' +
                ", isReview=" + isReview +
                ", isMultiple=" + isMultiple +
                ", mediaList=" + mediaList +
                ", email='" + email + '\'' +
                '}';
    }
}
