package com.xiaomi.dist.camera.kit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Controls the view of the local camera lent to a peer.
 * Written in the form the AIDL compiler gives a Binder interface.
 */
public interface ILocalCameraViewController extends IInterface {
    void closeCamera(String remoteDeviceId, String dhId) throws RemoteException;

    void doCameraStateCallback() throws RemoteException;

    /** Does nothing; for callers that need a local no-op. */
    class Default implements ILocalCameraViewController {
        @Override
        public void closeCamera(String remoteDeviceId, String dhId) throws RemoteException {
        }

        @Override
        public void doCameraStateCallback() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements ILocalCameraViewController {
        private static final String DESCRIPTOR = "com.xiaomi.dist.camera.kit.ILocalCameraViewController";
        static final int TRANSACTION_closeCamera = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_doCameraStateCallback = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILocalCameraViewController asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILocalCameraViewController) {
                return (ILocalCameraViewController) iin;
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
                case TRANSACTION_closeCamera: {
                    data.enforceInterface(DESCRIPTOR);
                    String _remoteDeviceId = data.readString();
                    String _dhId = data.readString();
                    this.closeCamera(_remoteDeviceId, _dhId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doCameraStateCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    this.doCameraStateCallback();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILocalCameraViewController {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void closeCamera(String remoteDeviceId, String dhId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(remoteDeviceId);
                    _data.writeString(dhId);
                    mRemote.transact(Stub.TRANSACTION_closeCamera, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doCameraStateCallback() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_doCameraStateCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
