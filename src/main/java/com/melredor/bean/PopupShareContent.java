/*
 * Carries popup and share text: a popup title, content and bottom text, share content, and a tips
 * title and content. Only getters exist, so these private fields stay null unless assigned
 * reflectively.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class PopupShareContent {

    private String popUpBottom;
    private String popUpContent;
    private String popUpTitle;
    private String shareContent;
    private String tipsContent;
    private String tipsTitle;

    public String getPopUpBottom() {
        return popUpBottom;
    }

    public String getPopUpContent() {
        return popUpContent;
    }

    public String getPopUpTitle() {
        return popUpTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getTipsContent() {
        return tipsContent;
    }

    public String getTipsTitle() {
        return tipsTitle;
    }
}
