// Stand-in for the third-party cast SDK (com.hpplay): mirror display callback of the SDK service (AIDL form).
package com.hpplay.sdk.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface DisplayListener extends IInterface {
    void onPaused() throws RemoteException;
    void onStopped() throws RemoteException;
    void onResumed() throws RemoteException;

    /** Local binder only: calls are not marshalled across processes here. */
    abstract class Stub extends Binder implements DisplayListener {
        private static final String DESCRIPTOR = "com.hpplay.sdk.source.DisplayListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DisplayListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof DisplayListener ? (DisplayListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
