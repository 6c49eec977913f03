/*
 * Pairs a country's en text with its locale string; both are nullable Strings with getters and
 * setters.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class CountryBean {

    private String en;
    private String locale;

    public String getEn() {
        return en;
    }

    public String getLocale() {
        return locale;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
