/*
 * Describes a complaint against a broadcaster by id, with a category and an optional sub-category.
 * There are no setters, so the values are fixed once the object is built.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class ComplaintRequest {
    private Long broadcasterId;
    private String complainCategory;
    /**
     * The two-argument constructor leaves this as ""; the three-argument constructor stores
     * whatever it is given, including null.
     */
    private String complainSub = "";

    public ComplaintRequest(Long broadcasterId, String complainCategory) {
        this.broadcasterId = broadcasterId;
        this.complainCategory = complainCategory;
    }

    public ComplaintRequest(Long broadcasterId, String complainCategory, String complainSub) {
        this.broadcasterId = broadcasterId;
        this.complainCategory = complainCategory;
        this.complainSub = complainSub;
    }

    public Long getBroadcasterId() {
        return broadcasterId;
    }

    public String getComplainCategory() {
        return complainCategory;
    }

    public String getComplainSub() {
        return complainSub;
    }
}
