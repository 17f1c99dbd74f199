// Stand-in for the MiConnect service's com.xiaomi.mi_connect_service.IIDMServiceProcCallback: the
// binder callback an IDM server or client registers with registerProc; each call carries a
// serialized proto (onBlockReceived also the block content). Written in the form AIDL generates;
// each side implements the calls meant for it (a client: found, lost, connect status, response,
// event), so every call defaults to doing nothing.
package com.xiaomi.mi_connect_service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIDMServiceProcCallback extends IInterface {
    default void onAdvertisingResult(byte[] data) throws RemoteException {
    }

    default void onBlockReceived(byte[] data, byte[] content) throws RemoteException {
    }

    default void onBlockSendResult(byte[] data) throws RemoteException {
    }

    default void onConfigurationReceived(byte[] data) throws RemoteException {
    }

    default void onConnectServiceStatus(byte[] data) throws RemoteException {
    }

    default void onNotifyEventResponse(byte[] data) throws RemoteException {
    }

    default void onOobInfoCreatedResult(byte[] data) throws RemoteException {
    }

    default void onRequest(byte[] data) throws RemoteException {
    }

    default void onRpcChannelConnected(byte[] data) throws RemoteException {
    }

    default void onRpcChannelDisconnected(byte[] data) throws RemoteException {
    }

    default void onServiceChanged(byte[] data) throws RemoteException {
    }

    default void onSetEventCallback(byte[] data) throws RemoteException {
    }

    default void onSubscribeEventStatus(byte[] data) throws RemoteException {
    }

    default void onServiceFound(byte[] data) throws RemoteException {
    }

    default void onServiceLost(byte[] data) throws RemoteException {
    }

    default void onResponse(byte[] data) throws RemoteException {
    }

    default void onEvent(byte[] data) throws RemoteException {
    }

    abstract class Stub extends Binder implements IIDMServiceProcCallback {
        private static final String DESCRIPTOR = "com.xiaomi.mi_connect_service.IIDMServiceProcCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 16) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            byte[] bytes = data.createByteArray();
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: onAdvertisingResult(bytes); break;
                case 1: onBlockReceived(bytes, data.createByteArray()); break;
                case 2: onBlockSendResult(bytes); break;
                case 3: onConfigurationReceived(bytes); break;
                case 4: onConnectServiceStatus(bytes); break;
                case 5: onNotifyEventResponse(bytes); break;
                case 6: onOobInfoCreatedResult(bytes); break;
                case 7: onRequest(bytes); break;
                case 8: onRpcChannelConnected(bytes); break;
                case 9: onRpcChannelDisconnected(bytes); break;
                case 10: onServiceChanged(bytes); break;
                case 11: onSetEventCallback(bytes); break;
                case 12: onSubscribeEventStatus(bytes); break;
                case 13: onServiceFound(bytes); break;
                case 14: onServiceLost(bytes); break;
                case 15: onResponse(bytes); break;
                default: onEvent(bytes); break;
            }
            reply.writeNoException();
            return true;
        }
    }
}
