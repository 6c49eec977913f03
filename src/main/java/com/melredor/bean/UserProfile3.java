/*
 * Bundles a UserInfo2 and a UserExtraInfo into one object through public fields set by the
 * constructor.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class UserProfile3 {
    public UserInfo2 userInfo;
    public UserExtraInfo userExtraInfo;

    public UserProfile3(UserInfo2 userInfo, UserExtraInfo userExtraInfo) {
        this.userInfo = userInfo;
        this.userExtraInfo = userExtraInfo;
    }
}
