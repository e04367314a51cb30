// Stand-in for the WNS SDK's account record (not available): the uid, tinyid and name the WNS
// service gives back after an auth or account login.
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfo implements Parcelable {
    String nameAccount;
    long uin;
    long tinyId;
    int loginType;
    String nickname;

    public AccountInfo() {
    }

    public String getNameAccount() {
        return nameAccount;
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

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getNickname() {
        return nickname;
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
