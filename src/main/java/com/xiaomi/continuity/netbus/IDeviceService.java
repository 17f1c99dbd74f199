package com.xiaomi.continuity.netbus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

/**
 * Binder interface of the continuity device service: device lists, device and link information. Results come back through the given ResultReceiver.
 */
public interface IDeviceService extends IInterface {
    String DESCRIPTOR = "com.xiaomi.continuity.netbus.IDeviceService";

    void getAllDeviceList(ResultReceiver receiver) throws RemoteException;

    void getAllDeviceListV2(ResultReceiver receiver) throws RemoteException;

    void getDeviceInfo(String deviceId, ResultReceiver receiver) throws RemoteException;

    void getDeviceInfoV2(String deviceId, ResultReceiver receiver) throws RemoteException;

    void getDeviceLinkAddress(String deviceId, int expectedLinkType, String packageName, ResultReceiver receiver) throws RemoteException;

    void getDeviceLinkAddressList(String deviceId, String packageName, ResultReceiver receiver) throws RemoteException;

    void getDeviceList(String serviceId, DeviceFilter deviceFilter, ResultReceiver receiver) throws RemoteException;

    void getDeviceListV2(String serviceId, DeviceFilter deviceFilter, ResultReceiver receiver) throws RemoteException;

    void getLocalDeviceLinkAddress(int expectedLinkType, String packageName, ResultReceiver receiver) throws RemoteException;

    void getDevicePositionInfo(String deviceId, int maxAge, ResultReceiver receiver) throws RemoteException;

    void getLocalDeviceInfo(ResultReceiver receiver) throws RemoteException;

    void getLocalDeviceInfoV2(ResultReceiver receiver) throws RemoteException;

    void getServiceList(String deviceId, ResultReceiver receiver) throws RemoteException;

    void getDeviceQosInfo(String deviceId, int linkType, String packageName, ResultReceiver receiver) throws RemoteException;

    class Default implements IDeviceService {
        @Override
        public void getAllDeviceList(ResultReceiver receiver) {
        }

        @Override
        public void getAllDeviceListV2(ResultReceiver receiver) {
        }

        @Override
        public void getDeviceInfo(String deviceId, ResultReceiver receiver) {
        }

        @Override
        public void getDeviceInfoV2(String deviceId, ResultReceiver receiver) {
        }

        @Override
        public void getDeviceLinkAddress(String deviceId, int expectedLinkType, String packageName, ResultReceiver receiver) {
        }

        @Override
        public void getDeviceLinkAddressList(String deviceId, String packageName, ResultReceiver receiver) {
        }

        @Override
        public void getDeviceList(String serviceId, DeviceFilter deviceFilter, ResultReceiver receiver) {
        }

        @Override
        public void getDeviceListV2(String serviceId, DeviceFilter deviceFilter, ResultReceiver receiver) {
        }

        @Override
        public void getLocalDeviceLinkAddress(int expectedLinkType, String packageName, ResultReceiver receiver) {
        }

        @Override
        public void getDevicePositionInfo(String deviceId, int maxAge, ResultReceiver receiver) {
        }

        @Override
        public void getLocalDeviceInfo(ResultReceiver receiver) {
        }

        @Override
        public void getLocalDeviceInfoV2(ResultReceiver receiver) {
        }

        @Override
        public void getServiceList(String deviceId, ResultReceiver receiver) {
        }

        @Override
        public void getDeviceQosInfo(String deviceId, int linkType, String packageName, ResultReceiver receiver) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IDeviceService {
        static final int TRANSACTION_getAllDeviceList = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getAllDeviceListV2 = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getDeviceInfo = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getDeviceInfoV2 = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getDeviceLinkAddress = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getDeviceLinkAddressList = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getDeviceList = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getDeviceListV2 = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getLocalDeviceLinkAddress = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getDevicePositionInfo = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getLocalDeviceInfo = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getLocalDeviceInfoV2 = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getServiceList = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getDeviceQosInfo = IBinder.FIRST_CALL_TRANSACTION + 13;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDeviceService) {
                return (IDeviceService) iin;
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
                case TRANSACTION_getAllDeviceList: {
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    getAllDeviceList(_arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAllDeviceListV2: {
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    getAllDeviceListV2(_arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDeviceInfo: {
                    String _arg_deviceId = data.readString();
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    getDeviceInfo(_arg_deviceId, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDeviceInfoV2: {
                    String _arg_deviceId = data.readString();
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    getDeviceInfoV2(_arg_deviceId, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDeviceLinkAddress: {
                    String _arg_deviceId = data.readString();
                    int _arg_expectedLinkType = data.readInt();
                    String _arg_packageName = data.readString();
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    getDeviceLinkAddress(_arg_deviceId, _arg_expectedLinkType, _arg_packageName, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDeviceLinkAddressList: {
                    String _arg_deviceId = data.readString();
                    String _arg_packageName = data.readString();
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    getDeviceLinkAddressList(_arg_deviceId, _arg_packageName, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDeviceList: {
                    String _arg_serviceId = data.readString();
                    DeviceFilter _arg_deviceFilter = (data.readInt() != 0 ? DeviceFilter.CREATOR.createFromParcel(data) : null);
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    getDeviceList(_arg_serviceId, _arg_deviceFilter, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDeviceListV2: {
                    String _arg_serviceId = data.readString();
                    DeviceFilter _arg_deviceFilter = (data.readInt() != 0 ? DeviceFilter.CREATOR.createFromParcel(data) : null);
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    getDeviceListV2(_arg_serviceId, _arg_deviceFilter, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLocalDeviceLinkAddress: {
                    int _arg_expectedLinkType = data.readInt();
                    String _arg_packageName = data.readString();
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    getLocalDeviceLinkAddress(_arg_expectedLinkType, _arg_packageName, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDevicePositionInfo: {
                    String _arg_deviceId = data.readString();
                    int _arg_maxAge = data.readInt();
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    getDevicePositionInfo(_arg_deviceId, _arg_maxAge, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLocalDeviceInfo: {
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    getLocalDeviceInfo(_arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLocalDeviceInfoV2: {
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    getLocalDeviceInfoV2(_arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getServiceList: {
                    String _arg_deviceId = data.readString();
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    getServiceList(_arg_deviceId, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDeviceQosInfo: {
                    String _arg_deviceId = data.readString();
                    int _arg_linkType = data.readInt();
                    String _arg_packageName = data.readString();
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    getDeviceQosInfo(_arg_deviceId, _arg_linkType, _arg_packageName, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDeviceService {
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
            public void getAllDeviceList(ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getAllDeviceList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getAllDeviceListV2(ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getAllDeviceListV2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getDeviceInfo(String deviceId, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getDeviceInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getDeviceInfoV2(String deviceId, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getDeviceInfoV2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getDeviceLinkAddress(String deviceId, int expectedLinkType, String packageName, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(expectedLinkType);
                    _data.writeString(packageName);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getDeviceLinkAddress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getDeviceLinkAddressList(String deviceId, String packageName, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(packageName);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getDeviceLinkAddressList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getDeviceList(String serviceId, DeviceFilter deviceFilter, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(serviceId);
                    if (deviceFilter != null) {
                        _data.writeInt(1);
                        deviceFilter.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getDeviceList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getDeviceListV2(String serviceId, DeviceFilter deviceFilter, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(serviceId);
                    if (deviceFilter != null) {
                        _data.writeInt(1);
                        deviceFilter.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getDeviceListV2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getLocalDeviceLinkAddress(int expectedLinkType, String packageName, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(expectedLinkType);
                    _data.writeString(packageName);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getLocalDeviceLinkAddress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getDevicePositionInfo(String deviceId, int maxAge, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(maxAge);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getDevicePositionInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getLocalDeviceInfo(ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getLocalDeviceInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getLocalDeviceInfoV2(ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getLocalDeviceInfoV2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getServiceList(String deviceId, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getServiceList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getDeviceQosInfo(String deviceId, int linkType, String packageName, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(linkType);
                    _data.writeString(packageName);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getDeviceQosInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
