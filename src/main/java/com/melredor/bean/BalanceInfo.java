/*
 * Carries an int balance and a list of Long broadcaster ids, each with a getter and a setter.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class BalanceInfo {

    public int balance;
    /**
     * This field is public and has no default, so the list is null until assigned and callers
     * should check it before iterating.
     */
    public List<Long> broadcasterIds;

    public int getBalance() {
        return balance;
    }

    public List<Long> getBroadcasterIds() {
        return broadcasterIds;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setBroadcasterIds(List<Long> broadcasterIds) {
        this.broadcasterIds = broadcasterIds;
    }
}
