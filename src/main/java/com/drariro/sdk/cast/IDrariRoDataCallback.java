/*
 * Binder interface through which the cast service pushes raw byte arrays to a client. Stub is the
 * receiving side: a subclass implements onReceived, and onTransact unpacks each incoming call into
 * it. Proxy is the sending side, used when asInterface gets a binder from another process; it
 * packs the bytes, makes a blocking transact call and rethrows any exception written in the reply.
 * A static default implementation, settable once, takes calls the remote side does not handle.
 */
package com.drariro.sdk.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 数据回调
 */
public interface IDrariRoDataCallback extends IInterface {
    /**
     * The constructor registers the object under DESCRIPTOR, which lets queryLocalInterface in
     * asInterface return the object itself within one process.
     */
    abstract class Stub extends Binder implements IDrariRoDataCallback {
        private static final java.lang.String DESCRIPTOR = "com.drariro.sdk.cast.IDrariRoDataCallback";
        /**
         * Must match on both sides: Proxy sends this code and onTransact dispatches on it.
         */
        static final int TRANSACTION_onReceived = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IDrariRoDataCallback interface,
         * generating a proxy if needed.
         */
        public static IDrariRoDataCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder in the same process returns the Stub itself, so calls skip parceling. Any
            // other binder is wrapped in a new Proxy on each call.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDrariRoDataCallback))) {
                return ((IDrariRoDataCallback) iin);
            }
            return new Stub.Proxy(obj);
        }

        public static IDrariRoDataCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Can succeed only once per process. A second call throws even when impl is null, and a
         * first call with null returns false and leaves nothing set.
         */
        public static boolean setDefaultImpl(IDrariRoDataCallback impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException(
                        "setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case TRANSACTION_onReceived: {
                    // Rejects the call when the interface token written by the Proxy does not name
                    // this interface.
                    data.enforceInterface(DESCRIPTOR);
                    byte[] data0;
                    // Yields null when the sender wrote a null array.
                    data0 = data.createByteArray();
                    onReceived(data0);
                    reply.writeNoException();
                    return true;
                }
                // Answers the framework's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IDrariRoDataCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Static, so one fallback is shared by every Proxy in the process.
             */
            public static IDrariRoDataCallback sDefaultImpl;

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onReceived(byte[] data) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeByteArray(data);
                    // Flag 0 makes the call two-way, so this blocks until the receiver's
                    // onTransact returns.
                    boolean status = mRemote.transact(Stub.TRANSACTION_onReceived, data_, reply_, 0);
                    // A false status means the remote side did not handle the code; the default
                    // implementation then gets the same bytes locally.
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().onReceived(data);
                        return;
                    }
                    // Rethrows an exception the receiver wrote into the reply. After a normal
                    // return, it reads the no-exception marker written by onTransact.
                    reply_.readException();
                } finally {
                    // Runs on every path, including the early return and thrown exceptions, so
                    // both pooled parcels are recycled.
                    reply_.recycle();
                    data_.recycle();
                }
            }
        }
    }

    /**
     * 数据回调
     */
    void onReceived(byte[] data) throws RemoteException;

    /**
     * Ignores all data and has no binder, so it can be passed wherever an implementation is needed
     * but no process crossing is involved.
     */
    class Default implements IDrariRoDataCallback {
        @Override
        public void onReceived(byte[] data) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
