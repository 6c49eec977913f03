/*
 * Wraps one boxed Long broadcaster id, which the constructor sets and which is exposed both as a
 * public field and through its getter.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class BroadcasterRef {

    public Long broadcasterId;

    public BroadcasterRef(Long broadcasterId) {
        this.broadcasterId = broadcasterId;
    }

    public Long getBroadcasterId() {
        return broadcasterId;
    }
}
