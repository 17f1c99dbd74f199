package com.xiaomi.dist.camera.kit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Tells the camera service that the local preview opened or closed.
 * Written in the form the AIDL compiler gives a Binder interface.
 */
public interface ILocalCameraPreviewCallback extends IInterface {
    void onPreviewOpen(String deviceId, int remoteVersion) throws RemoteException;

    void onPreviewClose(String deviceId, int remoteVersion) throws RemoteException;

    /** Does nothing; for callers that need a local no-op. */
    class Default implements ILocalCameraPreviewCallback {
        @Override
        public void onPreviewOpen(String deviceId, int remoteVersion) throws RemoteException {
        }

        @Override
        public void onPreviewClose(String deviceId, int remoteVersion) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements ILocalCameraPreviewCallback {
        private static final String DESCRIPTOR = "com.xiaomi.dist.camera.kit.ILocalCameraPreviewCallback";
        static final int TRANSACTION_onPreviewOpen = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onPreviewClose = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILocalCameraPreviewCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILocalCameraPreviewCallback) {
                return (ILocalCameraPreviewCallback) iin;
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
                case TRANSACTION_onPreviewOpen: {
                    data.enforceInterface(DESCRIPTOR);
                    String _deviceId = data.readString();
                    int _remoteVersion = data.readInt();
                    this.onPreviewOpen(_deviceId, _remoteVersion);
                    return true;
                }
                case TRANSACTION_onPreviewClose: {
                    data.enforceInterface(DESCRIPTOR);
                    String _deviceId = data.readString();
                    int _remoteVersion = data.readInt();
                    this.onPreviewClose(_deviceId, _remoteVersion);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILocalCameraPreviewCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPreviewOpen(String deviceId, int remoteVersion) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(remoteVersion);
                    mRemote.transact(Stub.TRANSACTION_onPreviewOpen, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPreviewClose(String deviceId, int remoteVersion) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(remoteVersion);
                    mRemote.transact(Stub.TRANSACTION_onPreviewClose, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
