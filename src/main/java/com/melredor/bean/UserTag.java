/*
 * Read-only tag with its text, color and tip; it has no setters and no toString override, so
 * printing one gives Object's default form.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

/**
 * 用户标签
 */
@Keep
public class UserTag {

    private String tag;//标签
    private String tagColor;//颜色
    private String tagTip;//标签提示

    public String getTag() {
        return tag;
    }

    public String getTagColor() {
        return tagColor;
    }

    public String getTagTip() {
        return tagTip;
    }
}
