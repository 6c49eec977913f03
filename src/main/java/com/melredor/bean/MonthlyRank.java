/*
 * Models one month of a ranking: a monthName, a sortNo string and a list of RankDataBean rows.
 * Each row holds an int sort plus two nested models, UserModel and BroadcastetModel. Both models
 * have the same five fields: avatar, avatarMapPath, nickname, sort and userId. A row therefore
 * carries three sort values, one on the row and one inside each model, and nothing here keeps them
 * in step.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MonthlyRank {

    private String monthName;
    private List<RankDataBean> rankData;
    /**
     * Kept as a String, so sorting months by it compares text and "12" orders before "2"; parse it
     * first to get numeric order.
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
     * The two model fields are public with no getters or setters, so they are read and written
     * directly and are null until assigned.
     */
    public static class RankDataBean {

        public BroadcastetModel broadcastetModel;
        /**
         * A primitive int, so an unset row reads 0 rather than null.
         */
        public int sort;
        public UserModel userModel;

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        /**
         * Has the same shape as BroadcastetModel below, but the two are separate types, so a value
         * of one cannot be passed where the other is expected.
         */
        public static class UserModel {
            private String avatar;
            private String avatarMapPath;
            private String nickname;
            private int sort;
            private String userId;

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

            public String getUserId() {
                return userId;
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

            public void setSort(int sort) {
                this.sort = sort;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }

        public static class BroadcastetModel {
            private String avatar;
            private String avatarMapPath;
            private String nickname;
            private int sort;
            private String userId;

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

            public String getUserId() {
                return userId;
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

            public void setSort(int sort) {
                this.sort = sort;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }
    }
}
