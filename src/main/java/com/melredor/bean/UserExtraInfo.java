/*
 * Holds two lists of strings, giftList and labelsList, readable only through getters.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UserExtraInfo {

    //礼物
    private List<String> giftList;

    //标签
    private List<String> labelsList;

    /**
     * No setter exists, so this list stays null unless it is filled reflectively.
     */
    public List<String> getGiftList() {
        return giftList;
    }


    public List<String> getLabelsList() {
        return labelsList;
    }

}
