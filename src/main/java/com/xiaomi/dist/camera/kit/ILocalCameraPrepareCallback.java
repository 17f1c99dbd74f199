package com.xiaomi.dist.camera.kit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result of preparing the local camera for a peer.
 * Written in the form the AIDL compiler gives a Binder interface.
 */
public interface ILocalCameraPrepareCallback extends IInterface {
    void onPrepare(String deviceId, String cameraId, int result, CameraUsageConfig config, ILocalCameraPreviewCallback previewCallback) throws RemoteException;

    /** Does nothing; for callers that need a local no-op. */
    class Default implements ILocalCameraPrepareCallback {
        @Override
        public void onPrepare(String deviceId, String cameraId, int result, CameraUsageConfig config, ILocalCameraPreviewCallback previewCallback) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements ILocalCameraPrepareCallback {
        private static final String DESCRIPTOR = "com.xiaomi.dist.camera.kit.ILocalCameraPrepareCallback";
        static final int TRANSACTION_onPrepare = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILocalCameraPrepareCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILocalCameraPrepareCallback) {
                return (ILocalCameraPrepareCallback) iin;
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
                case TRANSACTION_onPrepare: {
                    data.enforceInterface(DESCRIPTOR);
                    String _deviceId = data.readString();
                    String _cameraId = data.readString();
                    int _result = data.readInt();
                    CameraUsageConfig _config = (0 != data.readInt()) ? CameraUsageConfig.CREATOR.createFromParcel(data) : null;
                    ILocalCameraPreviewCallback _previewCallback = ILocalCameraPreviewCallback.Stub.asInterface(data.readStrongBinder());
                    this.onPrepare(_deviceId, _cameraId, _result, _config, _previewCallback);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILocalCameraPrepareCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPrepare(String deviceId, String cameraId, int result, CameraUsageConfig config, ILocalCameraPreviewCallback previewCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(cameraId);
                    _data.writeInt(result);
                    if (config != null) { _data.writeInt(1); config.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    _data.writeStrongBinder(previewCallback != null ? previewCallback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_onPrepare, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
