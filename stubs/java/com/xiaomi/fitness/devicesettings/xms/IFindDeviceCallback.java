// Stand-in for the health app's com.xiaomi.fitness.devicesettings.xms.IFindDeviceCallback: the
// binder callback answering a start/stop find-device request with a status, in the form AIDL
// generates.
package com.xiaomi.fitness.devicesettings.xms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFindDeviceCallback extends IInterface {
    void onResult(int status) throws RemoteException;

    abstract class Stub extends Binder implements IFindDeviceCallback {
        private static final String DESCRIPTOR = "com.xiaomi.fitness.devicesettings.xms.IFindDeviceCallback";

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
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            onResult(data.readInt());
            reply.writeNoException();
            return true;
        }
    }
}
