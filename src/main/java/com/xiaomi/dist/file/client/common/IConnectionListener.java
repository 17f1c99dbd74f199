/*
 * Binder callback interface for connection events, in the usual AIDL shape. The receiving side
 * extends Stub, whose onTransact unpacks each call and invokes the matching method. The sending
 * side gets a Proxy from asInterface, which writes the arguments into a parcel and sends a one-way
 * transaction. Both sides must agree on the descriptor, the transaction codes and the argument
 * order, or calls are rejected or misread.
 */
package com.xiaomi.dist.file.client.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IConnectionListener extends IInterface {

    abstract class Stub extends Binder implements IConnectionListener {

        /**
         * Interface token that every proxy call writes first and enforceInterface checks before
         * any argument is read.
         */
        private static final String DESCRIPTOR = "com.xiaomi.dist.file.client.common.IConnectionListener";

        /**
         * Codes are assigned in declaration order from FIRST_CALL_TRANSACTION, and renumbering one
         * breaks compatibility with peers built against the old numbers.
         */
        static final int TRANSACTION_onConnected = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_onFailed = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_onDisconnected = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub itself when the binder lives in this process, so calls skip
         * parceling; otherwise it wraps the binder in a Proxy. Null maps to null.
         */
        public static IConnectionListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IConnectionListener))) {
                return ((IConnectionListener) iin);
            }
            return new Proxy(binder);
        }

        public static IConnectionListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Can succeed only once: a second call with a default already set throws. A null impl is
         * refused by returning false.
         */
        public static boolean setDefaultImpl(IConnectionListener impl) {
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
            // Arguments are read in exactly the order Proxy writes them: the address string, then
            // the int code for onFailed and onDisconnected.
            switch (code) {
                case TRANSACTION_onConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    String addr = data.readString();
                    this.onConnected(addr);
                    return true;
                }
                case TRANSACTION_onFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    String addr = data.readString();
                    int code1 = data.readInt();
                    this.onFailed(addr, code1);
                    return true;
                }
                case TRANSACTION_onDisconnected: {
                    data.enforceInterface(DESCRIPTOR);
                    String addr = data.readString();
                    int code1 = data.readInt();
                    this.onDisconnected(addr, code1);
                    return true;
                }
                // Answers descriptor queries from the framework with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Unknown codes fall to Binder's handling, which returns false. That false is what
            // makes the Proxy try the default implementation.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IConnectionListener {

            private IBinder mRemote;

            /**
             * Fallback used when transact returns false, shared by all proxies of this interface.
             */
            public static IConnectionListener sDefaultImpl;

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
            public void onConnected(String addr) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(addr);
                    // FLAG_ONEWAY with a null reply parcel means the call returns without waiting
                    // for the receiver to run onConnected.
                    boolean status = mRemote.transact(Stub.TRANSACTION_onConnected, data, null, FLAG_ONEWAY);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().onConnected(addr);
                        return;
                    }
                } finally {
                    // The request parcel returns to the pool on every path, including the
                    // default-impl fallback and exceptions.
                    data.recycle();
                }
            }

            @Override
            public void onFailed(String addr, int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(addr);
                    data.writeInt(code);
                    boolean status = mRemote.transact(Stub.TRANSACTION_onFailed, data, null, FLAG_ONEWAY);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().onFailed(addr, code);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDisconnected(String addr, int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(addr);
                    data.writeInt(code);
                    boolean status = mRemote.transact(Stub.TRANSACTION_onDisconnected, data, null, FLAG_ONEWAY);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().onDisconnected(addr, code);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onConnected(String addr) throws RemoteException;

    void onFailed(String addr, int code) throws RemoteException;

    void onDisconnected(String addr, int code) throws RemoteException;

    /**
     * No-op implementation whose callbacks ignore their arguments; it has no binder, so asBinder
     * returns null.
     */
    class Default implements IConnectionListener {

        @Override
        public void onConnected(String addr) throws RemoteException {

        }

        @Override
        public void onFailed(String addr, int code) throws RemoteException {

        }

        @Override
        public void onDisconnected(String addr, int code) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
