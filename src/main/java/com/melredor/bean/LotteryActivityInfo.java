/*
 * Read-only description of a lottery activity: business type, picture, type, jump URL and a
 * first-lottery flag, which is false unless populated.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class LotteryActivityInfo {

    private String bizType;

    private String pic;
    private String type;

    private String jumpUrl;

    private boolean isFirstLottery;

    public String getBizType() {
        return bizType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getPic() {
        return pic;
    }

    public String getType() {
        return type;
    }

    public boolean isFirstLottery() {
        return isFirstLottery;
    }
}
