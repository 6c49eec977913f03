/*
 * Carries the id of the user to unfollow, set at construction.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class UnfollowRequest {
    public String followUserId;

    public UnfollowRequest(String followUserId) {
        this.followUserId = followUserId;
    }
}
