/*
 * Request that a client sends to the service. type picks the RequestDispatcher handler, and
 * clientId lets ResponseRouter return the reply to the sender. The parcel format is read in the
 * same order it is written.
 */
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
            ToService request = new ToService();
            // Read order matches writeToParcel field for field, so a new field must be added at
            // the same position on both sides.
            request.type = in.readInt();
            request.flags = in.readInt();
            request.requestId = in.readLong();
            request.arg1 = in.readInt();
            request.arg2 = in.readInt();
            request.arg3 = in.readInt();
            request.timestamp = in.readLong();
            request.clientId = in.readString();
            request.payload = in.readBundle();
            return request;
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
        // this.flags is needed because the flags parameter shadows the field; without it, the
        // parcel's write flags would be sent instead.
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
