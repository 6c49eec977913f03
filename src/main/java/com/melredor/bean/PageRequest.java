/*
 * Carries a page size and a page number as nullable Integers set at construction.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class PageRequest {
    public Integer limit;
    public Integer page;

    public PageRequest(Integer limit, Integer page) {
        this.limit = limit;
        this.page = page;
    }
}
