package com.xiaomi.dist.camera.kit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hands out the local and remote camera controllers of the camera service.
 * Written in the form the AIDL compiler gives a Binder interface.
 */
public interface ICameraController extends IInterface {
    ILocalCameraController getLocalCameraController(ILocalCameraManager cameraManager) throws RemoteException;

    ILocalCameraViewController getLocalCameraViewController(ILocalCameraViewStateCallback callback) throws RemoteException;

    IRemoteCameraController getRemoteCameraController(IRemoteCameraManager cameraManager) throws RemoteException;

    IRemoteCameraViewController getRemoteCameraViewController(IRemoteCameraInfoCallback callback, IRemoteCameraViewStateCallback stateCallback, ICameraUsageStateCallback usageStateCallback) throws RemoteException;

    void showPrompt(String message) throws RemoteException;

    /** Does nothing; for callers that need a local no-op. */
    class Default implements ICameraController {
        @Override
        public ILocalCameraController getLocalCameraController(ILocalCameraManager cameraManager) throws RemoteException {
            return null;
        }

        @Override
        public ILocalCameraViewController getLocalCameraViewController(ILocalCameraViewStateCallback callback) throws RemoteException {
            return null;
        }

        @Override
        public IRemoteCameraController getRemoteCameraController(IRemoteCameraManager cameraManager) throws RemoteException {
            return null;
        }

        @Override
        public IRemoteCameraViewController getRemoteCameraViewController(IRemoteCameraInfoCallback callback, IRemoteCameraViewStateCallback stateCallback, ICameraUsageStateCallback usageStateCallback) throws RemoteException {
            return null;
        }

        @Override
        public void showPrompt(String message) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements ICameraController {
        private static final String DESCRIPTOR = "com.xiaomi.dist.camera.kit.ICameraController";
        static final int TRANSACTION_getLocalCameraController = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getLocalCameraViewController = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getRemoteCameraController = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getRemoteCameraViewController = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_showPrompt = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICameraController asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICameraController) {
                return (ICameraController) iin;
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
                case TRANSACTION_getLocalCameraController: {
                    data.enforceInterface(DESCRIPTOR);
                    ILocalCameraManager _cameraManager = ILocalCameraManager.Stub.asInterface(data.readStrongBinder());
                    ILocalCameraController _result = this.getLocalCameraController(_cameraManager);
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getLocalCameraViewController: {
                    data.enforceInterface(DESCRIPTOR);
                    ILocalCameraViewStateCallback _callback = ILocalCameraViewStateCallback.Stub.asInterface(data.readStrongBinder());
                    ILocalCameraViewController _result = this.getLocalCameraViewController(_callback);
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getRemoteCameraController: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteCameraManager _cameraManager = IRemoteCameraManager.Stub.asInterface(data.readStrongBinder());
                    IRemoteCameraController _result = this.getRemoteCameraController(_cameraManager);
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getRemoteCameraViewController: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteCameraInfoCallback _callback = IRemoteCameraInfoCallback.Stub.asInterface(data.readStrongBinder());
                    IRemoteCameraViewStateCallback _stateCallback = IRemoteCameraViewStateCallback.Stub.asInterface(data.readStrongBinder());
                    ICameraUsageStateCallback _usageStateCallback = ICameraUsageStateCallback.Stub.asInterface(data.readStrongBinder());
                    IRemoteCameraViewController _result = this.getRemoteCameraViewController(_callback, _stateCallback, _usageStateCallback);
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_showPrompt: {
                    data.enforceInterface(DESCRIPTOR);
                    String _message = data.readString();
                    this.showPrompt(_message);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICameraController {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public ILocalCameraController getLocalCameraController(ILocalCameraManager cameraManager) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ILocalCameraController _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(cameraManager != null ? cameraManager.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_getLocalCameraController, _data, _reply, 0);
                    _reply.readException();
                    _result = ILocalCameraController.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ILocalCameraViewController getLocalCameraViewController(ILocalCameraViewStateCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ILocalCameraViewController _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_getLocalCameraViewController, _data, _reply, 0);
                    _reply.readException();
                    _result = ILocalCameraViewController.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IRemoteCameraController getRemoteCameraController(IRemoteCameraManager cameraManager) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteCameraController _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(cameraManager != null ? cameraManager.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_getRemoteCameraController, _data, _reply, 0);
                    _reply.readException();
                    _result = IRemoteCameraController.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IRemoteCameraViewController getRemoteCameraViewController(IRemoteCameraInfoCallback callback, IRemoteCameraViewStateCallback stateCallback, ICameraUsageStateCallback usageStateCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteCameraViewController _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeStrongBinder(stateCallback != null ? stateCallback.asBinder() : null);
                    _data.writeStrongBinder(usageStateCallback != null ? usageStateCallback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_getRemoteCameraViewController, _data, _reply, 0);
                    _reply.readException();
                    _result = IRemoteCameraViewController.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void showPrompt(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_showPrompt, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
