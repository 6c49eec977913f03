/*
 * Holds one order's goods, order number, amounts and currency, plus a request URL and a trade
 * number, with a getter and setter for each and a toString that prints all eight. The six order
 * fields are public, so they can be read or assigned directly as well as through the accessors;
 * requestUrl and tradeNo are private.
 */
package com.melredor.bean;

public class OrderDataBean {

    public String goodsCode;//商品编码
    public String goodsName;//商品名称
    public String orderNo;//订单号
    /**
     * Amounts are kept as strings, so they must be parsed before any arithmetic or numeric
     * comparison; compared as text, "10" sorts before "9".
     */
    public String payAmount;//在当前支付渠道需要支付多少钱
    public String paidAmount;//支付了多少钱
    public String paidCurrency;//支付的币种

    private String requestUrl;
    private String tradeNo;//三方订单号

    public String getGoodsCode() {
        return goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public String getPaidCurrency() {
        return paidCurrency;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getTradeNo() {
        return tradeNo;
    }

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

    @Override
    public String toString() {
        // Prints every field, including requestUrl and tradeNo, so logging this object writes
        // those values out.
        return "OrderDataBean{" +
                "goodsCode='" + goodsCode + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", payAmount='" + payAmount + '\'' +
                ", paidAmount='" + paidAmount + '\'' +
                ", paidCurrency='" + paidCurrency + '\'' +
                ", requestUrl='" + requestUrl + '\'' +
                ", tradeNo='" + tradeNo + '\'' +
                '}';
    }
}
