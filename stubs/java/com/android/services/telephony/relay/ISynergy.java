// Stand-in for the phone app's com.android.services.telephony.relay.ISynergy: the relay service
// interface the code binds to. The service is a host that does not exist here, so asInterface
// hands back only a same-process implementation (a host stand-in), else null.
package com.android.services.telephony.relay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ISynergy extends IInterface {
    List<String> getSynergyDeviceList() throws RemoteException;

    void registerSynergyDeviceChangeCallback(IDeviceChangeCallback callback) throws RemoteException;

    void unregisterSynergyDeviceChangeCallback(IDeviceChangeCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ISynergy {
        private static final String DESCRIPTOR = "com.android.services.telephony.relay.ISynergy";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISynergy asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISynergy ? (ISynergy) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
