package com.xiaomi.continuity.netbus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the net bus service reports discovered devices.
 */
public interface IDiscoveryListener extends IInterface {
    String DESCRIPTOR = "com.xiaomi.continuity.netbus.IDiscoveryListener";

    boolean hasFeature(String feature) throws RemoteException;

    void onDeviceFound(String serviceId, DeviceInfo deviceInfo) throws RemoteException;

    void onDeviceInfoChanged(String serviceId, int changeMask, DeviceInfo deviceInfo) throws RemoteException;

    void onDeviceLost(String serviceId, DeviceInfo deviceInfo) throws RemoteException;

    void onDevicePositionChanged(String serviceId, String deviceId, DevicePositionInfo positionInfo) throws RemoteException;

    void onReceiveData(String serviceId, String deviceId, DiscoveryData discoveryData) throws RemoteException;

    void onDeviceFoundV2(String serviceId, DeviceInfoV2 deviceInfo) throws RemoteException;

    void onDeviceInfoChangedV2(String serviceId, int changeMask, DeviceInfoV2 deviceInfo) throws RemoteException;

    void onDeviceLostV2(String serviceId, DeviceInfoV2 deviceInfo) throws RemoteException;

    class Default implements IDiscoveryListener {
        @Override
        public boolean hasFeature(String feature) {
            return false;
        }

        @Override
        public void onDeviceFound(String serviceId, DeviceInfo deviceInfo) {
        }

        @Override
        public void onDeviceInfoChanged(String serviceId, int changeMask, DeviceInfo deviceInfo) {
        }

        @Override
        public void onDeviceLost(String serviceId, DeviceInfo deviceInfo) {
        }

        @Override
        public void onDevicePositionChanged(String serviceId, String deviceId, DevicePositionInfo positionInfo) {
        }

        @Override
        public void onReceiveData(String serviceId, String deviceId, DiscoveryData discoveryData) {
        }

        @Override
        public void onDeviceFoundV2(String serviceId, DeviceInfoV2 deviceInfo) {
        }

        @Override
        public void onDeviceInfoChangedV2(String serviceId, int changeMask, DeviceInfoV2 deviceInfo) {
        }

        @Override
        public void onDeviceLostV2(String serviceId, DeviceInfoV2 deviceInfo) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IDiscoveryListener {
        static final int TRANSACTION_hasFeature = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onDeviceFound = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onDeviceInfoChanged = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onDeviceLost = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onDevicePositionChanged = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onReceiveData = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onDeviceFoundV2 = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onDeviceInfoChangedV2 = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onDeviceLostV2 = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDiscoveryListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDiscoveryListener) {
                return (IDiscoveryListener) iin;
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
                case TRANSACTION_hasFeature: {
                    String _arg_feature = data.readString();
                    boolean _result = hasFeature(_arg_feature);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onDeviceFound: {
                    String _arg_serviceId = data.readString();
                    DeviceInfo _arg_deviceInfo = (data.readInt() != 0 ? DeviceInfo.CREATOR.createFromParcel(data) : null);
                    onDeviceFound(_arg_serviceId, _arg_deviceInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceInfoChanged: {
                    String _arg_serviceId = data.readString();
                    int _arg_changeMask = data.readInt();
                    DeviceInfo _arg_deviceInfo = (data.readInt() != 0 ? DeviceInfo.CREATOR.createFromParcel(data) : null);
                    onDeviceInfoChanged(_arg_serviceId, _arg_changeMask, _arg_deviceInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceLost: {
                    String _arg_serviceId = data.readString();
                    DeviceInfo _arg_deviceInfo = (data.readInt() != 0 ? DeviceInfo.CREATOR.createFromParcel(data) : null);
                    onDeviceLost(_arg_serviceId, _arg_deviceInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDevicePositionChanged: {
                    String _arg_serviceId = data.readString();
                    String _arg_deviceId = data.readString();
                    DevicePositionInfo _arg_positionInfo = (data.readInt() != 0 ? DevicePositionInfo.CREATOR.createFromParcel(data) : null);
                    onDevicePositionChanged(_arg_serviceId, _arg_deviceId, _arg_positionInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onReceiveData: {
                    String _arg_serviceId = data.readString();
                    String _arg_deviceId = data.readString();
                    DiscoveryData _arg_discoveryData = (data.readInt() != 0 ? DiscoveryData.CREATOR.createFromParcel(data) : null);
                    onReceiveData(_arg_serviceId, _arg_deviceId, _arg_discoveryData);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceFoundV2: {
                    String _arg_serviceId = data.readString();
                    DeviceInfoV2 _arg_deviceInfo = (data.readInt() != 0 ? DeviceInfoV2.CREATOR.createFromParcel(data) : null);
                    onDeviceFoundV2(_arg_serviceId, _arg_deviceInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceInfoChangedV2: {
                    String _arg_serviceId = data.readString();
                    int _arg_changeMask = data.readInt();
                    DeviceInfoV2 _arg_deviceInfo = (data.readInt() != 0 ? DeviceInfoV2.CREATOR.createFromParcel(data) : null);
                    onDeviceInfoChangedV2(_arg_serviceId, _arg_changeMask, _arg_deviceInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceLostV2: {
                    String _arg_serviceId = data.readString();
                    DeviceInfoV2 _arg_deviceInfo = (data.readInt() != 0 ? DeviceInfoV2.CREATOR.createFromParcel(data) : null);
                    onDeviceLostV2(_arg_serviceId, _arg_deviceInfo);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDiscoveryListener {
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
            public boolean hasFeature(String feature) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(feature);
                    mRemote.transact(Stub.TRANSACTION_hasFeature, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void onDeviceFound(String serviceId, DeviceInfo deviceInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(serviceId);
                    if (deviceInfo != null) {
                        _data.writeInt(1);
                        deviceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDeviceFound, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceInfoChanged(String serviceId, int changeMask, DeviceInfo deviceInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(serviceId);
                    _data.writeInt(changeMask);
                    if (deviceInfo != null) {
                        _data.writeInt(1);
                        deviceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDeviceInfoChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceLost(String serviceId, DeviceInfo deviceInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(serviceId);
                    if (deviceInfo != null) {
                        _data.writeInt(1);
                        deviceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDeviceLost, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDevicePositionChanged(String serviceId, String deviceId, DevicePositionInfo positionInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(serviceId);
                    _data.writeString(deviceId);
                    if (positionInfo != null) {
                        _data.writeInt(1);
                        positionInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDevicePositionChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onReceiveData(String serviceId, String deviceId, DiscoveryData discoveryData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(serviceId);
                    _data.writeString(deviceId);
                    if (discoveryData != null) {
                        _data.writeInt(1);
                        discoveryData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onReceiveData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceFoundV2(String serviceId, DeviceInfoV2 deviceInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(serviceId);
                    if (deviceInfo != null) {
                        _data.writeInt(1);
                        deviceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDeviceFoundV2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceInfoChangedV2(String serviceId, int changeMask, DeviceInfoV2 deviceInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(serviceId);
                    _data.writeInt(changeMask);
                    if (deviceInfo != null) {
                        _data.writeInt(1);
                        deviceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDeviceInfoChangedV2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceLostV2(String serviceId, DeviceInfoV2 deviceInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(serviceId);
                    if (deviceInfo != null) {
                        _data.writeInt(1);
                        deviceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDeviceLostV2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
