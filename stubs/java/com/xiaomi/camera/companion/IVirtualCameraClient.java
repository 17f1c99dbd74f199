// Stand-in for the camera companion's com.xiaomi.camera.companion.IVirtualCameraClient: the binder
// callback an app hands to IVirtualCameraService.connect; the virtual camera reports events to it
// through notifyCallback. Written in the form AIDL generates (interface, Stub, Proxy).
package com.xiaomi.camera.companion;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVirtualCameraClient extends IInterface {
    void notifyCallback(int msgType, int data1, int data2, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements IVirtualCameraClient {
        private static final String DESCRIPTOR = "com.xiaomi.camera.companion.IVirtualCameraClient";
        static final int TRANSACTION_notifyCallback = FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVirtualCameraClient asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IVirtualCameraClient ? (IVirtualCameraClient) local : new Proxy(binder);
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
            if (code != TRANSACTION_notifyCallback) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            notifyCallback(data.readInt(), data.readInt(), data.readInt(), data.readTypedObject(Bundle.CREATOR));
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IVirtualCameraClient {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void notifyCallback(int msgType, int data1, int data2, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(msgType);
                    data.writeInt(data1);
                    data.writeInt(data2);
                    data.writeTypedObject(bundle, 0);
                    remote.transact(TRANSACTION_notifyCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
