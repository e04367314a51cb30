// Stand-in for the host/plugin SDK's channel service interface (not available; AIDL in the SDK,
// served by the host app). Local binder only.
package com.tencent.intervideo.nowproxy.proxyinner.channel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IChannelServer extends IInterface {
    void registerClient(IChannelClient client) throws RemoteException;

    void sendMessage(int messageType, ToService payload) throws RemoteException;

    abstract class Stub extends Binder implements IChannelServer {
        static final String DESCRIPTOR = "com.tencent.intervideo.nowproxy.proxyinner.channel.IChannelServer";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * For a binder from another process this gives null, where AIDL-generated code would wrap
         * it in a proxy to the remote service.
         */
        public static IChannelServer asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IChannelServer ? (IChannelServer) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
