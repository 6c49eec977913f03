/*
 * Carries the id of the user to follow; it is fixed at construction and publicly readable.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class FollowRequest {
    public String followUserId;

    public FollowRequest(String followUserId) {
        this.followUserId = followUserId;
    }

    public String getFollowUserId() {
        return followUserId;
    }
}
