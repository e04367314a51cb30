// Stand-in for the host/plugin SDK's message from the host channel service (not available).
package com.tencent.intervideo.nowproxy.proxyinner.channel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class FromService implements Parcelable {
    public int channelId;
    public int messageType;
    public String payload;
    public Bundle extras;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(channelId);
        dest.writeInt(messageType);
        dest.writeString(payload);
        dest.writeBundle(extras);
    }

    public static final Creator<FromService> CREATOR = new Creator<FromService>() {
        @Override
        public FromService createFromParcel(Parcel in) {
            FromService t = new FromService();
            t.channelId = in.readInt();
            t.messageType = in.readInt();
            t.payload = in.readString();
            t.extras = in.readBundle(FromService.class.getClassLoader());
            return t;
        }

        @Override
        public FromService[] newArray(int size) {
            return new FromService[size];
        }
    };
}
