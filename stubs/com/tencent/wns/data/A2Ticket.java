// Stand-in for the WNS SDK's login ticket (not available): the A2, skey, st and st key issued at
// auth.
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

public class A2Ticket implements Parcelable {
    public byte[] a2;
    public byte[] skey;
    public byte[] st;
    public byte[] stKey;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(a2);
        dest.writeByteArray(skey);
        dest.writeByteArray(st);
        dest.writeByteArray(stKey);
    }

    public static final Creator<A2Ticket> CREATOR = new Creator<A2Ticket>() {
        @Override
        public A2Ticket createFromParcel(Parcel in) {
            A2Ticket t = new A2Ticket();
            t.a2 = in.createByteArray();
            t.skey = in.createByteArray();
            t.st = in.createByteArray();
            t.stKey = in.createByteArray();
            return t;
        }

        @Override
        public A2Ticket[] newArray(int size) {
            return new A2Ticket[size];
        }
    };
}
