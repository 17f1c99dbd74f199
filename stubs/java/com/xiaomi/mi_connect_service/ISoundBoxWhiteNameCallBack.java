// Stand-in for the MiConnect service's com.xiaomi.mi_connect_service.ISoundBoxWhiteNameCallBack: the sound-box allow-list callback passed to registerSoundBoxWhiteName
// (MiConnectLogger forwards it to the MiConnect SDK). No code here calls or implements a method of
// it, so it holds none; the Stub answers only the interface descriptor.
package com.xiaomi.mi_connect_service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ISoundBoxWhiteNameCallBack extends IInterface {
    abstract class Stub extends Binder implements ISoundBoxWhiteNameCallBack {
        private static final String DESCRIPTOR = "com.xiaomi.mi_connect_service.ISoundBoxWhiteNameCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
