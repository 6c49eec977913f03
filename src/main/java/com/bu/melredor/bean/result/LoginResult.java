/*
 * Holds a login response's registration flag, token and user details, readable only through
 * getters.
 */
package com.bu.melredor.bean.result;

import androidx.annotation.Keep;

import com.melredor.bean.UserInfo2;

@Keep
public class LoginResult {
    private Boolean isFirstRegister;
    private String token;
    private UserInfo2 userInfo;

    /**
     * Returns the boxed value, which is null when never set; unboxing that null to a boolean
     * throws.
     */
    public Boolean getFirstRegister() {
        return isFirstRegister;
    }

    public String getToken() {
        return token;
    }

    public UserInfo2 getUserInfo() {
        return userInfo;
    }
}
