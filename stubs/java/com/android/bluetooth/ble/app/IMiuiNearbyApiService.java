// Stand-in for the vendor Bluetooth app's com.android.bluetooth.ble.app.IMiuiNearbyApiService: the
// nearby/easy-tether service interface the code binds to. The service is a host that does not
// exist here, so asInterface hands back only a same-process implementation (a host stand-in), else
// null. Callbacks are typed IInterface: their interface (IEasyTetherCoreCallback) lives in the
// app's tree.
package com.android.bluetooth.ble.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMiuiNearbyApiService extends IInterface {
    int getVersionCode() throws RemoteException;

    boolean createBondWithoutDialog(String address, int transport) throws RemoteException;

    void register(IInterface callback) throws RemoteException;

    void unregister(IInterface callback) throws RemoteException;

    void connectHotspotForEasyTether(String deviceId, int type) throws RemoteException;

    void disconnectCelluarTether(String deviceId) throws RemoteException;

    int getCelluarTetherState(String deviceId) throws RemoteException;

    abstract class Stub extends Binder implements IMiuiNearbyApiService {
        private static final String DESCRIPTOR = "com.android.bluetooth.ble.app.IMiuiNearbyApiService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMiuiNearbyApiService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMiuiNearbyApiService ? (IMiuiNearbyApiService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
