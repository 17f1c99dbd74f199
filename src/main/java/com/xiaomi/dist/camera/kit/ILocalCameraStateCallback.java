package com.xiaomi.dist.camera.kit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Open, close and error of the local camera lent to a peer.
 * Written in the form the AIDL compiler gives a Binder interface.
 */
public interface ILocalCameraStateCallback extends IInterface {
    void onOpen(String deviceId, String cameraId) throws RemoteException;

    void onClose(String deviceId, String cameraId) throws RemoteException;

    void onError(String deviceId, String cameraId, int errorCode, String errorMessage) throws RemoteException;

    /** Does nothing; for callers that need a local no-op. */
    class Default implements ILocalCameraStateCallback {
        @Override
        public void onOpen(String deviceId, String cameraId) throws RemoteException {
        }

        @Override
        public void onClose(String deviceId, String cameraId) throws RemoteException {
        }

        @Override
        public void onError(String deviceId, String cameraId, int errorCode, String errorMessage) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements ILocalCameraStateCallback {
        private static final String DESCRIPTOR = "com.xiaomi.dist.camera.kit.ILocalCameraStateCallback";
        static final int TRANSACTION_onOpen = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onClose = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILocalCameraStateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILocalCameraStateCallback) {
                return (ILocalCameraStateCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onOpen: {
                    data.enforceInterface(DESCRIPTOR);
                    String _deviceId = data.readString();
                    String _cameraId = data.readString();
                    this.onOpen(_deviceId, _cameraId);
                    return true;
                }
                case TRANSACTION_onClose: {
                    data.enforceInterface(DESCRIPTOR);
                    String _deviceId = data.readString();
                    String _cameraId = data.readString();
                    this.onClose(_deviceId, _cameraId);
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    String _deviceId = data.readString();
                    String _cameraId = data.readString();
                    int _errorCode = data.readInt();
                    String _errorMessage = data.readString();
                    this.onError(_deviceId, _cameraId, _errorCode, _errorMessage);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILocalCameraStateCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onOpen(String deviceId, String cameraId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(cameraId);
                    mRemote.transact(Stub.TRANSACTION_onOpen, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onClose(String deviceId, String cameraId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(cameraId);
                    mRemote.transact(Stub.TRANSACTION_onClose, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onError(String deviceId, String cameraId, int errorCode, String errorMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(cameraId);
                    _data.writeInt(errorCode);
                    _data.writeString(errorMessage);
                    mRemote.transact(Stub.TRANSACTION_onError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
