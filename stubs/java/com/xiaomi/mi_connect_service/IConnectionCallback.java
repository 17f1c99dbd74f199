// Stand-in for the MiConnect service's com.xiaomi.mi_connect_service.IConnectionCallback: the
// binder callback passed to createConnection; success and failure carry a serialized connection
// param proto. Written in the form AIDL generates.
package com.xiaomi.mi_connect_service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IConnectionCallback extends IInterface {
    void onSuccess(byte[] connParam) throws RemoteException;

    void onFailure(byte[] connParam) throws RemoteException;

    void onDisconnected() throws RemoteException;

    abstract class Stub extends Binder implements IConnectionCallback {
        private static final String DESCRIPTOR = "com.xiaomi.mi_connect_service.IConnectionCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 2) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: onSuccess(data.createByteArray()); break;
                case 1: onFailure(data.createByteArray()); break;
                default: onDisconnected(); break;
            }
            reply.writeNoException();
            return true;
        }
    }
}
