/*
 * A chip model with a fixed name and a check flag toggled through setCheck. The same instances can
 * stay in the adapter while the user checks and unchecks tags.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

/**
 * One tag chip of the call evaluation: the tag text and whether it is checked.
 */
@Keep
public class TagItem {
    private String name;
    private boolean check;

    public TagItem(String name, boolean check) {
        this.name = name;
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
