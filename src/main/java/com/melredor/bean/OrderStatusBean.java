/*
 * Pairs an order number with an integer status; status reads 0 until set, and this class defines
 * no status values.
 */
package com.melredor.bean;

public class OrderStatusBean {

    private String orderNo;
    private int status;

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
