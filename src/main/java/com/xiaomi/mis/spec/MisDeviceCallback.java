/*
 * Binder interface that carries one byte-array record, a MIP message, from one process to another.
 * Stub is the receiving side: its constructor registers DESCRIPTOR, and onTransact unpacks
 * transaction 1 into onReceiveMipMessage. asInterface gives callers either the Stub object itself,
 * when it lives in this process, or a Proxy that marshals the array into a Parcel and calls
 * transact. Default is an empty implementation with no binder.
 */
package com.xiaomi.mis.spec;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MisDeviceCallback extends IInterface {

    void onReceiveMipMessage(byte[] record) throws RemoteException;

    abstract class Stub extends Binder implements MisDeviceCallback {

        /**
         * Both sides must use code 1 for the record; onTransact handles it and
         * INTERFACE_TRANSACTION, and passes any other code to Binder.
         */
        static final int TRANSACTION_onReceiveMipMessage = 1;
        /**
         * The proxy writes this as the interface token and enforceInterface checks it, so both
         * processes must use exactly this string.
         */
        private static final String DESCRIPTOR = "com.xiaomi.mis.spec.MisDeviceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null, the local Stub when the binder is in this process so no
         * marshalling happens, and otherwise a new Proxy around the remote binder.
         */
        public static MisDeviceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof MisDeviceCallback) {
                return (MisDeviceCallback) iin;
            }
            return new Proxy(obj);
        }

        public static MisDeviceCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be set only once per process: a second call throws once one is set, and
         * null leaves it unset and returns false.
         */
        public static boolean setDefaultImpl(MisDeviceCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onReceiveMipMessage) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Throws SecurityException when the token written by the proxy does not match
            // DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            byte[] _arg0;
            // Reads the array written by writeByteArray; a null record arrives as null.
            _arg0 = data.createByteArray();
            onReceiveMipMessage(_arg0);
            reply.writeNoException();
            return true;
        }

        /**
         * Client-side forwarder; mRemote is the binder it calls, and sDefaultImpl is the
         * process-wide fallback shared by all proxies.
         */
        private static class Proxy implements MisDeviceCallback {

            public static MisDeviceCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onReceiveMipMessage(byte[] record) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(record);
                    // transact returns false when the remote onTransact does not handle the code;
                    // only then, and only if a fallback is set, does the call run locally.
                    boolean _status = mRemote.transact(TRANSACTION_onReceiveMipMessage, _data, _reply, 0);
                    if (!_status && MisDeviceCallback.Stub.getDefaultImpl() != null) {
                        MisDeviceCallback.Stub.getDefaultImpl().onReceiveMipMessage(record);
                        return;
                    }
                    // Rethrows here any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool on every exit, including the fallback
                    // return and thrown exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Empty implementation with a null binder, usable as the argument to setDefaultImpl.
     */
    class Default implements MisDeviceCallback {
        @Override
        public void onReceiveMipMessage(byte[] record) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
