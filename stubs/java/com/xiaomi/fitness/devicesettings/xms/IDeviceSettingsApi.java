// Stand-in for the health app's com.xiaomi.fitness.devicesettings.xms.IDeviceSettingsApi: the
// device-settings service (find device, connection state, battery, open the health page) that
// SportsHealthManager binds to. The health app is a host that does not exist here, so asInterface
// hands back only a same-process implementation, else null.
package com.xiaomi.fitness.devicesettings.xms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDeviceSettingsApi extends IInterface {
    void startFindDevice(String did, IFindDeviceCallback callback) throws RemoteException;

    void stopFindDevice(String did, IFindDeviceCallback callback) throws RemoteException;

    void subscribeFindDevice(String did, IFindDeviceListener listener) throws RemoteException;

    void unsubscribeFindDevice(String did) throws RemoteException;

    int checkDeviceConnectStatus(String did) throws RemoteException;

    String getDeviceBattery(String did) throws RemoteException;

    void jumpToMiHealthPage() throws RemoteException;

    abstract class Stub extends Binder implements IDeviceSettingsApi {
        private static final String DESCRIPTOR = "com.xiaomi.fitness.devicesettings.xms.IDeviceSettingsApi";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceSettingsApi asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDeviceSettingsApi ? (IDeviceSettingsApi) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
