// Stand-in for the WNS SDK's AIDL service interface (not available): what WnsServiceHost calls on
// the bound WNS service. The stand-in service (WnsMain) runs in the caller's process, so the Stub is
// a local binder.
package com.tencent.wns.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IpcService extends IInterface {
    public boolean ping() throws RemoteException;

    public int setClientInfo(Bundle params) throws RemoteException;

    public void sendRequest(int requestType, Bundle request, IpcCallback callback) throws RemoteException;

    public void setExtraInfos(String key, Bundle data) throws RemoteException;

    public void setExtraParams(String key, String value) throws RemoteException;

    public void setExtraInfo(String group, String key, String value) throws RemoteException;

    public Map getRunningTasks() throws RemoteException;

    public void ackPush(long ackNo, long uin) throws RemoteException;

    public static abstract class Stub extends Binder implements IpcService {
        static final String DESCRIPTOR = "com.tencent.wns.ipc.IpcService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IpcService asInterface(IBinder binder) {
            // A binder from another process gives null in this stub, unlike an AIDL-generated
            // Stub, which wraps it in a Proxy.
            return binder == null ? null : (IpcService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
