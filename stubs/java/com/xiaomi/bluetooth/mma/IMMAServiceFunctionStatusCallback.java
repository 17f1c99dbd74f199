// Stand-in for the vendor Bluetooth app's com.xiaomi.bluetooth.mma.IMMAServiceFunctionStatusCallback:
// the binder callback passed along with a function-status change. No caller implements a method of
// it, so it carries none; the Stub answers only the interface query.
package com.xiaomi.bluetooth.mma;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IMMAServiceFunctionStatusCallback extends IInterface {
    abstract class Stub extends Binder implements IMMAServiceFunctionStatusCallback {
        private static final String DESCRIPTOR = "com.xiaomi.bluetooth.mma.IMMAServiceFunctionStatusCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
