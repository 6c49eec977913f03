/*
 * Describes one tag with its sub-tags and the chosen position. Only selectedPos has a setter, and
 * it starts at 0.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TagSelection {
    private String tagName;
    private List<String> subTagList;
    private int selectedPos;

    public int getSelectedPos() {
        return selectedPos;
    }

    public List<String> getSubTagList() {
        return subTagList;
    }

    public String getTagName() {
        return tagName;
    }


    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }
}
