/*
 * Message the service sends back to a client through LcsResponse.deliver. For replies,
 * ResponseRouter copies type, requestId, arg1 and arg2 from the originating ToService; for pushes
 * only type and payload are set, and the other fields stay at zero.
 */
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
            FromService response = new FromService();
            // Fields are read in exactly the order writeToParcel writes them; changing one side
            // alone shifts every later field.
            response.type = in.readInt();
            response.requestId = in.readLong();
            response.arg1 = in.readInt();
            response.arg2 = in.readInt();
            response.payload = in.readBundle();
            return response;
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
