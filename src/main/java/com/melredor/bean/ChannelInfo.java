/*
 * Describes a channel by its name, a numeric score and a list of string tags.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ChannelInfo {

    private String channelName;
    /**
     * Typed as Number, so any numeric subclass fits. Readers convert it with intValue or
     * doubleValue, and calling either on a null score throws NullPointerException.
     */
    public Number  score;
    public List<String> tags;

    public String getChannelName() {
        return channelName;
    }

    public Number getScore() {
        return score;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setScore(Number score) {
        this.score = score;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
