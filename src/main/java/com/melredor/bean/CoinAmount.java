/*
 * Holds a nullable coin count; the field is public and also has accessors.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

/**
 * 金币数量
 */
@Keep
public class CoinAmount {
    public Integer coins;

    public Integer getCoins() {
        return coins;
    }

    public void setCoins(Integer coins) {
        this.coins = coins;
    }
}
