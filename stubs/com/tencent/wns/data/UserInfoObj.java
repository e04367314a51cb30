// Stand-in for the WNS SDK's user profile (not available): the profile fields a login hands back.
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoObj implements Parcelable {
    String nickname;
    String faceUrl;
    int age;
    String province;
    String gender;
    String birthday;
    String city;

    public String getNickname() {
        return nickname;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getAge() {
        return age;
    }

    public String getProvince() {
        return province;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(faceUrl);
        dest.writeInt(age);
        dest.writeString(province);
        dest.writeString(gender);
        dest.writeString(birthday);
        dest.writeString(city);
    }

    public static final Creator<UserInfoObj> CREATOR = new Creator<UserInfoObj>() {
        @Override
        public UserInfoObj createFromParcel(Parcel in) {
            UserInfoObj u = new UserInfoObj();
            u.nickname = in.readString();
            u.faceUrl = in.readString();
            u.age = in.readInt();
            u.province = in.readString();
            u.gender = in.readString();
            u.birthday = in.readString();
            u.city = in.readString();
            return u;
        }

        @Override
        public UserInfoObj[] newArray(int size) {
            return new UserInfoObj[size];
        }
    };

    @Override
    public String toString() {
        return "UserInfoObj[" + nickname + ", " + gender + ", " + age + ", " + province + ", " + city + "]";
    }
}
