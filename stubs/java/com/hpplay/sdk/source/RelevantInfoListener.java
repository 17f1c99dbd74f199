// Stand-in for the third-party cast SDK (com.hpplay): relevant-info callback of the SDK service (AIDL form).
package com.hpplay.sdk.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface RelevantInfoListener extends IInterface {
    void onReverseInfoResult(int what, String event) throws RemoteException;
    void onSendRelevantInfoResult(int what, String protocol) throws RemoteException;

    /** Local binder only: calls are not marshalled across processes here. */
    abstract class Stub extends Binder implements RelevantInfoListener {
        private static final String DESCRIPTOR = "com.hpplay.sdk.source.RelevantInfoListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RelevantInfoListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof RelevantInfoListener ? (RelevantInfoListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
