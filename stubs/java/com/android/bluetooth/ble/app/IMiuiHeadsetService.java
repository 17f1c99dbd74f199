// Stand-in for the vendor Bluetooth app's com.android.bluetooth.ble.app.IMiuiHeadsetService: the
// headset service interface the code binds to. The service is a host that does not exist here, so
// asInterface hands back only a same-process implementation (a host stand-in), else null.
// Callbacks are typed IInterface: their interface (IMiuiHeadsetCallback) lives in the app's tree.
package com.android.bluetooth.ble.app;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMiuiHeadsetService extends IInterface {
    void registerCallbackDevice(IInterface callback, BluetoothDevice device) throws RemoteException;

    void unregister(IInterface callback, BluetoothDevice device) throws RemoteException;

    String checkSupport(BluetoothDevice device) throws RemoteException;

    String setCommonCommand(int command, String value, BluetoothDevice device) throws RemoteException;

    boolean isMiTWS(String address) throws RemoteException;

    boolean checkIsMiTWS(String address) throws RemoteException;

    boolean mileRioForAirPods(String address, boolean open) throws RemoteException;

    boolean getMileRioState(String address) throws RemoteException;

    boolean checkIsAirPods(String address) throws RemoteException;

    String[] getAirPodsState(String address) throws RemoteException;

    String isSupportAudioSwitch(String address) throws RemoteException;

    abstract class Stub extends Binder implements IMiuiHeadsetService {
        private static final String DESCRIPTOR = "com.android.bluetooth.ble.app.IMiuiHeadsetService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMiuiHeadsetService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMiuiHeadsetService ? (IMiuiHeadsetService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
