// Stand-in for the WNS SDK's account record (not available): the uin, user id, name and profile
// the WNS service gives back after an auth or account login.
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wns.account.AccessToken;

public class AccountInfo implements Parcelable {
    String nameAccount;
    long uin;
    long tinyId;
    int loginType;
    String nickname;
    String identifier;
    long loginTime;
    int flags;
    AccessToken token;
    UserId userId;
    String faceUrl;
    int age;
    String province;
    int gender = -1;
    String birthday;
    String city;

    public AccountInfo() {
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setToken(AccessToken token) {
        this.token = token;
    }

    public void setUserId(UserId userId) {
        this.userId = userId;
    }

    public UserId getUid() {
        return userId;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /** 1 male, 0 female, -1 not known. */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setNameAccount(String nameAccount) {
        this.nameAccount = nameAccount;
    }

    public long getUin() {
        return uin;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public long getTinyId() {
        return tinyId;
    }

    public void setTinyId(long tinyId) {
        this.tinyId = tinyId;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nameAccount);
        dest.writeLong(uin);
        dest.writeLong(tinyId);
        dest.writeInt(loginType);
        dest.writeString(nickname);
        dest.writeString(identifier);
        dest.writeLong(loginTime);
        dest.writeInt(flags);
        dest.writeString(token == null ? null : token.token);
        dest.writeLong(token == null ? 0L : token.expireTime - System.currentTimeMillis());
        dest.writeString(userId == null ? null : userId.uid);
        dest.writeLong(userId == null ? 0L : userId.uin);
        dest.writeInt(userId == null ? 0 : 1);
        dest.writeString(faceUrl);
        dest.writeInt(age);
        dest.writeString(province);
        dest.writeInt(gender);
        dest.writeString(birthday);
        dest.writeString(city);
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            AccountInfo a = new AccountInfo();
            a.nameAccount = in.readString();
            a.uin = in.readLong();
            a.tinyId = in.readLong();
            a.loginType = in.readInt();
            a.nickname = in.readString();
            a.identifier = in.readString();
            a.loginTime = in.readLong();
            a.flags = in.readInt();
            String token = in.readString();
            long expiresIn = in.readLong();
            a.token = token == null ? null : new AccessToken(token, expiresIn);
            String uid = in.readString();
            long uidUin = in.readLong();
            a.userId = in.readInt() == 0 ? null : new UserId(uid, uidUin);
            a.faceUrl = in.readString();
            a.age = in.readInt();
            a.province = in.readString();
            a.gender = in.readInt();
            a.birthday = in.readString();
            a.city = in.readString();
            return a;
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    @Override
    public String toString() {
        return "AccountInfo[" + nameAccount + ", uin=" + uin + ", tinyid=" + tinyId + "]";
    }
}
