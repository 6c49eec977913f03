/*
 * Describes a user's level: the current level, the coins recharged so far, the coins still needed,
 * and a list of UserLevel entries. Each entry pairs a level with its recharged-coin amount.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UserLevelInfo {

    private String level;
    /**
     * Coin amounts and levels are Strings here and in UserLevel, so arithmetic or numeric
     * comparison needs parsing first. Integer.parseInt throws NumberFormatException on null or
     * non-numeric text.
     */
    private String needRechargeCoins;
    private String rechargedCoins;
    private List<UserLevel> userLevelList;

    public String getLevel() {
        return level;
    }

    public String getNeedRechargeCoins() {
        return needRechargeCoins;
    }

    public String getRechargedCoins() {
        return rechargedCoins;
    }

    public List<UserLevel> getUserLevelList() {
        return userLevelList;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setNeedRechargeCoins(String needRechargeCoins) {
        this.needRechargeCoins = needRechargeCoins;
    }

    public void setRechargedCoins(String rechargedCoins) {
        this.rechargedCoins = rechargedCoins;
    }

    public void setUserLevelList(List<UserLevel> userLevelList) {
        this.userLevelList = userLevelList;
    }

    /**
     * One level step; both of its values are nullable Strings.
     */
    public static class UserLevel {
        private String level;
        private String rechargedCoins;

        public String getLevel() {
            return level;
        }

        public String getRechargedCoins() {
            return rechargedCoins;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setRechargedCoins(String rechargedCoins) {
            this.rechargedCoins = rechargedCoins;
        }
    }
}
