/*
 * Defines a one-method binder callback that delivers a raw byte-array message, using the same
 * layout as the other interfaces here. asInterface returns the local object or a Proxy. The Proxy
 * writes the token and the array and transacts with code 1, and Stub.onTransact checks the token,
 * rebuilds the array and calls onReceiveMipMessage. The call blocks until the receiver returns,
 * and a process-wide default implementation takes it when transact returns false.
 */
package com.xiaomi.mis.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public interface MisDeviceCallback extends android.os.IInterface{
    void onReceiveMipMessage(byte[]  message) throws RemoteException;

    abstract class Stub extends Binder implements MisDeviceCallback{

        private static final String DESCRIPTOR = "com.xiaomi.mis.sdk.MisDeviceCallback";

        static final int TRANSACTION_onReceiveMipMessage = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static MisDeviceCallback asInterface(android.os.IBinder iBinder){
            if(iBinder == null){
                return null;
            }
            android.os.IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if(iInterface != null && iInterface instanceof MisDeviceCallback){
                return (MisDeviceCallback) iInterface;
            }
            return new Proxy(iBinder);
        }
        @Override
        public IBinder asBinder() {
            return this;
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code){
                case INTERFACE_TRANSACTION:{
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onReceiveMipMessage:{
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray reads the length written by writeByteArray. A null array was
                    // sent as length -1 and comes back null, and an empty one comes back empty, so
                    // implementations must accept both.
                    byte[] arg = data.createByteArray();
                    this.onReceiveMipMessage(arg);
                    // Written only after onReceiveMipMessage returns, so the sender stays blocked
                    // for the whole handling time.
                    reply.writeNoException();
                    return true;
                }

                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class Proxy implements MisDeviceCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            @Override
            public void onReceiveMipMessage(byte[] message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(message);
                    // Flags 0 with a reply parcel makes the call synchronous; readException then
                    // rethrows any exception the receiver reported.
                    boolean _status =mRemote.transact(TRANSACTION_onReceiveMipMessage,_data,_reply,0);
                    if(!_status && getDefaultImpl()!=null){
                        getDefaultImpl().onReceiveMipMessage(message);
                        return;
                    }
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Static, so shared by all callers of this interface in the process.
             */
            public static MisDeviceCallback sDefaultImpl;
        }

        public static MisDeviceCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Same once-only rule: null returns false without storing, and a call after a successful
         * one throws.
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
    }

    /**
     * Drops every message; asBinder returns null.
     */
    class Default implements MisDeviceCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onReceiveMipMessage(byte[] message) throws RemoteException {
        }
    }
}
