/*
 * Describes a client registering with the service: its id, its callback binder and which pushed
 * message types it accepts. The parcel layout is read in the same order it is written.
 */
package com.tencent.lcs.service.reqrsp;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class ClientInfo implements Parcelable {

    public String clientId;

    /**
     * ResponseRouter.pushToClients checks this flag only for pushes of type 6; wantsType5 and
     * wantsType7 play the same role for types 5 and 7.
     */
    public boolean wantsType6;

    public boolean wantsType5;

    public boolean wantsType7;

    public int clientType;

    /**
     * The client's LcsResponse binder, which ResponseRouter wraps with LcsResponseStub.asInterface
     * to deliver messages.
     */
    public IBinder binder;

    public static final Creator<ClientInfo> CREATOR = new Creator<ClientInfo>() {
        @Override
        public ClientInfo createFromParcel(final Parcel in) {
            ClientInfo i = new ClientInfo();
            i.clientId = in.readString();
            // Booleans travel as ints, and only the value 1 reads back as true.
            i.wantsType6 = in.readInt() == 1;
            i.wantsType5 = in.readInt() == 1;
            i.wantsType7 = in.readInt() == 1;
            i.clientType = in.readInt();
            i.binder = in.readStrongBinder();
            return i;
        }

        @Override
        public ClientInfo[] newArray(final int size) {
            return new ClientInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(clientId);
        dest.writeInt(wantsType6 ? 1 : 0);
        dest.writeInt(wantsType5 ? 1 : 0);
        dest.writeInt(wantsType7 ? 1 : 0);
        dest.writeInt(clientType);
        dest.writeStrongBinder(binder);
    }

}
