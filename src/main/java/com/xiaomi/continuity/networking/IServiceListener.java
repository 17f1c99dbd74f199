package com.xiaomi.continuity.networking;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the networking service reports business service changes on trusted devices.
 */
public interface IServiceListener extends IInterface {
    String DESCRIPTOR = "com.xiaomi.continuity.networking.IServiceListener";

    void onDeviceChanged(TrustedDeviceInfo device) throws RemoteException;

    void onServiceChanged(BusinessServiceInfo info, TrustedDeviceInfo device) throws RemoteException;

    void onServiceOffline(BusinessServiceInfo info, TrustedDeviceInfo device, int reason) throws RemoteException;

    void onServiceOnline(BusinessServiceInfo info, TrustedDeviceInfo device) throws RemoteException;

    class Default implements IServiceListener {
        @Override
        public void onDeviceChanged(TrustedDeviceInfo device) {
        }

        @Override
        public void onServiceChanged(BusinessServiceInfo info, TrustedDeviceInfo device) {
        }

        @Override
        public void onServiceOffline(BusinessServiceInfo info, TrustedDeviceInfo device, int reason) {
        }

        @Override
        public void onServiceOnline(BusinessServiceInfo info, TrustedDeviceInfo device) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IServiceListener {
        static final int TRANSACTION_onDeviceChanged = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onServiceChanged = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onServiceOffline = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onServiceOnline = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IServiceListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IServiceListener) {
                return (IServiceListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onDeviceChanged: {
                    TrustedDeviceInfo _arg_device = (data.readInt() != 0 ? TrustedDeviceInfo.CREATOR.createFromParcel(data) : null);
                    onDeviceChanged(_arg_device);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onServiceChanged: {
                    BusinessServiceInfo _arg_info = (data.readInt() != 0 ? BusinessServiceInfo.CREATOR.createFromParcel(data) : null);
                    TrustedDeviceInfo _arg_device = (data.readInt() != 0 ? TrustedDeviceInfo.CREATOR.createFromParcel(data) : null);
                    onServiceChanged(_arg_info, _arg_device);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onServiceOffline: {
                    BusinessServiceInfo _arg_info = (data.readInt() != 0 ? BusinessServiceInfo.CREATOR.createFromParcel(data) : null);
                    TrustedDeviceInfo _arg_device = (data.readInt() != 0 ? TrustedDeviceInfo.CREATOR.createFromParcel(data) : null);
                    int _arg_reason = data.readInt();
                    onServiceOffline(_arg_info, _arg_device, _arg_reason);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onServiceOnline: {
                    BusinessServiceInfo _arg_info = (data.readInt() != 0 ? BusinessServiceInfo.CREATOR.createFromParcel(data) : null);
                    TrustedDeviceInfo _arg_device = (data.readInt() != 0 ? TrustedDeviceInfo.CREATOR.createFromParcel(data) : null);
                    onServiceOnline(_arg_info, _arg_device);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IServiceListener {
            private final IBinder mRemote;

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
            public void onDeviceChanged(TrustedDeviceInfo device) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDeviceChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onServiceChanged(BusinessServiceInfo info, TrustedDeviceInfo device) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onServiceChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onServiceOffline(BusinessServiceInfo info, TrustedDeviceInfo device, int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(reason);
                    mRemote.transact(Stub.TRANSACTION_onServiceOffline, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onServiceOnline(BusinessServiceInfo info, TrustedDeviceInfo device) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onServiceOnline, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
