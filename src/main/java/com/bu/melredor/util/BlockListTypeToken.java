/*
 * Gson type token for decoding the cached BLOCKLIST JSON into a List of BroadcasterProfile.
 */
package com.bu.melredor.util;

import com.melredor.bean.BroadcasterProfile;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BlockListTypeToken extends TypeToken<List<BroadcasterProfile>> {
    public final BlockSubscriber outer;

    public BlockListTypeToken(BlockSubscriber outer) {
        this.outer = outer;
    }
}
