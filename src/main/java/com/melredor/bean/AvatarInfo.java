/*
 * Wraps a single avatar path, set once in the constructor and read back through getAvatarPath.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class AvatarInfo {
    private String avatarPath;

    public AvatarInfo(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getAvatarPath() {
        return avatarPath;
    }
}
