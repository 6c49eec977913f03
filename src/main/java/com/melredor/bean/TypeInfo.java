/*
 * Wraps one int type set in the constructor; no getter reads it back.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class TypeInfo {

    private int type;

    public TypeInfo(int type) {
        this.type = type;
    }

}
