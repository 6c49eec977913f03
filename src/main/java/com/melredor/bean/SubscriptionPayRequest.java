/*
 * Request body holding a subscription flag and a pay channel set to "GP" by its constructor; both
 * fields are public, so either can still change after construction.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class SubscriptionPayRequest {

    //是否包含订阅
    public Boolean isIncludeSubscription;
    //GP
    public String payChannel;

    public SubscriptionPayRequest(Boolean isIncludeSubscription) {
        this.isIncludeSubscription = isIncludeSubscription;
        this.payChannel = "GP";
    }
}
