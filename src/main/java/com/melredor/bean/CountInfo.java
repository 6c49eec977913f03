/*
 * Wraps one int count set in the constructor; the class has no getter for it.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class CountInfo {
    private int count;

    public CountInfo(int count) {
        this.count = count;
    }
}
