// Stand-in for the third-party cast SDK (com.hpplay): connect callback of the SDK service (AIDL form).
package com.hpplay.sdk.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface ConnectStatusListener extends IInterface {
    void onConnect(LelinkServiceInfo info, int extra) throws RemoteException;
    void onDisconnect(LelinkServiceInfo info, int what, int extra) throws RemoteException;

    /** Local binder only: calls are not marshalled across processes here. */
    abstract class Stub extends Binder implements ConnectStatusListener {
        private static final String DESCRIPTOR = "com.hpplay.sdk.source.ConnectStatusListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ConnectStatusListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ConnectStatusListener ? (ConnectStatusListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
