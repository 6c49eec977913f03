/*
 * Callback that receives the tapped page's position when a pager item is tapped.
 */
package com.bu.melredor.activity;

/**
 * Tap on a page of a pager (the anchor page's photo thumbnails): the tapped position.
 */
public interface TabSelectListener {
    void onTabSelected(int position);
}
