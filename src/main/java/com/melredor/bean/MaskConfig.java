/*
 * Holds a countdown, a gift code and an unlock coin amount, all nullable and each with a getter
 * and setter.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class MaskConfig {

    /**
     * This field and unLockMaskCoin are boxed Integers, so a missing value is null. Unboxing a
     * null to int throws NullPointerException, so check for null first.
     */
    private Integer countDown;
    private String giftCode;
    private Integer unLockMaskCoin;

    public Integer getCountDown() {
        return countDown;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public Integer getUnLockMaskCoin() {
        return unLockMaskCoin;
    }

    public void setCountDown(Integer countDown) {
        this.countDown = countDown;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public void setUnLockMaskCoin(Integer unLockMaskCoin) {
        this.unLockMaskCoin = unLockMaskCoin;
    }
}
