// Stand-in for the MiConnect service's com.xiaomi.mi_connect_service.IDeviceScannerCallback: the device scanner callback passed to startScannerList
// (MiConnectLogger forwards it to the MiConnect SDK). No code here calls or implements a method of
// it, so it holds none; the Stub answers only the interface descriptor.
package com.xiaomi.mi_connect_service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IDeviceScannerCallback extends IInterface {
    abstract class Stub extends Binder implements IDeviceScannerCallback {
        private static final String DESCRIPTOR = "com.xiaomi.mi_connect_service.IDeviceScannerCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
