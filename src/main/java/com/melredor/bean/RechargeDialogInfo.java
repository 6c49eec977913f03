/*
 * Read-only title, bottom text and coin count; nothing here assigns them, and coins is a boxed
 * Integer that may be null.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class RechargeDialogInfo {

    private String bottomDocument, title;
    private Integer coins;

    public String getBottomDocument() {
        return bottomDocument;
    }

    public Integer getCoins() {
        return coins;
    }

    public String getTitle() {
        return title;
    }
}
