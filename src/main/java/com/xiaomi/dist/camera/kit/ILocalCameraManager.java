package com.xiaomi.dist.camera.kit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Lets the camera service adjust or close a local camera in use by a peer.
 * Written in the form the AIDL compiler gives a Binder interface.
 */
public interface ILocalCameraManager extends IInterface {
    void adjustCameraConfig(CameraUsageConfig config) throws RemoteException;

    void closeCamera(String hwId, String serviceName) throws RemoteException;

    /** Does nothing; for callers that need a local no-op. */
    class Default implements ILocalCameraManager {
        @Override
        public void adjustCameraConfig(CameraUsageConfig config) throws RemoteException {
        }

        @Override
        public void closeCamera(String hwId, String serviceName) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements ILocalCameraManager {
        private static final String DESCRIPTOR = "com.xiaomi.dist.camera.kit.ILocalCameraManager";
        static final int TRANSACTION_adjustCameraConfig = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_closeCamera = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILocalCameraManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILocalCameraManager) {
                return (ILocalCameraManager) iin;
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
                case TRANSACTION_adjustCameraConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    CameraUsageConfig _config = (0 != data.readInt()) ? CameraUsageConfig.CREATOR.createFromParcel(data) : null;
                    this.adjustCameraConfig(_config);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_closeCamera: {
                    data.enforceInterface(DESCRIPTOR);
                    String _hwId = data.readString();
                    String _serviceName = data.readString();
                    this.closeCamera(_hwId, _serviceName);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILocalCameraManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void adjustCameraConfig(CameraUsageConfig config) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (config != null) { _data.writeInt(1); config.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_adjustCameraConfig, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void closeCamera(String hwId, String serviceName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(hwId);
                    _data.writeString(serviceName);
                    mRemote.transact(Stub.TRANSACTION_closeCamera, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
