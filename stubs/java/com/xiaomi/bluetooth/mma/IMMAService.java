// Stand-in for the vendor Bluetooth app's com.xiaomi.bluetooth.mma.IMMAService: the headset
// (MMA channel) service interface the code binds to. The service is a host that does not exist
// here, so asInterface hands back only a same-process implementation (a host stand-in), else null.
package com.xiaomi.bluetooth.mma;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMMAService extends IInterface {
    void registerMMAService(BluetoothDevice device, int uuidCount, int connectMode, int connectType,
            IMMAServiceEventCallback callback) throws RemoteException;

    boolean sendMMAServiceData(BluetoothDevice device, byte[] data, int type) throws RemoteException;

    String getFunctionStatus(BluetoothDevice device, String function) throws RemoteException;

    void setFunctionStatus(BluetoothDevice device, String function, String value,
            IMMAServiceFunctionStatusCallback callback) throws RemoteException;

    void setActiveDevice(BluetoothDevice device, int type) throws RemoteException;

    void setDeactiveDevice(BluetoothDevice device, int type, boolean value) throws RemoteException;

    abstract class Stub extends Binder implements IMMAService {
        private static final String DESCRIPTOR = "com.xiaomi.bluetooth.mma.IMMAService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMMAService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMMAService ? (IMMAService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
