/*
 * Keeps an order number together with purchase data and a signature; all three come from the
 * constructor and can be replaced through the setters.
 */
package com.melredor.bean;

public class PurchaseInfo {

    private String orderNo;
    /**
     * Stores purchaseData and signature as given and does not check one against the other.
     */
    private String purchaseData;
    private String signature;

    public PurchaseInfo(String orderNo, String purchaseData, String signature) {
        this.orderNo = orderNo;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
