/*
 * Packs an entry, a goods code, an app flag, a source and a user id into one object through its
 * constructor. There are no accessors, so only reflection, such as a serializer, reads the fields.
 */
package com.melredor.bean;

public class PayRequest {

    private String entry;
    private String goodsCode;
    private boolean isApp;
    private String source;
    private String userId;

    public PayRequest(String entry, String goodsCode, boolean isApp, String source, String userId) {
        this.entry = entry;
        this.goodsCode = goodsCode;
        this.isApp = isApp;
        this.source = source;
        this.userId = userId;
    }
}
