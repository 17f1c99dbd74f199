// Stand-in for the MiConnect service's com.xiaomi.mi_connect_service.IIDMStaticConfigService: the
// binder a static-config service returns from onBind so MiConnect can hand it a wake-up Intent.
// Written in the form AIDL generates (one call carrying the Intent).
package com.xiaomi.mi_connect_service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIDMStaticConfigService extends IInterface {
    void onMiConnectNotify(Intent intent) throws RemoteException;

    abstract class Stub extends Binder implements IIDMStaticConfigService {
        private static final String DESCRIPTOR = "com.xiaomi.mi_connect_service.IIDMStaticConfigService";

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
            onMiConnectNotify(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
            return true;
        }
    }
}
