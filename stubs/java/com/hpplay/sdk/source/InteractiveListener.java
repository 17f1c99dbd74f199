// Stand-in for the third-party cast SDK (com.hpplay): ad callback of the SDK service (AIDL form).
package com.hpplay.sdk.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.hpplay.sdk.source.browse.api.AdInfo;

public interface InteractiveListener extends IInterface {
    void onAdLoaded(AdInfo ad) throws RemoteException;

    /** Local binder only: calls are not marshalled across processes here. */
    abstract class Stub extends Binder implements InteractiveListener {
        private static final String DESCRIPTOR = "com.hpplay.sdk.source.InteractiveListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static InteractiveListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof InteractiveListener ? (InteractiveListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
