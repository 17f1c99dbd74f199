package com.xiaomi.dist.camera.kit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Reports a change of the camera usage state.
 * Written in the form the AIDL compiler gives a Binder interface.
 */
public interface ICameraUsageStateCallback extends IInterface {
    void onUsageStateChanged(int oldState, int newState) throws RemoteException;

    /** Does nothing; for callers that need a local no-op. */
    class Default implements ICameraUsageStateCallback {
        @Override
        public void onUsageStateChanged(int oldState, int newState) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements ICameraUsageStateCallback {
        private static final String DESCRIPTOR = "com.xiaomi.dist.camera.kit.ICameraUsageStateCallback";
        static final int TRANSACTION_onUsageStateChanged = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICameraUsageStateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICameraUsageStateCallback) {
                return (ICameraUsageStateCallback) iin;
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
                case TRANSACTION_onUsageStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _oldState = data.readInt();
                    int _newState = data.readInt();
                    this.onUsageStateChanged(_oldState, _newState);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICameraUsageStateCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onUsageStateChanged(int oldState, int newState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(oldState);
                    _data.writeInt(newState);
                    mRemote.transact(Stub.TRANSACTION_onUsageStateChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
