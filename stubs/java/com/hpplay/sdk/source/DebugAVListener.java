// Stand-in for the third-party cast SDK (com.hpplay): debug audio/video callback of the SDK service (AIDL form).
package com.hpplay.sdk.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface DebugAVListener extends IInterface {
    void onAudioCallback(long pts, int isKeyFrame, int width, int height, byte[] data) throws RemoteException;
    void onVideoCallback(long pts, int isKeyFrame, int width, int height, byte[] data) throws RemoteException;

    /** Local binder only: calls are not marshalled across processes here. */
    abstract class Stub extends Binder implements DebugAVListener {
        private static final String DESCRIPTOR = "com.hpplay.sdk.source.DebugAVListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DebugAVListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof DebugAVListener ? (DebugAVListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
