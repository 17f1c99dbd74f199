/*
 * Passes a state string from a caller to the process that implements this callback, through
 * onStateChanged. A receiver extends Stub. A sender turns the receiver's IBinder into an interface
 * with Stub.asInterface, getting the receiver itself in the same process or a Proxy otherwise. The
 * Proxy writes the interface token and the string and sends transaction 1 one-way, and
 * Stub.onTransact checks the token, reads the string and calls onStateChanged.
 */
package com.xiaomi.mirror;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMirrorShareCallback extends IInterface {
    String DESCRIPTOR = "com.xiaomi.mirror.IMirrorShareCallback";

    void onStateChanged(String state) throws RemoteException;

    public static abstract class Stub extends Binder implements IMirrorShareCallback {
        static final int TRANSACTION_onStateChanged = 1;

        public Stub() {
            // Attaching under DESCRIPTOR is what lets asInterface recognise a local receiver and
            // skip parceling.
            attachInterface(this, IMirrorShareCallback.DESCRIPTOR);
        }

        public static IMirrorShareCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(IMirrorShareCallback.DESCRIPTOR);
            // queryLocalInterface finds an object only when the binder was attached in this
            // process; otherwise calls go through a Proxy.
            return (localInterface == null || !(localInterface instanceof IMirrorShareCallback)) ? new Proxy(binder) : (IMirrorShareCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token check applies only to user call codes; INTERFACE_TRANSACTION falls outside
            // that range and is answered below with the descriptor.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IMirrorShareCallback.DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(IMirrorShareCallback.DESCRIPTOR);
                return true;
            } else if (code != 1) {
                // Unknown codes go to Binder's default handling instead of being dispatched here.
                return super.onTransact(code, data, reply, flags);
            } else {
                // Reads the single string written by the Proxy; a null written there reads back as
                // null.
                onStateChanged(data.readString());
                return true;
            }
        }

        public static class Proxy implements IMirrorShareCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IMirrorShareCallback.DESCRIPTOR;
            }

            public void onStateChanged(String state) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IMirrorShareCallback.DESCRIPTOR);
                    data.writeString(state);
                    // Sent with FLAG_ONEWAY and a null reply, so the caller does not block on the
                    // receiver and never sees its exceptions.
                    this.mRemote.transact(TRANSACTION_onStateChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Returns the pooled parcel even when transact throws.
                    data.recycle();
                }
            }
        }
    }

    /**
     * Does nothing, and asBinder returns null, so it stands in locally with no binder behind it.
     */
    public static class Default implements IMirrorShareCallback {
        @Override // com.xiaomi.mirror.IMirrorShareCallback
        public void onStateChanged(String state) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
