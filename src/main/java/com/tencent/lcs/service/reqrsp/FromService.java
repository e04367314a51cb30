package com.tencent.lcs.service.reqrsp;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class FromService implements Parcelable {

    public int type;

    public long requestId;

    public int arg1;

    public int arg2;

    public Bundle payload;

    public static final Creator<FromService> CREATOR = new Creator<FromService>() {
        @Override
        public FromService createFromParcel(final Parcel in) {
            FromService i = new FromService();
            i.type = in.readInt();
            i.requestId = in.readLong();
            i.arg1 = in.readInt();
            i.arg2 = in.readInt();
            i.payload = in.readBundle();
            return i;
        }

        @Override
        public FromService[] newArray(final int size) {
            return new FromService[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(type);
        dest.writeLong(requestId);
        dest.writeInt(arg1);
        dest.writeInt(arg2);
        dest.writeBundle(payload);
    }

}
