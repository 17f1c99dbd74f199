package com.xiaomi.dist.camera.kit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Controls a remote camera: its state callback and the camera guide.
 * Written in the form the AIDL compiler gives a Binder interface.
 */
public interface IRemoteCameraController extends IInterface {
    IRemoteCameraStateCallback getCameraStateCallback() throws RemoteException;

    void showCameraGuide(CameraConfigInfo config) throws RemoteException;

    void dismissCameraGuide() throws RemoteException;

    /** Does nothing; for callers that need a local no-op. */
    class Default implements IRemoteCameraController {
        @Override
        public IRemoteCameraStateCallback getCameraStateCallback() throws RemoteException {
            return null;
        }

        @Override
        public void showCameraGuide(CameraConfigInfo config) throws RemoteException {
        }

        @Override
        public void dismissCameraGuide() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IRemoteCameraController {
        private static final String DESCRIPTOR = "com.xiaomi.dist.camera.kit.IRemoteCameraController";
        static final int TRANSACTION_getCameraStateCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_showCameraGuide = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_dismissCameraGuide = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteCameraController asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRemoteCameraController) {
                return (IRemoteCameraController) iin;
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
                case TRANSACTION_getCameraStateCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteCameraStateCallback _result = this.getCameraStateCallback();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_showCameraGuide: {
                    data.enforceInterface(DESCRIPTOR);
                    CameraConfigInfo _config = (0 != data.readInt()) ? CameraConfigInfo.CREATOR.createFromParcel(data) : null;
                    this.showCameraGuide(_config);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_dismissCameraGuide: {
                    data.enforceInterface(DESCRIPTOR);
                    this.dismissCameraGuide();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRemoteCameraController {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public IRemoteCameraStateCallback getCameraStateCallback() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteCameraStateCallback _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCameraStateCallback, _data, _reply, 0);
                    _reply.readException();
                    _result = IRemoteCameraStateCallback.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void showCameraGuide(CameraConfigInfo config) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (config != null) { _data.writeInt(1); config.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_showCameraGuide, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void dismissCameraGuide() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_dismissCameraGuide, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
