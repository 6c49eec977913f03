/*
 * Gathers email, entry, goods code, pay channel and source in one constructor call, with a getter
 * and setter for each field. Unlike PayRequest, it carries email and payChannel but no user id or
 * app flag.
 */
package com.melredor.bean;

public class PurchaseParams {

    private String email;
    private String entry;
    private String goodsCode;
    private String payChannel;
    private String source;

    /**
     * The constructor takes five strings in alphabetical field order, all of the same type, so
     * swapped arguments compile without error.
     */
    public PurchaseParams(String email, String entry, String goodsCode, String payChannel, String source) {
        this.email = email;
        this.entry = entry;
        this.goodsCode = goodsCode;
        this.payChannel = payChannel;
        this.source = source;
    }

    public String getEmail() {
        return email;
    }

    public String getEntry() {
        return entry;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getSource() {
        return source;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
