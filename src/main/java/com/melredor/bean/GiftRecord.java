/*
 * Gift code plus sender and receiver names, fixed at construction since the class has no setters.
 */
package com.melredor.bean;

/**
 * 礼物信息
 */
public class GiftRecord {

    private String giftCode;
    private String fromUserName;
    private String toUserName;

    public GiftRecord(String giftCode, String fromUserName, String toUserName) {
        this.giftCode = giftCode;
        this.fromUserName = fromUserName;
        this.toUserName = toUserName;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public String getToUserName() {
        // Maps a null receiver name to an empty string so callers need no null check; the code and
        // sender getters pass null through.
        if(toUserName==null){
            return "";
        }
        return toUserName;
    }
}
