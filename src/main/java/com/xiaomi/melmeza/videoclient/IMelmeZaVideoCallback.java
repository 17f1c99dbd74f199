package com.xiaomi.melmeza.videoclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback a client hands to IMelmeZaVideoClient.init. The code here calls none of its methods,
 * so the interface carries only the binder plumbing.
 */
public interface IMelmeZaVideoCallback extends IInterface {
    String DESCRIPTOR = "com.xiaomi.melmeza.videoclient.IMelmeZaVideoCallback";

    abstract class Stub extends Binder implements IMelmeZaVideoCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMelmeZaVideoCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMelmeZaVideoCallback) {
                return (IMelmeZaVideoCallback) iin;
            }
            return new Proxy(obj);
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
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMelmeZaVideoCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
