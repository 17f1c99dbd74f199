// Stand-in for the vendor distributed-file daemon's binder interface (not served): the daemon is a
// system service no device here runs, so only an in-process implementation can be had.
package xiaomi.midfs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMiDfs extends IInterface {
    String getVersion() throws RemoteException;

    void registerCallBack(IMiDfsCallback callback) throws RemoteException;

    void unregisterCallBack() throws RemoteException;

    int startDfsDaemon() throws RemoteException;

    void stopDfsDaemon() throws RemoteException;

    void addOrUpdateUserInfo(String userId, String password) throws RemoteException;

    void connect(String shareName, String path, String user, String password, String mount, int pid,
            String extra) throws RemoteException;

    void disconnect(String sharePath, String clientAddress, int pid) throws RemoteException;

    abstract class Stub extends Binder implements IMiDfs {
        private static final String DESCRIPTOR = "xiaomi.midfs.IMiDfs";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service object when it lives in this process; null otherwise (no daemon here). */
        public static IMiDfs asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMiDfs ? (IMiDfs) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
