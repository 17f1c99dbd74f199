/*
 * Binder interface through which a remote side reports the outcome of an authority check, either
 * success or a failure code with a message. Proxy writes the interface token and the arguments
 * into a Parcel and calls transact. Stub.onTransact verifies the token, reads the arguments back
 * in the same order and calls the matching abstract method of the receiving subclass. asInterface
 * chooses between the local object and a Proxy, and Default is a no-op implementation.
 */
package com.drariro.tvremote.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITvCheckAuthorityListener extends IInterface {
    String DESCRIPTOR = "com.drariro.tvremote.api.ITvCheckAuthorityListener";

    void onFail(int code, String errMsg) throws RemoteException;

    void onSuccess() throws RemoteException;

    public static abstract class Stub extends Binder implements ITvCheckAuthorityListener {
        /**
         * Codes must match on both sides. onTransact tests the literals 1 and 2, so changing a
         * constant here also means changing those tests.
         */
        static final int TRANSACTION_onFail = 2;
        static final int TRANSACTION_onSuccess = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object itself when the binder lives in this process, which avoids
         * parceling; otherwise it wraps the binder in a Proxy. A null binder gives null.
         */
        public static ITvCheckAuthorityListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof ITvCheckAuthorityListener)) {
                return (ITvCheckAuthorityListener) iin;
            }
            return new Proxy(obj);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes in the user call range, 1 to 0x00FFFFFF, must carry this interface's token,
            // and enforceInterface throws SecurityException on a mismatch. System codes such as
            // INTERFACE_TRANSACTION skip the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == 1) {
                onSuccess();
                reply.writeNoException();
                return true;
            } else if (code != 2) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Arguments are read int first, then string, which is the order Proxy.onFail
                // writes them. For example, onFail(3, "denied") is sent as the token, then 3, then
                // "denied", under code 2.
                onFail(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
        }

        private static class Proxy implements ITvCheckAuthorityListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.drariro.tvremote.api.ITvCheckAuthorityListener
            public void onSuccess() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_onSuccess, request, reply, 0);
                    // Rethrows any exception the receiving side wrote into the reply; with flags 0
                    // the call blocks until that reply arrives.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override // com.drariro.tvremote.api.ITvCheckAuthorityListener
            public void onFail(int code, String errMsg) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    request.writeInt(code);
                    request.writeString(errMsg);
                    this.mRemote.transact(TRANSACTION_onFail, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }
        }
    }

    public static class Default implements ITvCheckAuthorityListener {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.drariro.tvremote.api.ITvCheckAuthorityListener
        public void onFail(int code, String errMsg) throws RemoteException {
        }

        @Override // com.drariro.tvremote.api.ITvCheckAuthorityListener
        public void onSuccess() throws RemoteException {
        }
    }
}
