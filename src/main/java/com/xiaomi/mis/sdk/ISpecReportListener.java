/*
 * Defines a binder callback with two outcomes: onSuccess, and onFail carrying an int code and a
 * message. Stub.asInterface returns the local object in the same process and a Proxy otherwise.
 * The Proxy sends each call as a transaction, and Stub.onTransact checks the token and dispatches
 * by code. Both calls block the sender until the receiving side returns, and any exception it
 * reports is rethrown by readException. A default implementation, set once, takes calls when
 * transact returns false.
 */
package com.xiaomi.mis.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISpecReportListener extends android.os.IInterface{

    void onSuccess() throws RemoteException;

    void onFail(int code,String message) throws RemoteException;

    abstract class Stub extends Binder implements ISpecReportListener{

        private static final String DESCRIPTOR = "com.xiaomi.mis.sdk.ISpecReportListener";

        /**
         * Both ends must number onSuccess 1 and onFail 2 alike; any other code goes to
         * Binder.onTransact.
         */
        static final int TRANSACTION_onSuccess = 1;
        static final int TRANSACTION_onFail = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISpecReportListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISpecReportListener))) {
                return ((ISpecReportListener) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    this.onSuccess();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFail:
                    data.enforceInterface(DESCRIPTOR);
                    // The code is read before the message because the Proxy writes writeInt and
                    // then writeString. Swapping the order on either side scrambles both values.
                    int mErrorCode=data.readInt();
                    String _msg=data.readString();
                    this.onFail(mErrorCode,_msg);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISpecReportListener {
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
            public void onSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking transaction, so whoever reports the outcome
                    // waits for the listener's onSuccess to finish. A listener that throws makes
                    // readException throw in the sender.
                    boolean _status =mRemote.transact(TRANSACTION_onSuccess,_data,_reply,0);
                    if(!_status && getDefaultImpl()!=null){
                        getDefaultImpl().onSuccess();
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFail(int code, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(message);
                    boolean _status =mRemote.transact(TRANSACTION_onFail,_data,_reply,0);
                    // Falls back to the default implementation only when transact returns false
                    // and one is set; the reply is then not read.
                    if(!_status && getDefaultImpl()!=null){
                        getDefaultImpl().onFail(code,message);
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Static and separate from the ISpecReport slot; it starts null.
             */
            public static ISpecReportListener sDefaultImpl;
        }

        public static  ISpecReportListener getDefaultImpl(){
            return Proxy.sDefaultImpl;
        }

        /**
         * Stores only the first non-null value. Null returns false and leaves the slot open, and a
         * call after a successful one throws.
         */
        public static boolean setDefaultImpl(ISpecReportListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
    }

    /**
     * Ignores both outcomes and has no binder, since asBinder returns null.
     */
    class Default implements ISpecReportListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onSuccess() throws RemoteException {
        }

        @Override
        public void onFail(int code, String message) throws RemoteException {
        }
    }
}
