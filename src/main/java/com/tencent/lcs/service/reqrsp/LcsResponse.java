/*
 * Defines the one-way callback Binder interface that the service uses to deliver FromService
 * messages to clients. Clients implement LcsResponseStub. ResponseRouter wraps each client's
 * binder with asInterface and calls deliver, which the proxy sends as a one-way transaction. The
 * descriptor, the single transaction code and the null marker follow the same scheme as
 * LcsRequest.
 */
package com.tencent.lcs.service.reqrsp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LcsResponse extends IInterface {
    public void deliver(FromService msg) throws RemoteException;

    public static abstract class LcsResponseStub extends Binder implements LcsResponse {
        private static final String DESCRIPTOR = "com.tencent.lcs.service.reqrsp.ILcsResponse";

        public LcsResponseStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder in this process yields the stub itself, so deliver
         * runs directly on the caller's thread without any parceling.
         */
        public static LcsResponse asInterface(IBinder binder) {
            LcsResponse response = null;

            if (binder == null) {
                response = null;
            } else {
                IInterface local = binder.queryLocalInterface(DESCRIPTOR);
                if (local != null && (local instanceof LcsResponse)) {
                    response = (LcsResponse) local;
                } else {
                    response = new LcsResponseProxy(binder);
                }
            }

            return response;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(
                int code,
                Parcel data,
                Parcel reply,
                int flags)
                throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_deliver: {
                    data.enforceInterface(DESCRIPTOR);
                    FromService pa = null;
                    // A 0 marks a null message, which reaches deliver as null.
                    if (0 != data.readInt()) {
                        pa = FromService.CREATOR.createFromParcel(data);
                    }
                    this.deliver(pa);
                    return true;
                }

                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static final int TRANSACTION_deliver = IBinder.FIRST_CALL_TRANSACTION;

        private static class LcsResponseProxy implements LcsResponse {
            private IBinder remote;

            LcsResponseProxy(
                    IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void deliver(FromService msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) {
                        data.writeInt(1);
                        msg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The service does not wait for the client to handle the message. A dead
                    // client shows up as a RemoteException, which ResponseRouter uses to drop that
                    // client.
                    remote.transact(TRANSACTION_deliver, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
