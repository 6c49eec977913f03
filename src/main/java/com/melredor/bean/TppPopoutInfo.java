/*
 * Four read-only strings: an image URL, two titles and a target URL. No setter or constructor
 * assigns them, so they stay null unless set by reflection.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class TppPopoutInfo {

    private String tppImageUrl;
    private String tppOutsideTitle;
    private String tppTitle;
    private String tppUrl;

    public String getTppImageUrl() {
        return tppImageUrl;
    }

    public String getTppOutsideTitle() {
        return tppOutsideTitle;
    }

    public String getTppTitle() {
        return tppTitle;
    }

    public String getTppUrl() {
        return tppUrl;
    }
}
