/*
 * Pairs a version string with items kept as raw Gson JsonObject trees.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

import java.util.List;

@Keep
public class VersionedItemList {
    public String ver;
    public List<JsonObject> items;
}
