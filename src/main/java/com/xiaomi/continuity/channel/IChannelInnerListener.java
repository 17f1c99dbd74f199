package com.xiaomi.continuity.channel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.netbus.PayloadInfo;

/**
 * Binder interface through which the continuity service reports channel events of a registered or created channel to this process.
 */
public interface IChannelInnerListener extends IInterface {
    String DESCRIPTOR = "com.xiaomi.continuity.channel.IChannelInnerListener";

    String getFeatures() throws RemoteException;

    void onChannelConfirm(String deviceId, ServiceName serviceName, int requestId, ConfirmInfo confirmInfo) throws RemoteException;

    void onChannelConfirmV2(String deviceId, ServiceName serviceName, int requestId, ConfirmInfoV2 confirmInfo) throws RemoteException;

    void onChannelCreateFailed(String deviceId, ServiceName serviceName, int requestId, int reason) throws RemoteException;

    void onChannelCreated(String deviceId, ServiceName serviceName, ChannelInfo channelInfo) throws RemoteException;

    void onChannelCreatedV2(String deviceId, ServiceName serviceName, ChannelInfoV2 channelInfo) throws RemoteException;

    void onChannelFeatureChanged(String deviceId, int channelId, ChannelFeatureInfo channelFeatureInfo) throws RemoteException;

    void onChannelRelease(int channelId, int reason) throws RemoteException;

    void onReceived(int channelId, byte[] data, int flag) throws RemoteException;

    void onReceivedSharedMemory(int channelId, ParcelFileDescriptor pfd, PayloadInfo payloadInfo, int flag) throws RemoteException;

    void onReceivedV2(int channelId, byte[] data, PayloadInfo payloadInfo, int flag) throws RemoteException;

    void onRequestSocketPort(String deviceId, ServiceName serviceName, int port) throws RemoteException;

    void onServerRegisterStatus(ServiceName serviceName, int result) throws RemoteException;

    class Default implements IChannelInnerListener {
        @Override
        public String getFeatures() {
            return null;
        }

        @Override
        public void onChannelConfirm(String deviceId, ServiceName serviceName, int requestId, ConfirmInfo confirmInfo) {
        }

        @Override
        public void onChannelConfirmV2(String deviceId, ServiceName serviceName, int requestId, ConfirmInfoV2 confirmInfo) {
        }

        @Override
        public void onChannelCreateFailed(String deviceId, ServiceName serviceName, int requestId, int reason) {
        }

        @Override
        public void onChannelCreated(String deviceId, ServiceName serviceName, ChannelInfo channelInfo) {
        }

        @Override
        public void onChannelCreatedV2(String deviceId, ServiceName serviceName, ChannelInfoV2 channelInfo) {
        }

        @Override
        public void onChannelFeatureChanged(String deviceId, int channelId, ChannelFeatureInfo channelFeatureInfo) {
        }

        @Override
        public void onChannelRelease(int channelId, int reason) {
        }

        @Override
        public void onReceived(int channelId, byte[] data, int flag) {
        }

        @Override
        public void onReceivedSharedMemory(int channelId, ParcelFileDescriptor pfd, PayloadInfo payloadInfo, int flag) {
        }

        @Override
        public void onReceivedV2(int channelId, byte[] data, PayloadInfo payloadInfo, int flag) {
        }

        @Override
        public void onRequestSocketPort(String deviceId, ServiceName serviceName, int port) {
        }

        @Override
        public void onServerRegisterStatus(ServiceName serviceName, int result) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IChannelInnerListener {
        static final int TRANSACTION_getFeatures = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onChannelConfirm = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onChannelConfirmV2 = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onChannelCreateFailed = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onChannelCreated = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onChannelCreatedV2 = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onChannelFeatureChanged = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onChannelRelease = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onReceived = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onReceivedSharedMemory = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onReceivedV2 = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onRequestSocketPort = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onServerRegisterStatus = IBinder.FIRST_CALL_TRANSACTION + 12;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IChannelInnerListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IChannelInnerListener) {
                return (IChannelInnerListener) iin;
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
                case TRANSACTION_getFeatures: {
                    String _result = getFeatures();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_onChannelConfirm: {
                    String _arg_deviceId = data.readString();
                    ServiceName _arg_serviceName = (data.readInt() != 0 ? ServiceName.CREATOR.createFromParcel(data) : null);
                    int _arg_requestId = data.readInt();
                    ConfirmInfo _arg_confirmInfo = (data.readInt() != 0 ? ConfirmInfo.CREATOR.createFromParcel(data) : null);
                    onChannelConfirm(_arg_deviceId, _arg_serviceName, _arg_requestId, _arg_confirmInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onChannelConfirmV2: {
                    String _arg_deviceId = data.readString();
                    ServiceName _arg_serviceName = (data.readInt() != 0 ? ServiceName.CREATOR.createFromParcel(data) : null);
                    int _arg_requestId = data.readInt();
                    ConfirmInfoV2 _arg_confirmInfo = (data.readInt() != 0 ? ConfirmInfoV2.CREATOR.createFromParcel(data) : null);
                    onChannelConfirmV2(_arg_deviceId, _arg_serviceName, _arg_requestId, _arg_confirmInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onChannelCreateFailed: {
                    String _arg_deviceId = data.readString();
                    ServiceName _arg_serviceName = (data.readInt() != 0 ? ServiceName.CREATOR.createFromParcel(data) : null);
                    int _arg_requestId = data.readInt();
                    int _arg_reason = data.readInt();
                    onChannelCreateFailed(_arg_deviceId, _arg_serviceName, _arg_requestId, _arg_reason);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onChannelCreated: {
                    String _arg_deviceId = data.readString();
                    ServiceName _arg_serviceName = (data.readInt() != 0 ? ServiceName.CREATOR.createFromParcel(data) : null);
                    ChannelInfo _arg_channelInfo = (data.readInt() != 0 ? ChannelInfo.CREATOR.createFromParcel(data) : null);
                    onChannelCreated(_arg_deviceId, _arg_serviceName, _arg_channelInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onChannelCreatedV2: {
                    String _arg_deviceId = data.readString();
                    ServiceName _arg_serviceName = (data.readInt() != 0 ? ServiceName.CREATOR.createFromParcel(data) : null);
                    ChannelInfoV2 _arg_channelInfo = (data.readInt() != 0 ? ChannelInfoV2.CREATOR.createFromParcel(data) : null);
                    onChannelCreatedV2(_arg_deviceId, _arg_serviceName, _arg_channelInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onChannelFeatureChanged: {
                    String _arg_deviceId = data.readString();
                    int _arg_channelId = data.readInt();
                    ChannelFeatureInfo _arg_channelFeatureInfo = (data.readInt() != 0 ? ChannelFeatureInfo.CREATOR.createFromParcel(data) : null);
                    onChannelFeatureChanged(_arg_deviceId, _arg_channelId, _arg_channelFeatureInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onChannelRelease: {
                    int _arg_channelId = data.readInt();
                    int _arg_reason = data.readInt();
                    onChannelRelease(_arg_channelId, _arg_reason);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onReceived: {
                    int _arg_channelId = data.readInt();
                    byte[] _arg_data = data.createByteArray();
                    int _arg_flag = data.readInt();
                    onReceived(_arg_channelId, _arg_data, _arg_flag);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onReceivedSharedMemory: {
                    int _arg_channelId = data.readInt();
                    ParcelFileDescriptor _arg_pfd = (data.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(data) : null);
                    PayloadInfo _arg_payloadInfo = (data.readInt() != 0 ? PayloadInfo.CREATOR.createFromParcel(data) : null);
                    int _arg_flag = data.readInt();
                    onReceivedSharedMemory(_arg_channelId, _arg_pfd, _arg_payloadInfo, _arg_flag);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onReceivedV2: {
                    int _arg_channelId = data.readInt();
                    byte[] _arg_data = data.createByteArray();
                    PayloadInfo _arg_payloadInfo = (data.readInt() != 0 ? PayloadInfo.CREATOR.createFromParcel(data) : null);
                    int _arg_flag = data.readInt();
                    onReceivedV2(_arg_channelId, _arg_data, _arg_payloadInfo, _arg_flag);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRequestSocketPort: {
                    String _arg_deviceId = data.readString();
                    ServiceName _arg_serviceName = (data.readInt() != 0 ? ServiceName.CREATOR.createFromParcel(data) : null);
                    int _arg_port = data.readInt();
                    onRequestSocketPort(_arg_deviceId, _arg_serviceName, _arg_port);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onServerRegisterStatus: {
                    ServiceName _arg_serviceName = (data.readInt() != 0 ? ServiceName.CREATOR.createFromParcel(data) : null);
                    int _arg_result = data.readInt();
                    onServerRegisterStatus(_arg_serviceName, _arg_result);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IChannelInnerListener {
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
            public String getFeatures() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getFeatures, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void onChannelConfirm(String deviceId, ServiceName serviceName, int requestId, ConfirmInfo confirmInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    if (serviceName != null) {
                        _data.writeInt(1);
                        serviceName.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(requestId);
                    if (confirmInfo != null) {
                        _data.writeInt(1);
                        confirmInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onChannelConfirm, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onChannelConfirmV2(String deviceId, ServiceName serviceName, int requestId, ConfirmInfoV2 confirmInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    if (serviceName != null) {
                        _data.writeInt(1);
                        serviceName.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(requestId);
                    if (confirmInfo != null) {
                        _data.writeInt(1);
                        confirmInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onChannelConfirmV2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onChannelCreateFailed(String deviceId, ServiceName serviceName, int requestId, int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    if (serviceName != null) {
                        _data.writeInt(1);
                        serviceName.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(requestId);
                    _data.writeInt(reason);
                    mRemote.transact(Stub.TRANSACTION_onChannelCreateFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onChannelCreated(String deviceId, ServiceName serviceName, ChannelInfo channelInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    if (serviceName != null) {
                        _data.writeInt(1);
                        serviceName.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (channelInfo != null) {
                        _data.writeInt(1);
                        channelInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onChannelCreated, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onChannelCreatedV2(String deviceId, ServiceName serviceName, ChannelInfoV2 channelInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    if (serviceName != null) {
                        _data.writeInt(1);
                        serviceName.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (channelInfo != null) {
                        _data.writeInt(1);
                        channelInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onChannelCreatedV2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onChannelFeatureChanged(String deviceId, int channelId, ChannelFeatureInfo channelFeatureInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(channelId);
                    if (channelFeatureInfo != null) {
                        _data.writeInt(1);
                        channelFeatureInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onChannelFeatureChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onChannelRelease(int channelId, int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channelId);
                    _data.writeInt(reason);
                    mRemote.transact(Stub.TRANSACTION_onChannelRelease, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onReceived(int channelId, byte[] data, int flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channelId);
                    _data.writeByteArray(data);
                    _data.writeInt(flag);
                    mRemote.transact(Stub.TRANSACTION_onReceived, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onReceivedSharedMemory(int channelId, ParcelFileDescriptor pfd, PayloadInfo payloadInfo, int flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channelId);
                    if (pfd != null) {
                        _data.writeInt(1);
                        pfd.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (payloadInfo != null) {
                        _data.writeInt(1);
                        payloadInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(flag);
                    mRemote.transact(Stub.TRANSACTION_onReceivedSharedMemory, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onReceivedV2(int channelId, byte[] data, PayloadInfo payloadInfo, int flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channelId);
                    _data.writeByteArray(data);
                    if (payloadInfo != null) {
                        _data.writeInt(1);
                        payloadInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(flag);
                    mRemote.transact(Stub.TRANSACTION_onReceivedV2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRequestSocketPort(String deviceId, ServiceName serviceName, int port) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    if (serviceName != null) {
                        _data.writeInt(1);
                        serviceName.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(port);
                    mRemote.transact(Stub.TRANSACTION_onRequestSocketPort, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onServerRegisterStatus(ServiceName serviceName, int result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (serviceName != null) {
                        _data.writeInt(1);
                        serviceName.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(result);
                    mRemote.transact(Stub.TRANSACTION_onServerRegisterStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
