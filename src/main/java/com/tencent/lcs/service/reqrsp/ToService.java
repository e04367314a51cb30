package com.tencent.lcs.service.reqrsp;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ToService implements Parcelable {

    public int type;

    public int flags = 0;

    public long requestId;

    public int arg1;

    public int arg2;

    public int arg3;

    public long timestamp;

    public String clientId;

    public Bundle payload;

    public static final Creator<ToService> CREATOR = new Creator<ToService>() {
        @Override
        public ToService createFromParcel(final Parcel in) {
            ToService i = new ToService();
            i.type = in.readInt();
            i.flags = in.readInt();
            i.requestId = in.readLong();
            i.arg1 = in.readInt();
            i.arg2 = in.readInt();
            i.arg3 = in.readInt();
            i.timestamp = in.readLong();
            i.clientId = in.readString();
            i.payload = in.readBundle();
            return i;
        }

        @Override
        public ToService[] newArray(final int size) {
            return new ToService[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(type);
        dest.writeInt(this.flags);
        dest.writeLong(requestId);
        dest.writeInt(arg1);
        dest.writeInt(arg2);
        dest.writeInt(arg3);
        dest.writeLong(timestamp);
        dest.writeString(clientId);
        dest.writeBundle(payload);
    }

}
