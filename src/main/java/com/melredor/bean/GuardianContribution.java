/*
 * Holds an int contribution total and a list of Guardian entries. Each entry gives avatar,
 * avatarMapPath, nickname, sort and userId as Strings.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GuardianContribution {

    private int contribution;
    /**
     * Null until setGuardianData is called; the list is stored by reference, not copied.
     */
    private List<Guardian> guardianData;

    public int getContribution() {
        return contribution;
    }

    public List<Guardian> getGuardianData() {
        return guardianData;
    }

    public void setContribution(int contribution) {
        this.contribution = contribution;
    }

    public void setGuardianData(List<Guardian> guardianData) {
        this.guardianData = guardianData;
    }


    /**
     * Each getter returns its field as is, with no defaults, so any of them may be null.
     */
    public static class Guardian {
        private String avatar;
        private String avatarMapPath;
        private String nickname;
        /**
         * Stored as a String, so ordering entries by it compares text: "10" sorts before "9"
         * because '1' is less than '9'. Parse it to an int first to get numeric order.
         */
        private String sort;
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

        public String getSort() {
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

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
