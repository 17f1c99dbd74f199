/*
 * Carries a volume notification, a string id plus an int volume, from a caller to the process that
 * implements this callback. A receiver extends Stub and hands out its IBinder. A sender wraps that
 * IBinder with Stub.asInterface and calls onVolumeChanged. Across processes, the Proxy writes both
 * arguments into a Parcel and sends transaction 1 one-way, and Stub.onTransact reads them back in
 * the same order before calling the receiver.
 */
package com.xiaomi.mirror;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMediaRelayCallback extends IInterface {
    String DESCRIPTOR = "com.xiaomi.mirror.IMediaRelayCallback";

    void onVolumeChanged(String id, int volume) throws RemoteException;

    public static abstract class Stub extends Binder implements IMediaRelayCallback {
        static final int TRANSACTION_onVolumeChanged = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface can
            // return the object itself when sender and receiver share a process.
            attachInterface(this, IMediaRelayCallback.DESCRIPTOR);
        }

        public static IMediaRelayCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(IMediaRelayCallback.DESCRIPTOR);
            // A local match is called directly with no parceling; any other binder is wrapped in a
            // Proxy that goes through transact.
            return (localInterface == null || !(localInterface instanceof IMediaRelayCallback)) ? new Proxy(binder) : (IMediaRelayCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry the interface token, so system codes such as
            // INTERFACE_TRANSACTION skip this check; a token that does not match makes
            // enforceInterface throw.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IMediaRelayCallback.DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(IMediaRelayCallback.DESCRIPTOR);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // The reads must follow the Proxy's write order, string then int, or the values
                // are misread.
                onVolumeChanged(data.readString(), data.readInt());
                return true;
            }
        }

        public static class Proxy implements IMediaRelayCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IMediaRelayCallback.DESCRIPTOR;
            }

            public void onVolumeChanged(String id, int volume) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IMediaRelayCallback.DESCRIPTOR);
                    data.writeString(id);
                    data.writeInt(volume);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so no
                    // reply parcel is needed and failures inside the receiver do not reach the
                    // caller.
                    this.mRemote.transact(TRANSACTION_onVolumeChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation whose asBinder returns null, so it has no binder to pass to another
     * process.
     */
    public static class Default implements IMediaRelayCallback {
        @Override // com.xiaomi.mirror.IMediaRelayCallback
        public void onVolumeChanged(String id, int volume) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
