// Stand-in for the system UI's com.android.systemui.controlcenter.devicescenter
// .IDevicesCenterInterface: the device-controls service interface the code binds to. The service
// is a host that does not exist here, so asInterface hands back only a same-process implementation
// (a host stand-in), else null.
package com.android.systemui.controlcenter.devicescenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDevicesCenterInterface extends IInterface {
    boolean isFeatureSupported() throws RemoteException;

    boolean isAddControlsSwitchable() throws RemoteException;

    String getControls() throws RemoteException;

    abstract class Stub extends Binder implements IDevicesCenterInterface {
        private static final String DESCRIPTOR =
                "com.android.systemui.controlcenter.devicescenter.IDevicesCenterInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDevicesCenterInterface asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDevicesCenterInterface ? (IDevicesCenterInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
