// Stand-in for the vendor trust service's com.xiaomi.trustservice.IMiSharedAuthCallback: the binder
// callback the trust service answers an auth, bind or status request with, in the form AIDL
// generates.
package com.xiaomi.trustservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiSharedAuthCallback extends IInterface {
    void onBindResult(int authResultCode) throws RemoteException;

    abstract class Stub extends Binder implements IMiSharedAuthCallback {
        private static final String DESCRIPTOR = "com.xiaomi.trustservice.IMiSharedAuthCallback";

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
            onBindResult(data.readInt());
            return true;
        }
    }
}
