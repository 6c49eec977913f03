/*
 * Groups one month's ranking: a month name, a sort key and a list of ranked users held in the
 * nested RankDataBean. Both levels are plain mutable records. @Keep is on the outer class, and the
 * nested class carries no annotation of its own.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MonthRankBean {

    private String monthName;
    private List<RankDataBean> rankData;
    /**
     * sortNo is a string, so ordering months by it compares text rather than numbers unless it is
     * parsed first.
     */
    private String sortNo;

    public String getMonthName() {
        return monthName;
    }

    public List<RankDataBean> getRankData() {
        return rankData;
    }

    public String getSortNo() {
        return sortNo;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public void setRankData(List<RankDataBean> rankData) {
        this.rankData = rankData;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    /**
     * One user's row in a month's ranking. It is static, so it can be built on its own.
     */
    public static class RankDataBean {

        private String avatar;
        private String avatarMapPath;
        private String nickname;
        private String userId;
        /**
         * sort and totalIncomeCoins are ints and default to 0, which reads the same as a real
         * zero.
         */
        private int sort;
        private int totalIncomeCoins;
        /**
         * The field is named isShowLeaderboard but its accessors are isShowLeaderboard and
         * setShowLeaderboard, so a mapper that reads fields uses the key isShowLeaderboard while
         * one that reads accessors uses showLeaderboard.
         */
        private boolean isShowLeaderboard;

        public String getAvatar() {
            return avatar;
        }

        public String getAvatarMapPath() {
            return avatarMapPath;
        }

        public String getNickname() {
            return nickname;
        }

        public int getSort() {
            return sort;
        }

        public int getTotalIncomeCoins() {
            return totalIncomeCoins;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isShowLeaderboard() {
            return isShowLeaderboard;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setAvatarMapPath(String avatarMapPath) {
            this.avatarMapPath = avatarMapPath;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setShowLeaderboard(boolean showLeaderboard) {
            isShowLeaderboard = showLeaderboard;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setTotalIncomeCoins(int totalIncomeCoins) {
            this.totalIncomeCoins = totalIncomeCoins;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
