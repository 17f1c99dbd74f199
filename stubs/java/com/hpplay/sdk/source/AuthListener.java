// Stand-in for the third-party cast SDK (com.hpplay): callback of the SDK service for the auth result (AIDL form).
package com.hpplay.sdk.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AuthListener extends IInterface {

    /** Local binder only: calls are not marshalled across processes here. */
    abstract class Stub extends Binder implements AuthListener {
        private static final String DESCRIPTOR = "com.hpplay.sdk.source.AuthListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AuthListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof AuthListener ? (AuthListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
