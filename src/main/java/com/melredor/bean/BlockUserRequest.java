/*
 * Wraps one nullable Long, the id of the user to block.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class BlockUserRequest {
    public Long blockUserId;

    public BlockUserRequest(Long blockUserId) {
        this.blockUserId = blockUserId;
    }
}
