package com.melredor.bean;

import androidx.annotation.Keep;

/**
 * Body of the block-list query; it carries no fields, so Gson writes {}.
 */
@Keep
public class BlockListRequest {
}
