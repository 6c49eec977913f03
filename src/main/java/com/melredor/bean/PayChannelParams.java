/*
 * Carries a pay channel, a goods code and a source as one value, set in the constructor and
 * changeable later. The fields are public, so they can be read and written directly as well as
 * through the getters and setters.
 */
package com.melredor.bean;

public class PayChannelParams {

    public String payChannel;
    public String goodsCode;
    public String source;

    public PayChannelParams(String payChannel, String goodsCode, String source) {
        this.payChannel = payChannel;
        this.goodsCode = goodsCode;
        this.source = source;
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
