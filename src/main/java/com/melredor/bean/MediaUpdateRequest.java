/*
 * Collects the values for one media change: an action type, coins, a media path and type, and ids
 * of media to delete or replace. They are exposed both as public fields and through accessors.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class MediaUpdateRequest {

    public Integer actionType;
    public Integer coins;
    public String deleteMediaId;
    public String mediaPath;
    public String mediaType;
    public Integer replaceMediaId;

    public Integer getActionType() {
        return actionType;
    }

    public Integer getCoins() {
        return coins;
    }

    public String getDeleteMediaId() {
        return deleteMediaId;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getMediaType() {
        return mediaType;
    }

    public Integer getReplaceMediaId() {
        return replaceMediaId;
    }

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }

    public void setCoins(Integer coins) {
        this.coins = coins;
    }

    public void setDeleteMediaId(String deleteMediaId) {
        this.deleteMediaId = deleteMediaId;
    }

    /**
     * Copies the path out of the given AvatarInfo instead of taking a String. A null avatarInfo
     * throws NullPointerException, and a null path inside it leaves mediaPath null.
     */
    public void setMediaPath(AvatarInfo avatarInfo) {
        this.mediaPath = avatarInfo.getAvatarPath();
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setReplaceMediaId(Integer replaceMediaId) {
        this.replaceMediaId = replaceMediaId;
    }
}
