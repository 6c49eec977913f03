/*
 * Bundles birthday, country, gender, invitation code and nickname through the constructor. With no
 * accessors, the private fields are read only by reflection, for example when serialized.
 */
package com.melredor.bean;

public class ProfileSetupParams {

    private String birthday;
    private String country;
    private int gender;
    private String invitationCode;
    private String nickname;

    public ProfileSetupParams(String birthday, String country, int gender, String invitationCode, String nickname) {
        this.birthday = birthday;
        this.country = country;
        this.gender = gender;
        this.invitationCode = invitationCode;
        this.nickname = nickname;
    }
}
