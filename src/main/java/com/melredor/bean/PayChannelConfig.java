/*
 * Holds one public payChannel string that starts as "GP" until code reassigns it.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class PayChannelConfig {

    public String payChannel = "GP";
}
