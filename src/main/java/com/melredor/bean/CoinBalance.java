/*
 * Holds an available coin balance as a double, which is 0.0 until set.
 */
package com.melredor.bean;

public class CoinBalance {
    private double availableCoins;

    public double getAvailableCoins() {
        return availableCoins;
    }

    public void setAvailableCoins(double availableCoins) {
        this.availableCoins = availableCoins;
    }
}
