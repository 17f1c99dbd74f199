// Stand-in for the vendor framework's android.app.IMiuiActivityObserver: the binder interface
// through which the activity task service reports activity lifecycle events, in the form AIDL
// generates (one-way calls carrying the activity's Intent).
package android.app;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiuiActivityObserver extends IInterface {
    void activityIdle(Intent intent) throws RemoteException;

    void activityResumed(Intent intent) throws RemoteException;

    void activityStopped(Intent intent) throws RemoteException;

    void activityPaused(Intent intent) throws RemoteException;

    void activityDestroyed(Intent intent) throws RemoteException;

    abstract class Stub extends Binder implements IMiuiActivityObserver {
        private static final String DESCRIPTOR = "android.app.IMiuiActivityObserver";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 4) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: activityIdle(intent); break;
                case 1: activityResumed(intent); break;
                case 2: activityStopped(intent); break;
                case 3: activityPaused(intent); break;
                default: activityDestroyed(intent); break;
            }
            return true;
        }
    }
}
