// Stand-in for the WNS SDK's client description (not available): app id, build, QUA, version and
// release that the app hands to the WNS service.
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Client implements Parcelable {
    int appId;
    String build;
    String qua;
    String version;
    int release;

    public Client() {
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public void setQUA(String qua) {
        this.qua = qua;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setRelease(int release) {
        this.release = release;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appId);
        dest.writeString(build);
        dest.writeString(qua);
        dest.writeString(version);
        dest.writeInt(release);
    }

    public static final Creator<Client> CREATOR = new Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel in) {
            Client c = new Client();
            c.appId = in.readInt();
            c.build = in.readString();
            c.qua = in.readString();
            c.version = in.readString();
            c.release = in.readInt();
            return c;
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };

    @Override
    public String toString() {
        return "Client[" + appId + ", " + qua + ", " + version + "]";
    }
}
