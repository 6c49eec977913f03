/*
 * Holds three coin totals, named both, female and male, through getters only; any field left unset
 * reads as null.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class CoinStats {
    private Integer bothCoins;
    private Integer femaleCoins;
    private Integer maleCoins;

    public Integer getBothCoins() {
        return bothCoins;
    }

    public Integer getFemaleCoins() {
        return femaleCoins;
    }

    public Integer getMaleCoins() {
        return maleCoins;
    }
}
