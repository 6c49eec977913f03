/*
 * Carries a broadcaster id as a String, an int guardianCycle and a remote-image flag.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class GuardianCycleInfo {

    private String broadcasterId;

    private int guardianCycle;

    /**
     * A primitive boolean, so it reads false unless setRemoteImageUrl(true) was called. Its
     * accessors are isRemoteImageUrl and setRemoteImageUrl.
     */
    private boolean isRemoteImageUrl;


    public String getBroadcasterId() {
        return broadcasterId;
    }

    public int getGuardianCycle() {
        return guardianCycle;
    }

    public boolean isRemoteImageUrl() {
        return isRemoteImageUrl;
    }

    public void setBroadcasterId(String broadcasterId) {
        this.broadcasterId = broadcasterId;
    }

    public void setGuardianCycle(int guardianCycle) {
        this.guardianCycle = guardianCycle;
    }

    public void setRemoteImageUrl(boolean remoteImageUrl) {
        isRemoteImageUrl = remoteImageUrl;
    }
}
