// Stand-in for the third-party cast SDK (com.hpplay): mirror change callback of the SDK service (AIDL form).
package com.hpplay.sdk.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface MirrorChangedListener extends IInterface {
    void onMirrorChanged(int mirror, int stopReason, int cPt, int reason) throws RemoteException;

    /** Local binder only: calls are not marshalled across processes here. */
    abstract class Stub extends Binder implements MirrorChangedListener {
        private static final String DESCRIPTOR = "com.hpplay.sdk.source.MirrorChangedListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MirrorChangedListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof MirrorChangedListener ? (MirrorChangedListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
