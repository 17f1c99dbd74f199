/*
 * Binder interface that setTvRemote accepts to report an outcome: onSuccess or onFail, each with a
 * code and a message. Proxy marshals the int and the string into a Parcel and transacts.
 * Stub.onTransact checks the token, reads the two fields back in order and calls the receiving
 * subclass. Default ignores both callbacks.
 */
package com.drariro.tvremote.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITvRemoteSetListener extends IInterface {
    String DESCRIPTOR = "com.drariro.tvremote.api.ITvRemoteSetListener";

    void onFail(int errCode, String errMsg) throws RemoteException;

    void onSuccess(int successCode, String successMsg) throws RemoteException;

    public static abstract class Stub extends Binder implements ITvRemoteSetListener {
        /**
         * onTransact compares against the literals 1 and 2 rather than these constants, so both
         * must change together.
         */
        static final int TRANSACTION_onFail = 2;
        static final int TRANSACTION_onSuccess = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the in-process object directly when the binder is local, otherwise wraps it in a
         * Proxy; null stays null.
         */
        public static ITvRemoteSetListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof ITvRemoteSetListener)) {
                return (ITvRemoteSetListener) iin;
            }
            return new Proxy(obj);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 0x00FFFFFF are user calls and must carry this descriptor's token; a
            // mismatch makes enforceInterface throw.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == 1) {
                // Both callbacks share the int-then-string layout. For example, onSuccess(0, "ok")
                // is read back as 0, then "ok", under code 1.
                onSuccess(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code != 2) {
                // Codes other than 1, 2 and INTERFACE_TRANSACTION go to Binder.onTransact.
                return super.onTransact(code, data, reply, flags);
            } else {
                onFail(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
        }

        private static class Proxy implements ITvRemoteSetListener {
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

            @Override // com.drariro.tvremote.api.ITvRemoteSetListener
            public void onSuccess(int successCode, String successMsg) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    request.writeInt(successCode);
                    request.writeString(successMsg);
                    // Flags 0 mean the call waits for the receiving side to finish; readException
                    // rethrows whatever that side reported.
                    this.mRemote.transact(TRANSACTION_onSuccess, request, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled in finally, so the pooled parcels are released even if transact
                    // throws.
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override // com.drariro.tvremote.api.ITvRemoteSetListener
            public void onFail(int errCode, String errMsg) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    request.writeInt(errCode);
                    request.writeString(errMsg);
                    // Uses code 2; sending onFail under code 1 would be dispatched as onSuccess
                    // with the same arguments.
                    this.mRemote.transact(TRANSACTION_onFail, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }
        }
    }

    /**
     * Both callbacks do nothing and asBinder returns null, so passing this object across processes
     * delivers a null listener.
     */
    public static class Default implements ITvRemoteSetListener {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.drariro.tvremote.api.ITvRemoteSetListener
        public void onFail(int errCode, String errMsg) throws RemoteException {
        }

        @Override // com.drariro.tvremote.api.ITvRemoteSetListener
        public void onSuccess(int successCode, String successMsg) throws RemoteException {
        }
    }
}
