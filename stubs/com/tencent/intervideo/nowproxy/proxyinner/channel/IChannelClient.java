// Stand-in for the host/plugin SDK's channel client interface (not available; AIDL in the SDK).
// Local binder only.
package com.tencent.intervideo.nowproxy.proxyinner.channel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IChannelClient extends IInterface {
    void onMessage(int messageType, FromService payload) throws RemoteException;

    abstract class Stub extends Binder implements IChannelClient {
        static final String DESCRIPTOR = "com.tencent.intervideo.nowproxy.proxyinner.channel.IChannelClient";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * For a binder from another process this gives null, where AIDL-generated code would wrap
         * it in a proxy.
         */
        public static IChannelClient asInterface(IBinder binder) {
            return binder == null ? null : (IChannelClient) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
