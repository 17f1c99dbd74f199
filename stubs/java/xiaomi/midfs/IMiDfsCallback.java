// Stand-in for the vendor distributed-file daemon's callback interface (not served): the events
// the daemon reports about remote clients and the files they change.
package xiaomi.midfs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMiDfsCallback extends IInterface {
    void onClientStat(String option) throws RemoteException;

    void onRemoteDeviceConnected(int pid, String ip, String port) throws RemoteException;

    void onRemoteDeviceDisconnected(int pid, String ip, String port) throws RemoteException;

    void onRemoteDeviceCreateFile(int pid, String name) throws RemoteException;

    void onRemoteDeviceCreateDir(int pid, String name) throws RemoteException;

    void onRemoteDeviceDeleteFile(int pid, String name) throws RemoteException;

    void onRemoteDeviceDeleteDir(int pid, String name) throws RemoteException;

    void onRemoteDeviceWriteFile(int pid, String name) throws RemoteException;

    void onRemoteDeviceRenameFileOrDir(int pid, String destName, String srcName) throws RemoteException;

    abstract class Stub extends Binder implements IMiDfsCallback {
        private static final String DESCRIPTOR = "xiaomi.midfs.IMiDfsCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
