/*
 * Wraps one int mode fixed at construction, with no accessor or setter.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class ModeHolder {
    private int mode;
    public ModeHolder(int mode) {
        this.mode = mode;
    }
}
