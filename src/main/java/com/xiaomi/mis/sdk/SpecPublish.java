/*
 * Binder IPC interface for delivering one byte-array message to a receiver. The receiving side
 * subclasses Stub: onTransact checks the interface token, unpacks the array and calls
 * onReceiveMessage. Senders get an instance from asInterface. It returns the local object when the
 * binder lives in the same process. Otherwise it returns a Proxy that writes the token and bytes
 * into a Parcel and transacts. A process-wide default, set once through setDefaultImpl, receives
 * the call when the remote reports the code as unhandled.
 */
package com.xiaomi.mis.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SpecPublish extends IInterface {

    public static class Default implements SpecPublish {
        public IBinder asBinder() {
            return null;
        }

        public void onReceiveMessage(byte[] message) throws RemoteException {
        }
    }

    public static abstract class Stub extends Binder implements SpecPublish {
        private static final String DESCRIPTOR = "com.xiaomi.mis.sdk.SpecPublish";
        static final int TRANSACTION_onReceiveMessage = 1;

        private static class Proxy implements SpecPublish {
            /**
             * Shared by every proxy in the process and written at most once, by setDefaultImpl.
             */
            public static SpecPublish sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onReceiveMessage(byte[] message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first because the Stub's enforceInterface reads and checks it
                    // before the array.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeByteArray(message);
                    // transact returns false when the remote did not handle the code. Only then,
                    // and only if a default is set, is the call redirected locally. In every other
                    // case readException rethrows any exception the remote recorded.
                    if (this.mRemote.transact(TRANSACTION_onReceiveMessage, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onReceiveMessage(message);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SpecPublish asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from this same process yields its own object, so calls skip marshalling
            // entirely.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof SpecPublish)) ? new Proxy(binder) : (SpecPublish) queryLocalInterface;
        }

        public static SpecPublish getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(SpecPublish specPublish) {
            // A second call throws even when its argument is null. A null on the first call
            // returns false and leaves the slot empty.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (specPublish == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = specPublish;
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is TRANSACTION_onReceiveMessage. A reply is written even though the method
            // returns nothing, so the Proxy's readException has a status to read.
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                onReceiveMessage(data.createByteArray());
                reply.writeNoException();
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

    void onReceiveMessage(byte[] message) throws RemoteException;
}
