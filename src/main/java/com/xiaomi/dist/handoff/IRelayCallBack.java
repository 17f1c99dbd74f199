package com.xiaomi.dist.handoff;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback that reports how a relay of a handoff task to this device ended.
 */
public interface IRelayCallBack extends IInterface {

    public abstract static class Stub extends Binder implements IRelayCallBack {
        private static final String DESCRIPTOR = "com.xiaomi.dist.handoff.IRelayCallBack";

        static final int TRANSACTION_onRelayComplete = FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_onRelayError = (FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRelayCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRelayCallBack) {
                return (IRelayCallBack) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_onRelayComplete: {
                    data.enforceInterface(descriptor);
                    this.onRelayComplete(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRelayError: {
                    data.enforceInterface(descriptor);
                    this.onRelayError(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRelayCallBack {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onRelayComplete(int status) throws RemoteException {
                transactInt(TRANSACTION_onRelayComplete, status);
            }

            @Override
            public void onRelayError(int errorCode) throws RemoteException {
                transactInt(TRANSACTION_onRelayError, errorCode);
            }

            private void transactInt(int code, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onRelayComplete(int status) throws RemoteException;

    void onRelayError(int errorCode) throws RemoteException;
}
