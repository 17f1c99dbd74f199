package com.drariro.sdk.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 设备发现回调
 */
public interface IDrariRoDeviceListener extends IInterface {
    abstract class Stub extends Binder implements IDrariRoDeviceListener {
        private static final java.lang.String DESCRIPTOR = "com.drariro.sdk.cast.IDrariRoDeviceListener";
        static final int TRANSACTION_onFound = 1;
        static final int TRANSACTION_onLost = 2;
        static final int TRANSACTION_onUpdate = 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDrariRoDeviceListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDrariRoDeviceListener))) {
                return ((IDrariRoDeviceListener) iin);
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
                case TRANSACTION_onFound: {
                    data.enforceInterface(DESCRIPTOR);
                    DrariRoDevice _arg0 = (0 != data.readInt()) ? DrariRoDevice.CREATOR.createFromParcel(data) : null;
                    onFound(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLost: {
                    data.enforceInterface(DESCRIPTOR);
                    DrariRoDevice _arg0 = (0 != data.readInt()) ? DrariRoDevice.CREATOR.createFromParcel(data) : null;
                    onLost(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    DrariRoDevice _arg0 = (0 != data.readInt()) ? DrariRoDevice.CREATOR.createFromParcel(data) : null;
                    onUpdate(_arg0);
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

        private static class Proxy implements IDrariRoDeviceListener {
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
            public void onFound(DrariRoDevice device) throws RemoteException {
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
                    mRemote.transact(Stub.TRANSACTION_onFound, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void onLost(DrariRoDevice device) throws RemoteException {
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
                    mRemote.transact(Stub.TRANSACTION_onLost, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void onUpdate(DrariRoDevice device) throws RemoteException {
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
                    mRemote.transact(Stub.TRANSACTION_onUpdate, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }
        }
    }

    void onFound(DrariRoDevice device) throws RemoteException;

    void onLost(DrariRoDevice device) throws RemoteException;

    void onUpdate(DrariRoDevice device) throws RemoteException;
}
