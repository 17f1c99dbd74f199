// Stand-in for the third-party cast SDK (com.hpplay): player callback of the SDK service (AIDL form).
package com.hpplay.sdk.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemotePlayerListener extends IInterface {
    void onLoading() throws RemoteException;
    void onStart() throws RemoteException;
    void onPause() throws RemoteException;
    void onStop() throws RemoteException;
    void onCompletion() throws RemoteException;
    void onSeekComplete(int position) throws RemoteException;
    void onPositionUpdate(long duration, long position) throws RemoteException;
    void onError(int what, int extra) throws RemoteException;
    void onInfo(int what, int extra) throws RemoteException;
    void onInfo2(int what, String data) throws RemoteException;
    void onVolumeChanged(float percent) throws RemoteException;

    /** Local binder only: calls are not marshalled across processes here. */
    abstract class Stub extends Binder implements RemotePlayerListener {
        private static final String DESCRIPTOR = "com.hpplay.sdk.source.RemotePlayerListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemotePlayerListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof RemotePlayerListener ? (RemotePlayerListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
