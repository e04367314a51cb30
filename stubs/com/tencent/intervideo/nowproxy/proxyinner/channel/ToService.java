// Stand-in for the host/plugin SDK's message to the host channel service (not available).
package com.tencent.intervideo.nowproxy.proxyinner.channel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ToService implements Parcelable {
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

    public static final Creator<ToService> CREATOR = new Creator<ToService>() {
        @Override
        public ToService createFromParcel(Parcel in) {
            ToService t = new ToService();
            t.channelId = in.readInt();
            t.messageType = in.readInt();
            t.payload = in.readString();
            t.extras = in.readBundle(ToService.class.getClassLoader());
            return t;
        }

        @Override
        public ToService[] newArray(int size) {
            return new ToService[size];
        }
    };
}
