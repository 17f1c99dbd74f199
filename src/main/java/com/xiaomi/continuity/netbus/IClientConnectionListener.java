package com.xiaomi.continuity.netbus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the net bus service reports the state of a connection this client requested.
 */
public interface IClientConnectionListener extends IInterface {
    String DESCRIPTOR = "com.xiaomi.continuity.netbus.IClientConnectionListener";

    void onConfirmRequired(String deviceId, String serviceId, ConnectionInfo connectionInfo) throws RemoteException;

    void onConnected(String deviceId, String serviceId, ConnectionInfo connectionInfo) throws RemoteException;

    void onConnectFailed(String deviceId, String serviceId, String connectionId, int errorCode, ConnectionUserInfo info) throws RemoteException;

    void onDisconnected(String deviceId, String serviceId, DisconnectionInfo disconnectionInfo) throws RemoteException;

    class Default implements IClientConnectionListener {
        @Override
        public void onConfirmRequired(String deviceId, String serviceId, ConnectionInfo connectionInfo) {
        }

        @Override
        public void onConnected(String deviceId, String serviceId, ConnectionInfo connectionInfo) {
        }

        @Override
        public void onConnectFailed(String deviceId, String serviceId, String connectionId, int errorCode, ConnectionUserInfo info) {
        }

        @Override
        public void onDisconnected(String deviceId, String serviceId, DisconnectionInfo disconnectionInfo) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IClientConnectionListener {
        static final int TRANSACTION_onConfirmRequired = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onConnected = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onConnectFailed = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onDisconnected = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IClientConnectionListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IClientConnectionListener) {
                return (IClientConnectionListener) iin;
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
                case TRANSACTION_onConfirmRequired: {
                    String _arg_deviceId = data.readString();
                    String _arg_serviceId = data.readString();
                    ConnectionInfo _arg_connectionInfo = (data.readInt() != 0 ? ConnectionInfo.CREATOR.createFromParcel(data) : null);
                    onConfirmRequired(_arg_deviceId, _arg_serviceId, _arg_connectionInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnected: {
                    String _arg_deviceId = data.readString();
                    String _arg_serviceId = data.readString();
                    ConnectionInfo _arg_connectionInfo = (data.readInt() != 0 ? ConnectionInfo.CREATOR.createFromParcel(data) : null);
                    onConnected(_arg_deviceId, _arg_serviceId, _arg_connectionInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnectFailed: {
                    String _arg_deviceId = data.readString();
                    String _arg_serviceId = data.readString();
                    String _arg_connectionId = data.readString();
                    int _arg_errorCode = data.readInt();
                    ConnectionUserInfo _arg_info = (data.readInt() != 0 ? ConnectionUserInfo.CREATOR.createFromParcel(data) : null);
                    onConnectFailed(_arg_deviceId, _arg_serviceId, _arg_connectionId, _arg_errorCode, _arg_info);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDisconnected: {
                    String _arg_deviceId = data.readString();
                    String _arg_serviceId = data.readString();
                    DisconnectionInfo _arg_disconnectionInfo = (data.readInt() != 0 ? DisconnectionInfo.CREATOR.createFromParcel(data) : null);
                    onDisconnected(_arg_deviceId, _arg_serviceId, _arg_disconnectionInfo);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IClientConnectionListener {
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
            public void onConfirmRequired(String deviceId, String serviceId, ConnectionInfo connectionInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(serviceId);
                    if (connectionInfo != null) {
                        _data.writeInt(1);
                        connectionInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onConfirmRequired, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onConnected(String deviceId, String serviceId, ConnectionInfo connectionInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(serviceId);
                    if (connectionInfo != null) {
                        _data.writeInt(1);
                        connectionInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onConnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onConnectFailed(String deviceId, String serviceId, String connectionId, int errorCode, ConnectionUserInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(serviceId);
                    _data.writeString(connectionId);
                    _data.writeInt(errorCode);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onConnectFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDisconnected(String deviceId, String serviceId, DisconnectionInfo disconnectionInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(serviceId);
                    if (disconnectionInfo != null) {
                        _data.writeInt(1);
                        disconnectionInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDisconnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
