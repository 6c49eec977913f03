/*
 * Pairs a URL with an order number, with getters, setters and a toString that prints under the
 * label PaypalCreateBean.
 */
package com.melredor.bean;

public class PaypalCreateResult {

    private String url;
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public String getUrl() {
        return url;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "PaypalCreateBean{" +
                "url='" + url + '\'' +
                ", orderNo='" + orderNo + '\'' +
                '}';
    }
}
