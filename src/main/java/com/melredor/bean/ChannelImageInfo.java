/*
 * Pairs a channel name with a remote-image flag; both are set at construction and can be changed
 * later.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class ChannelImageInfo {
    private String channelName;
    /**
     * A boxed Boolean that may be null; unboxing a null result of getRemoteImageUrl() in a
     * condition throws a NullPointerException.
     */
    private Boolean isRemoteImageUrl;

    public ChannelImageInfo(String channelName,Boolean isRemoteImageUrl) {
        this.channelName = channelName;
        this.isRemoteImageUrl = isRemoteImageUrl;
    }

    public String getChannelName() {
        return channelName;
    }

    public Boolean getRemoteImageUrl() {
        return isRemoteImageUrl;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setRemoteImageUrl(Boolean remoteImageUrl) {
        isRemoteImageUrl = remoteImageUrl;
    }
}
