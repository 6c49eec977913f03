/*
 * Pairs an int with a string at construction; only the string can be read publicly.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class OptionalIntValue {
    public String optional;
    private int integer;

    public OptionalIntValue(int integer, String optional) {
        this.integer = integer;
        this.optional = optional;
    }
}
