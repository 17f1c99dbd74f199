// Stand-in for the third-party cast SDK (com.hpplay): pin/QR code parse callback of the SDK service (AIDL form).
package com.hpplay.sdk.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface ParceResultListener extends IInterface {
    void onParceResult(int what, LelinkServiceInfo info) throws RemoteException;

    /** Local binder only: calls are not marshalled across processes here. */
    abstract class Stub extends Binder implements ParceResultListener {
        private static final String DESCRIPTOR = "com.hpplay.sdk.source.ParceResultListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ParceResultListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ParceResultListener ? (ParceResultListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
