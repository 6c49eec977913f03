/*
 * Carries about text, birthday, country and nickname, set through the constructor and read through
 * getters. The fields are public and not final, so code can still assign them directly even though
 * there are no setters.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class UserProfile2 {

    public String about;
    public String birthday;
    public String country;
    public String nickname;


    public UserProfile2(String about, String birthday, String country, String nickname) {
        this.about = about;
        this.birthday = birthday;
        this.country = country;
        this.nickname = nickname;
    }

    public String getAbout() {
        return about;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountry() {
        return country;
    }

    public String getNickname() {
        return nickname;
    }
}
