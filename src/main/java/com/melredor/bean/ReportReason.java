/*
 * A row model whose name is fixed at construction while selected is toggled through setSelected.
 * The same list of instances can stay bound to the list view and be redrawn as the user picks
 * reasons.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

/**
 * One row of the report-reason list: the reason text and whether it is picked.
 */
@Keep
public class ReportReason {
    private String name;
    private boolean selected;

    public ReportReason(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
