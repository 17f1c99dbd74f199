// Stand-in for the vendor trust service's com.xiaomi.trustservice.IMiRemoteAuth: the cross-device
// auth service interface the code binds to. The trust service is a host that does not exist here,
// so asInterface hands back only a same-process implementation, else null: with no host the
// binding counts as failed and no device is ever authenticated or bound.
package com.xiaomi.trustservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMiRemoteAuth extends IInterface {
    void callSharedAuth(String deviceId, IMiSharedAuthCallback callback) throws RemoteException;

    void bindAndUI(String deviceId, IMiSharedAuthCallback callback) throws RemoteException;

    void getSharedAuthStatus(String deviceId, IMiSharedAuthCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IMiRemoteAuth {
        private static final String DESCRIPTOR = "com.xiaomi.trustservice.IMiRemoteAuth";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMiRemoteAuth asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMiRemoteAuth ? (IMiRemoteAuth) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
