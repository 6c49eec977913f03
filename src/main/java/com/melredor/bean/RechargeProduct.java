/*
 * Describes one recharge offer: codes, promotion flag and timers, prices, coin amounts, validity
 * and display fields. Only the two recharge counters and the two millisecond timers have setters,
 * so those can be updated in place while every other field stays as filled.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

/**
 * 充值商品
 */
@Keep
public class RechargeProduct {

    //商品码
    private String code;
    private String originalCode;
    //是否为活动
    private Boolean isPromotion;
    //活动剩余毫秒数
    private Long remainMilliseconds;
    /**
     * Defaults to an empty string, so getInvitationId returns an empty string rather than null
     * unless the field is assigned later.
     */
    private String invitationId = "";
    //商品类型
    private String type;
    /**
     * A second millisecond counter beside remainMilliseconds; the two have separate setters and
     * nothing here keeps them in step.
     */
    private Long surplusMillisecond;

    //活动名称
    private String activityName;
    //活动大图
    private String activityPic;
    //活动小图
    private String activitySmallPic;
    //当前产品可充值的次数
    private Integer capableRechargeNum;
    //折扣
    private Number discount;
    //兑换金币
    private Integer exchangeCoin;
    private Integer extraCoin;
    private Integer extraCoinPercent;
    //商品唯一id
    private String goodsId;
    private String icon;
    /**
     * Typed as Number, like the other price fields, so the concrete numeric class depends on what
     * is stored; read it through Number's conversions such as doubleValue rather than by casting.
     */
    private Number localPaymentPriceRupee;
    //原价格
    private Number originalPrice;
    //原价（单位是印度卢布）
    private Number originalPriceRupee;
    //现价格
    private Number price;
    //现价格（单位是印度卢布）
    private Number priceRupee;
    //可充值次数
    private Integer rechargeNum;
    //第三方虚拟币比例
    private Integer thirdpartyCoinPercent;
    //有效期-周期
    private Integer validity;
    //有效期单位
    private String validityUnit;
    //标签
    private String tags;

    public String getActivityName() {
        return activityName;
    }

    public String getActivityPic() {
        return activityPic;
    }

    public String getActivitySmallPic() {
        return activitySmallPic;
    }

    public Integer getCapableRechargeNum() {
        return capableRechargeNum;
    }

    public String getCode() {
        return code;
    }

    public Number getDiscount() {
        return discount;
    }

    public Integer getExchangeCoin() {
        return exchangeCoin;
    }

    public Integer getExtraCoin() {
        return extraCoin;
    }

    public Integer getExtraCoinPercent() {
        return extraCoinPercent;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getIcon() {
        return icon;
    }

    public String getInvitationId() {
        return invitationId;
    }


    public Number getLocalPaymentPriceRupee() {
        return localPaymentPriceRupee;
    }

    public String getOriginalCode() {
        return originalCode;
    }

    public Number getOriginalPrice() {
        return originalPrice;
    }

    public Number getOriginalPriceRupee() {
        return originalPriceRupee;
    }

    public Number getPrice() {
        return price;
    }

    public Number getPriceRupee() {
        return priceRupee;
    }

    /**
     * Getter for isPromotion without the is prefix; returns the Boolean object, so a missing value
     * is null rather than false.
     */
    public Boolean getPromotion() {
        return isPromotion;
    }

    public Integer getRechargeNum() {
        return rechargeNum;
    }

    public Long getRemainMilliseconds() {
        return remainMilliseconds;
    }

    public Long getSurplusMillisecond() {
        return surplusMillisecond;
    }

    public String getTags() {
        return tags;
    }

    public Integer getThirdpartyCoinPercent() {
        return thirdpartyCoinPercent;
    }

    public String getType() {
        return type;
    }

    public Integer getValidity() {
        return validity;
    }

    public String getValidityUnit() {
        return validityUnit;
    }

    /**
     * With setRechargeNum, one of only two count setters; values are stored as given with no range
     * check, so null or negative counts pass through.
     */
    public void setCapableRechargeNum(Integer capableRechargeNum) {
        this.capableRechargeNum = capableRechargeNum;
    }

    public void setRechargeNum(Integer rechargeNum) {
        this.rechargeNum = rechargeNum;
    }

    /**
     * Stores the countdown as given; nothing here decrements it over time, so a live timer needs
     * fresh values set from outside.
     */
    public void setRemainMilliseconds(Long remainMilliseconds) {
        this.remainMilliseconds = remainMilliseconds;
    }

    public void setSurplusMillisecond(Long surplusMillisecond) {
        this.surplusMillisecond = surplusMillisecond;
    }
}
