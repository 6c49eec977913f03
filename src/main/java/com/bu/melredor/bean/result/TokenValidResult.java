/*
 * Typed token-check response whose getData override returns this class's own data field, which is
 * null until set.
 */
package com.bu.melredor.bean.result;

import androidx.annotation.Keep;

import com.melredor.bean.BaseBean;

@Keep
public class TokenValidResult extends BaseBean<TokenValidResult.Data> {

    private Data data;

    @Keep
    public static class Data {
        private Boolean isValid;
    }

    @Override
    public Data getData() {
        return data;
    }
}
