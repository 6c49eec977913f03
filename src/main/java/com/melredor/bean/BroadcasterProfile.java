/*
 * Value-style holder for a broadcaster's public profile. Its equals method compares every field,
 * so two instances built from the same data count as equal.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

import java.util.Objects;

@Keep
public class BroadcasterProfile {
    /**
     * Boxed so it can be null before any value arrives, but setAge takes an int, so age is never
     * null once the setter has run.
     */
    private Integer age;
    private String avatar;
    private String broadcasterId;
    private int gender;
    private String nickName;
    private String registerCountry;


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() instead of using instanceof means an instance of a subclass never
        // equals a BroadcasterProfile, even when all fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BroadcasterProfile that = (BroadcasterProfile) o;
        // gender is a primitive and is compared with ==; the other fields go through
        // Objects.equals, which treats two nulls as equal. For example, ages of null and 20 make
        // two profiles unequal, while two null avatars still match.
        return gender == that.gender && Objects.equals(age, that.age) && Objects.equals(avatar, that.avatar) && Objects.equals(broadcasterId, that.broadcasterId) && Objects.equals(nickName, that.nickName) && Objects.equals(registerCountry, that.registerCountry);
    }



    public Integer getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBroadcasterId() {
        return broadcasterId;
    }

    public int getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRegisterCountry() {
        return registerCountry;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBroadcasterId(String broadcasterId) {
        this.broadcasterId = broadcasterId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRegisterCountry(String registerCountry) {
        this.registerCountry = registerCountry;
    }

    @Override
    public String toString() {
        return "Ag{" +
                "age=" + age +
                ", avatar='" + avatar + '\'' +
                ", broadcasterId='" + broadcasterId + '\'' +
                ", gender=" + gender +
                ", nickName='" + nickName + '\'' +
                ", registerCountry='" + registerCountry + '\'' +
                '}';
    }
}
