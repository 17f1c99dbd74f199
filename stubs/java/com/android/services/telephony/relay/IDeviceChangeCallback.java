// Stand-in for the phone app's com.android.services.telephony.relay.IDeviceChangeCallback: the
// binder callback the relay service calls when its synergy device list changes, in the form AIDL
// generates.
package com.android.services.telephony.relay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceChangeCallback extends IInterface {
    void onDeviceChange() throws RemoteException;

    abstract class Stub extends Binder implements IDeviceChangeCallback {
        private static final String DESCRIPTOR = "com.android.services.telephony.relay.IDeviceChangeCallback";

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
            onDeviceChange();
            return true;
        }
    }
}
