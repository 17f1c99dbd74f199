// Stand-in for the MiConnect service's com.xiaomi.mi_connect_service.IApStateCallback: the access-point state callback passed to startAp
// (MiConnectLogger forwards it to the MiConnect SDK). No code here calls or implements a method of
// it, so it holds none; the Stub answers only the interface descriptor.
package com.xiaomi.mi_connect_service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IApStateCallback extends IInterface {
    abstract class Stub extends Binder implements IApStateCallback {
        private static final String DESCRIPTOR = "com.xiaomi.mi_connect_service.IApStateCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
