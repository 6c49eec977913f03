/*
 * One row of a chat history list: the message text, its translation, a timestamp string, an
 * avatar, a recipient name and a row type. Implementing MultiItemEntity lets a multi-type adapter
 * from BaseRecyclerViewAdapterHelper call getItemType to pick the layout for each row.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;

@Keep
public class ChatRecordItem implements MultiItemEntity {

    private String content;
    private String toUserName;
    private String translateContent;

    private String timestamp;

    private String avatar;
    /**
     * Returned by getItemType to select a layout. It stays 0 until setItemType runs, so an item
     * never given a type uses whatever layout is registered for 0.
     */
    private int itemType;

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getToUserName() {
        return toUserName;
    }

    public String getTranslateContent() {
        return translateContent;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public void setTranslateContent(String translateContent) {
        this.translateContent = translateContent;
    }

    @Override
    public String toString() {
        // Prints every field except toUserName, under the label ChatRecordBean.
        return "ChatRecordBean{" +
                "content='" + content + '\'' +
                ", translateContent='" + translateContent + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", avatar='" + avatar + '\'' +
                ", itemType=" + itemType +
                '}';
    }
}
