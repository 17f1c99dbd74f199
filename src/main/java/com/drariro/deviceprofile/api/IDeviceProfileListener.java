/*
 * Binder interface the device profile service uses to report sync results through onResponse or
 * onSyncFail. Proxy encodes these calls on the sending side, and Stub decodes them on the
 * receiving side. Each transaction writes the interface token first, and Stub.onTransact checks it
 * with enforceInterface before reading the arguments in the order Proxy wrote them. A nullable
 * RemoteDeviceInfo travels as an int flag (1 present, 0 null) followed by the parcel body. Default
 * does nothing, and a static default implementation, which can be set only once, takes the call
 * when transact returns false.
 */
package com.drariro.deviceprofile.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceProfileListener extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IDeviceProfileListener {
        /**
         * Token that Proxy writes first and enforceInterface checks in onTransact; both sides must
         * use the same string, or the call is rejected.
         */
        private static final java.lang.String DESCRIPTOR = "com.drariro.deviceprofile.api.IDeviceProfileListener";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface
            // returns it directly within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IDeviceProfileListener interface,
         * generating a proxy if needed.
         */
        public static IDeviceProfileListener asInterface(IBinder obj) {
            // A null binder gives null, a local object of this type is returned as is, and any
            // other binder is wrapped in a Proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDeviceProfileListener))) {
                return ((IDeviceProfileListener) iin);
            }
            return new IDeviceProfileListener.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the token string.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResponse: {
                    data.enforceInterface(DESCRIPTOR);
                    RemoteDeviceInfo _arg0;
                    // A leading int flag tells whether an info body follows: 0 means null, and any
                    // other value reads the parcel.
                    if ((0 != data.readInt())) {
                        _arg0 = RemoteDeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onResponse(_arg0);
                    // Marks success in the reply, which the caller's readException checks.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSyncFail: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onSyncFail(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in method order. Both processes must
         * agree, so reordering the methods changes which call each code reaches.
         */
        static final int TRANSACTION_onResponse = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onSyncFail = (FIRST_CALL_TRANSACTION + 1);

        private static class Proxy implements IDeviceProfileListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResponse(RemoteDeviceInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((info != null)) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes this a two-way call that waits for the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onResponse, _data, _reply, 0);
                    // When transact returns false and a default implementation is set, the call
                    // goes to that implementation and the reply is not read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onResponse(info);
                        return;
                    }
                    // Rethrows any exception the receiving side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled on every path, including when an exception is
                    // thrown.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSyncFail(int code, java.lang.String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(message);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSyncFail, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSyncFail(code, message);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Shared by all Proxy instances and assigned only through setDefaultImpl.
             */
            public static IDeviceProfileListener sDefaultImpl;
        }

        /**
         * Once a value is stored, any further call throws IllegalStateException. Passing null
         * returns false and leaves the field unset.
         */
        public static boolean setDefaultImpl(IDeviceProfileListener impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IDeviceProfileListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation whose asBinder returns null.
     */
    class Default implements IDeviceProfileListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResponse(RemoteDeviceInfo info) throws RemoteException {
        }

        @Override
        public void onSyncFail(int code, java.lang.String message) throws RemoteException {
        }
    }

    /**
     * May receive null when the sender passed no info.
     */
    void onResponse(RemoteDeviceInfo info) throws RemoteException;

    void onSyncFail(int code, java.lang.String message) throws RemoteException;

}
