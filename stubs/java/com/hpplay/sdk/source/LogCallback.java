// Stand-in for the third-party cast SDK (com.hpplay): log callback of the SDK service (AIDL form).
package com.hpplay.sdk.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface LogCallback extends IInterface {

    /** Local binder only: calls are not marshalled across processes here. */
    abstract class Stub extends Binder implements LogCallback {
        private static final String DESCRIPTOR = "com.hpplay.sdk.source.LogCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static LogCallback asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof LogCallback ? (LogCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
