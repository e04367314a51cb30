/*
 * Defines the Binder interface that clients use to call the service, in the same shape AIDL
 * generates. LcsRequestStub is the service-side Binder that unpacks transactions into the four
 * abstract methods, and LcsRequestProxy is the client-side object that packs calls into parcels.
 * Both ends must agree on DESCRIPTOR and on the transaction codes. Every proxy call is one-way, so
 * the caller never waits for the service and gets no result back.
 */
package com.tencent.lcs.service.reqrsp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LcsRequest extends IInterface {
    public void dispatch(ToService req) throws RemoteException;

    public void register(ClientInfo req) throws RemoteException;

    public void unregister(ClientInfo req) throws RemoteException;

    public void exit() throws RemoteException;

    public static abstract class LcsRequestStub extends Binder implements LcsRequest {
        /**
         * The proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface, so both sides must use exactly this string.
         */
        private static final String DESCRIPTOR = "com.tencent.lcs.service.reqrsp.ILcsRequest";

        public LcsRequestStub() {
            // Registers this stub as the local implementation, so that queryLocalInterface in
            // asInterface can return it directly within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the stub itself when the binder lives in this process,
         * and otherwise a proxy that sends every call through transact.
         */
        public static LcsRequest asInterface(IBinder binder) {
            LcsRequest request = null;
            if (binder == null) {
                request = null;
            } else {
                IInterface local = binder.queryLocalInterface(DESCRIPTOR);
                if (local != null && (local instanceof LcsRequest)) {
                    request = (LcsRequest) local;
                } else {
                    request = new LcsRequestProxy(binder);
                }
            }
            return request;
        }

        public IBinder asBinder() {
            return this;
        }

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
                case TRANSACTION_dispatch: {
                    // enforceInterface throws SecurityException if the parcel's token is not this
                    // descriptor, so parcels meant for another interface never reach dispatch.
                    data.enforceInterface(DESCRIPTOR);
                    ToService toService = null;
                    // A leading 0 means the proxy sent null, and the implementation is then called
                    // with a null argument.
                    if (0 != data.readInt()) {
                        toService = ToService.CREATOR.createFromParcel(data);
                    }
                    this.dispatch(toService);
                    return true;
                }

                case TRANSACTION_register: {
                    data.enforceInterface(DESCRIPTOR);
                    ClientInfo info = null;
                    if (0 != data.readInt()) {
                        info = ClientInfo.CREATOR.createFromParcel(data);
                    }
                    this.register(info);
                    return true;
                }

                case TRANSACTION_unregister: {
                    data.enforceInterface(DESCRIPTOR);
                    ClientInfo info = null;
                    if (0 != data.readInt()) {
                        info = ClientInfo.CREATOR.createFromParcel(data);
                    }
                    this.unregister(info);
                    return true;
                }

                case TRANSACTION_exit:
                    data.enforceInterface(DESCRIPTOR);
                    this.exit();
                    return true;

                default:
                    // Unknown codes go to Binder.onTransact, which handles the framework's own
                    // codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);

            }
        }

        /**
         * Client-side implementation that turns each call into a one-way transaction on the remote
         * binder.
         */
        private static class LcsRequestProxy implements LcsRequest {
            private IBinder remote;

            LcsRequestProxy(
                    IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void dispatch(ToService req) throws RemoteException {
                // The parcel is recycled in finally, so it goes back to the pool even when
                // transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (req != null) {
                        // Writes 1 followed by the request fields, or just 0 for null, matching
                        // the marker that onTransact reads.
                        data.writeInt(1);
                        req.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // With FLAG_ONEWAY and no reply parcel, transact returns without waiting for
                    // the service, and exceptions thrown by the service method are not sent back.
                    remote.transact(TRANSACTION_dispatch, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void register(ClientInfo req) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (req != null) {
                        data.writeInt(1);
                        req.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_register, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void unregister(ClientInfo req) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (req != null) {
                        data.writeInt(1);
                        req.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_unregister, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void exit() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_exit, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in method order; renumbering only one side
         * would route calls to the wrong method.
         */
        static final int TRANSACTION_dispatch = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregister = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_exit = IBinder.FIRST_CALL_TRANSACTION + 3;
    }

}
