package com.drariro.sdk.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 投屏回调
 */
public interface IDrariRoCastCallback extends IInterface {
    abstract class Stub extends Binder implements IDrariRoCastCallback {
        private static final java.lang.String DESCRIPTOR = "com.drariro.sdk.cast.IDrariRoCastCallback";
        static final int TRANSACTION_onInit = 1;
        static final int TRANSACTION_onFailure = 2;
        static final int TRANSACTION_onConnected = 3;
        static final int TRANSACTION_onDisconnected = 4;
        static final int TRANSACTION_onConnectionChange = 5;
        static final int TRANSACTION_onPrivateProtectChange = 6;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDrariRoCastCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDrariRoCastCallback))) {
                return ((IDrariRoCastCallback) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case TRANSACTION_onInit: {
                    data.enforceInterface(DESCRIPTOR);
                    onInit();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onFailure(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    DrariRoDevice _arg0 = (0 != data.readInt()) ? DrariRoDevice.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    onConnected(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDisconnected: {
                    data.enforceInterface(DESCRIPTOR);
                    DrariRoDevice _arg0 = (0 != data.readInt()) ? DrariRoDevice.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    onDisconnected(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnectionChange: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    DrariRoDevice _arg1 = (0 != data.readInt()) ? DrariRoDevice.CREATOR.createFromParcel(data) : null;
                    int _arg2 = data.readInt();
                    onConnectionChange(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPrivateProtectChange: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onPrivateProtectChange(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IDrariRoCastCallback {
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
            public void onInit() throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onInit, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void onFailure(int error, int flag) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeInt(error);
                    data_.writeInt(flag);
                    mRemote.transact(Stub.TRANSACTION_onFailure, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void onConnected(DrariRoDevice device, int flag) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        data_.writeInt(1);
                        device.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    data_.writeInt(flag);
                    mRemote.transact(Stub.TRANSACTION_onConnected, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void onDisconnected(DrariRoDevice device, int flag) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        data_.writeInt(1);
                        device.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    data_.writeInt(flag);
                    mRemote.transact(Stub.TRANSACTION_onDisconnected, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void onConnectionChange(int state, DrariRoDevice device, int flag) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeInt(state);
                    if (device != null) {
                        data_.writeInt(1);
                        device.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    data_.writeInt(flag);
                    mRemote.transact(Stub.TRANSACTION_onConnectionChange, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void onPrivateProtectChange(int state, int flag) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeInt(state);
                    data_.writeInt(flag);
                    mRemote.transact(Stub.TRANSACTION_onPrivateProtectChange, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }
        }
    }

    void onInit() throws RemoteException;

    void onFailure(int error, int flag) throws RemoteException;

    void onConnected(DrariRoDevice device, int flag) throws RemoteException;

    void onDisconnected(DrariRoDevice device, int flag) throws RemoteException;

    void onConnectionChange(int state, DrariRoDevice device, int flag) throws RemoteException;

    void onPrivateProtectChange(int state, int flag) throws RemoteException;
}
