/*
 * Holds an available coin balance as a double. The value is given at construction and can also be
 * reached through the public field and the accessors.
 */
package com.melredor.bean;

public class CoinBalanceBean {
    public double availableCoins;

    public CoinBalanceBean(double availableCoins) {
        this.availableCoins = availableCoins;
    }

    public double getAvailableCoins() {
        return availableCoins;
    }

    public void setAvailableCoins(double availableCoins) {
        this.availableCoins = availableCoins;
    }
}
