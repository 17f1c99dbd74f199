// Stand-in for the third-party cast SDK (com.hpplay): browse result callback of the SDK service (AIDL form).
package com.hpplay.sdk.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import java.util.List;

public interface LelinkServiceInfoListener extends IInterface {
    void onResult(int resultCode, List<LelinkServiceInfo> infos) throws RemoteException;

    /** Local binder only: calls are not marshalled across processes here. */
    abstract class Stub extends Binder implements LelinkServiceInfoListener {
        private static final String DESCRIPTOR = "com.hpplay.sdk.source.LelinkServiceInfoListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static LelinkServiceInfoListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof LelinkServiceInfoListener ? (LelinkServiceInfoListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
