/*
 * A holder filled from the strategy response by field name. It has only getters, so values change
 * only when the whole object is replaced. Every field is boxed or a list, so a key missing from
 * the response leaves null; check before unboxing, e.g. Boolean.TRUE.equals(getReviewPkg()). @Keep
 * stops the shrinker from renaming the fields that must match those keys.
 */
package com.bu.melredor.bean.result;

import androidx.annotation.Keep;

import com.melredor.bean.CoinStats;
import com.melredor.bean.FreeCallStatus;
import com.melredor.bean.TagSelection;

import java.util.List;

/**
 * The server's strategy config (ApiService.fetchStrategy), kept in ChatSession.strategyResult.
 */
@Keep
public class StrategyResult {
    /**
     * Fields named with an is prefix keep that prefix as their key, while their getters drop it
     * (getReviewPkg, getSwitchStrongGuide, getCallRearCamera).
     */
    private Boolean isReviewPkg;
    private String userServiceAccountId;
    private List<String> topOfficialUserIds;
    private List<String> reviewOfficialBlacklistUserIds;
    private CoinStats genderMatchCoin;
    private FreeCallStatus flashChatConfig;
    /**
     * These ids are Long, while the other id lists hold String, so compare them with values of the
     * matching type.
     */
    private List<Long> imSessionBroadcasterIds;
    private Integer imSessionBalance;
    private List<TagSelection> broadcasterWallTagList;
    /**
     * Region codes for the wall filter; the session list the user picks from is built from these.
     */
    private List<String> broadcasterWallRegions;
    private Boolean isSwitchStrongGuide;
    private Boolean isCallRearCamera;

    public Boolean getReviewPkg() {
        return isReviewPkg;
    }

    public String getUserServiceAccountId() {
        return userServiceAccountId;
    }

    public List<String> getTopOfficialUserIds() {
        return topOfficialUserIds;
    }

    public List<String> getReviewOfficialBlacklistUserIds() {
        return reviewOfficialBlacklistUserIds;
    }

    public CoinStats getGenderMatchCoin() {
        return genderMatchCoin;
    }

    public FreeCallStatus getFlashChatConfig() {
        return flashChatConfig;
    }

    public List<Long> getImSessionBroadcasterIds() {
        return imSessionBroadcasterIds;
    }

    public Integer getImSessionBalance() {
        return imSessionBalance;
    }

    public List<TagSelection> getBroadcasterWallTagList() {
        return broadcasterWallTagList;
    }

    public List<String> getBroadcasterWallRegions() {
        return broadcasterWallRegions;
    }

    public Boolean getSwitchStrongGuide() {
        return isSwitchStrongGuide;
    }

    public Boolean getCallRearCamera() {
        return isCallRearCamera;
    }
}
