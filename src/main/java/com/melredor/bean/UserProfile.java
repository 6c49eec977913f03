/*
 * Holds a user's profile and implements Parcelable so it can be written to and rebuilt from an
 * Android Parcel. writeToParcel and the Parcel constructor must handle the fields in the same
 * order with the same encoding. The platform calls CREATOR to rebuild an instance. Nullable
 * numbers and Booleans are written with a marker byte so that null survives the round trip.
 */
package com.melredor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UserProfile implements Parcelable {
    private String userId;
    private String nickname;
    private String avatar;
    private String avatarMapPath;
    private Integer gender;
    private Integer age;
    private String country;
    private String status;

    private Integer callCoins;
    private String unit;
    private List<String> videoMapPaths;
    private Integer followNum;
    private Boolean isFriend;
    private Boolean isMultiple;
    private List<String> applicableTags;

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getAge() {
        return age;
    }

    public List<String> getApplicableTags() {
        return applicableTags;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarMapPath() {
        return avatarMapPath;
    }

    public Integer getCallCoins() {
        return callCoins;
    }

    public String getCountry() {
        return country;
    }

    public Integer getFollowNum() {
        return followNum;
    }

    public Boolean getFriend() {
        return isFriend;
    }

    public Integer getGender() {
        return gender;
    }

    public Boolean getMultiple() {
        return isMultiple;
    }

    public String getNickname() {
        return nickname;
    }

    public String getStatus() {
        return status;
    }

    public String getUnit() {
        return unit;
    }

    public String getUserId() {
        return userId;
    }

    public List<String> getVideoMapPaths() {
        return videoMapPaths;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.avatarMapPath);
        // Pattern for a nullable Integer: a 0 byte alone means null, while a 1 byte is followed by
        // the int. For age 25 the writer emits 1 and then 25; for null it emits only 0, and the
        // reader skips readInt.
        if (this.gender == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.gender);
        }
        if (this.age == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.age);
        }
        dest.writeString(this.country);
        dest.writeString(this.status);
        if (this.callCoins == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.callCoins);
        }
        dest.writeString(this.unit);
        // writeStringList accepts null and records it, so createStringArrayList returns null on
        // read; an empty list comes back as an empty list.
        dest.writeStringList(this.videoMapPaths);
        if (this.followNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.followNum);
        }
        // FALSE needs its own nonzero code so it is not read back as null. For example, false is
        // written as 2, and the constructor sees a byte that is neither 0 nor 1 and restores
        // false.
        dest.writeByte((byte) (this.isFriend == null ? 0 : this.isFriend ? 1 : 2));
        dest.writeByte((byte) (this.isMultiple == null ? 0 : this.isMultiple ? 1 : 2));
        dest.writeStringList(this.applicableTags);
    }

    public UserProfile(Parcel in) {
        this.userId = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.avatarMapPath = in.readString();
        // Each marker byte must be read even when the value is null, so that the read position
        // stays aligned with the writer.
        if (in.readByte() == 0) {
            this.gender = null;
        } else {
            this.gender = in.readInt();
        }
        if (in.readByte() == 0) {
            this.age = null;
        } else {
            this.age = in.readInt();
        }
        this.country = in.readString();
        this.status = in.readString();
        if (in.readByte() == 0) {
            this.callCoins = null;
        } else {
            this.callCoins = in.readInt();
        }
        this.unit = in.readString();
        this.videoMapPaths = in.createStringArrayList();
        if (in.readByte() == 0) {
            this.followNum = null;
        } else {
            this.followNum = in.readInt();
        }
        // 0 = null, 1 = true, 2 = false
        byte friendFlag = in.readByte();
        // Any nonzero value other than 1 yields false, so the reader does not check for 2
        // explicitly.
        this.isFriend = friendFlag == 0 ? null : friendFlag == 1;
        byte multipleFlag = in.readByte();
        this.isMultiple = multipleFlag == 0 ? null : multipleFlag == 1;
        this.applicableTags = in.createStringArrayList();
    }

    /**
     * Parcelable requires this public static field. createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel source) {
            return new UserProfile(source);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
