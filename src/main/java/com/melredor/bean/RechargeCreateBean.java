/*
 * Mutable holder for a recharge order's goods, order and trade identifiers, amounts, currency and
 * request URL, with a plain getter and setter per field.
 */
package com.melredor.bean;

/**
 * Unlike the beans here marked with Keep, this class has no such annotation, so code shrinking may
 * rename or drop it.
 */
public class RechargeCreateBean {
    private String goodsCode;
    private String goodsName;
    private String orderNo;
    /**
     * Amounts are held as strings exactly as given; nothing here parses, validates or rounds them,
     * so conversion to numbers is the caller's job.
     */
    private String paidAmount;
    private String paidCurrency;
    private String payAmount;
    private String requestUrl;
    private String tradeNo;

    public String getGoodsCode() {
        return this.goodsCode;
    }

    public String getGoodsName() {
        return this.goodsName;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public String getPaidAmount() {
        return this.paidAmount;
    }

    public String getPaidCurrency() {
        return this.paidCurrency;
    }

    public String getPayAmount() {
        return this.payAmount;
    }

    public String getRequestUrl() {
        return this.requestUrl;
    }

    public String getTradeNo() {
        return this.tradeNo;
    }

    /**
     * Setters store values as passed, including null, with no checks.
     */
    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setPaidCurrency(String paidCurrency) {
        this.paidCurrency = paidCurrency;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
