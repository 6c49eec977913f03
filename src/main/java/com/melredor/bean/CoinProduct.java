/*
 * Read-only product record of code, coin price, name and sort number; the class sets none of its
 * fields, so each getter returns null unless the fields are filled from outside, as by reflection.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

/**
 * 道具
 */
@Keep
public class CoinProduct {

    //商品码
    private String code;
    //金币价格
    private Integer coinPrice;
    //名称
    private String name;
    //排序
    private Integer sortNo;

    public String getCode() {
        return code;
    }

    public Integer getCoinPrice() {
        return coinPrice;
    }

    public String getName() {
        return name;
    }

    public Integer getSortNo() {
        return sortNo;
    }
}
