// Stand-in for the third-party cast SDK (com.hpplay): socket exception callback of the SDK service (AIDL form).
package com.hpplay.sdk.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface SocketExceptionListener extends IInterface {
    void onProtocolCheckException(String uid, int ip, byte[] exception) throws RemoteException;
    void onDeviceCheckException(String uid, int ip, byte[] exception) throws RemoteException;
    void onMirrorCheckException(String uid, int ip, byte[] exception) throws RemoteException;

    /** Local binder only: calls are not marshalled across processes here. */
    abstract class Stub extends Binder implements SocketExceptionListener {
        private static final String DESCRIPTOR = "com.hpplay.sdk.source.SocketExceptionListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SocketExceptionListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof SocketExceptionListener ? (SocketExceptionListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
