package com.xiaomi.dist.camera.kit;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Prepares the local camera for a peer and gives its state callback.
 * Written in the form the AIDL compiler gives a Binder interface.
 */
public interface ILocalCameraController extends IInterface {
    ILocalCameraStateCallback getLocalCameraStateCallback() throws RemoteException;

    void prepare(String remoteDeviceId, String localCameraId, ILocalCameraPrepareCallback callback, int bindingId, Bundle param) throws RemoteException;

    /** Does nothing; for callers that need a local no-op. */
    class Default implements ILocalCameraController {
        @Override
        public ILocalCameraStateCallback getLocalCameraStateCallback() throws RemoteException {
            return null;
        }

        @Override
        public void prepare(String remoteDeviceId, String localCameraId, ILocalCameraPrepareCallback callback, int bindingId, Bundle param) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements ILocalCameraController {
        private static final String DESCRIPTOR = "com.xiaomi.dist.camera.kit.ILocalCameraController";
        static final int TRANSACTION_getLocalCameraStateCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_prepare = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILocalCameraController asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILocalCameraController) {
                return (ILocalCameraController) iin;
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
                case TRANSACTION_getLocalCameraStateCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    ILocalCameraStateCallback _result = this.getLocalCameraStateCallback();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_prepare: {
                    data.enforceInterface(DESCRIPTOR);
                    String _remoteDeviceId = data.readString();
                    String _localCameraId = data.readString();
                    ILocalCameraPrepareCallback _callback = ILocalCameraPrepareCallback.Stub.asInterface(data.readStrongBinder());
                    int _bindingId = data.readInt();
                    Bundle _param = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.prepare(_remoteDeviceId, _localCameraId, _callback, _bindingId, _param);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILocalCameraController {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public ILocalCameraStateCallback getLocalCameraStateCallback() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ILocalCameraStateCallback _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLocalCameraStateCallback, _data, _reply, 0);
                    _reply.readException();
                    _result = ILocalCameraStateCallback.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void prepare(String remoteDeviceId, String localCameraId, ILocalCameraPrepareCallback callback, int bindingId, Bundle param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(remoteDeviceId);
                    _data.writeString(localCameraId);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(bindingId);
                    if (param != null) { _data.writeInt(1); param.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_prepare, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
