// Stand-in for the WNS SDK's AIDL callback (not available): the WNS service answers a request
// through it. The stand-in service runs in the caller's process, so the Stub is a local binder.
package com.tencent.wns.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IpcCallback extends IInterface {
    public void onResponse(Bundle data) throws RemoteException;

    public static abstract class Stub extends Binder implements IpcCallback {
        static final String DESCRIPTOR = "com.tencent.wns.ipc.IpcCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
