// Stand-in for the WNS SDK's custom server address (not available): the debug address the app
// may set; the stand-in WNS service talks to the local backend whatever it says.
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wns.config.Operator;

public class CustomizeServer implements Parcelable {
    String type;
    String accAddress;
    Operator operator = Operator.Unknown;
    byte[] bizBuf;

    public void setType(String type) {
        this.type = type;
    }

    public String getAccAddress() {
        return accAddress;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setAccAddress(String accAddress) {
        this.accAddress = accAddress;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public void setBizBuf(byte[] bizBuf) {
        this.bizBuf = bizBuf;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(accAddress);
        dest.writeInt(operator.ordinal());
        dest.writeByteArray(bizBuf);
    }

    public static final Creator<CustomizeServer> CREATOR = new Creator<CustomizeServer>() {
        @Override
        public CustomizeServer createFromParcel(Parcel in) {
            CustomizeServer s = new CustomizeServer();
            s.type = in.readString();
            s.accAddress = in.readString();
            s.operator = Operator.values()[in.readInt()];
            s.bizBuf = in.createByteArray();
            return s;
        }

        @Override
        public CustomizeServer[] newArray(int size) {
            return new CustomizeServer[size];
        }
    };

    @Override
    public String toString() {
        return "CustomizeServer[" + type + ", " + accAddress + "]";
    }
}
