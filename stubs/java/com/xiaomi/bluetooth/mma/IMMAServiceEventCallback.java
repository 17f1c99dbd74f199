// Stand-in for the vendor Bluetooth app's com.xiaomi.bluetooth.mma.IMMAServiceEventCallback: the
// binder callback the MMA service reports errors, data and channel status through, in the form
// AIDL generates.
package com.xiaomi.bluetooth.mma;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMMAServiceEventCallback extends IInterface {
    void onError(int code, int reason, String suggest) throws RemoteException;

    void onMMAServiceData(BluetoothDevice device, byte[] data) throws RemoteException;

    void onMMAServiceStatus(BluetoothDevice device, int state) throws RemoteException;

    abstract class Stub extends Binder implements IMMAServiceEventCallback {
        private static final String DESCRIPTOR = "com.xiaomi.bluetooth.mma.IMMAServiceEventCallback";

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
            switch (code) {
                case FIRST_CALL_TRANSACTION:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt(), data.readInt(), data.readString());
                    return true;
                case FIRST_CALL_TRANSACTION + 1:
                    data.enforceInterface(DESCRIPTOR);
                    onMMAServiceData(readDevice(data), data.createByteArray());
                    return true;
                case FIRST_CALL_TRANSACTION + 2:
                    data.enforceInterface(DESCRIPTOR);
                    onMMAServiceStatus(readDevice(data), data.readInt());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static BluetoothDevice readDevice(Parcel data) {
            return data.readInt() != 0 ? BluetoothDevice.CREATOR.createFromParcel(data) : null;
        }
    }
}
