/*
 * Delivers a single argument-free notification, onLost, from a caller to the process that
 * implements this callback. A receiver subclasses Stub, and a sender gets a callable object from
 * the receiver's IBinder through Stub.asInterface. In the same process that object is the receiver
 * itself. Otherwise it is a Proxy that sends transaction 1 one-way carrying only the interface
 * token, which Stub.onTransact checks before calling onLost.
 */
package com.xiaomi.mirror;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMirrorAdvConnectionCallback extends IInterface {
    String DESCRIPTOR = "com.xiaomi.mirror.IMirrorAdvConnectionCallback";

    void onLost() throws RemoteException;

    public static abstract class Stub extends Binder implements IMirrorAdvConnectionCallback {
        /**
         * The Proxy sends this code and onTransact dispatches on it, so the two must agree.
         */
        static final int TRANSACTION_onLost = 1;

        public Stub() {
            attachInterface(this, IMirrorAdvConnectionCallback.DESCRIPTOR);
        }

        public static IMirrorAdvConnectionCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(IMirrorAdvConnectionCallback.DESCRIPTOR);
            // Returns the receiver itself when it lives in this process; any other binder is
            // wrapped in a Proxy.
            return (localInterface == null || !(localInterface instanceof IMirrorAdvConnectionCallback)) ? new Proxy(binder) : (IMirrorAdvConnectionCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes in the user call range must begin with this interface's token, otherwise
            // enforceInterface throws before any dispatch.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IMirrorAdvConnectionCallback.DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(IMirrorAdvConnectionCallback.DESCRIPTOR);
                return true;
            } else if (code != 1) {
                // Any other code goes to Binder's default handling, which returns false for codes
                // it does not know.
                return super.onTransact(code, data, reply, flags);
            } else {
                onLost();
                return true;
            }
        }

        public static class Proxy implements IMirrorAdvConnectionCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IMirrorAdvConnectionCallback.DESCRIPTOR;
            }

            public void onLost() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // The token is the whole payload, since onLost takes no arguments.
                    data.writeInterfaceToken(IMirrorAdvConnectionCallback.DESCRIPTOR);
                    // One-way, so the call returns without waiting for onLost to run and no reply
                    // is read.
                    this.mRemote.transact(TRANSACTION_onLost, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * Empty implementation; asBinder returns null because there is no binder behind it.
     */
    public static class Default implements IMirrorAdvConnectionCallback {
        @Override // com.xiaomi.mirror.IMirrorAdvConnectionCallback
        public void onLost() throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
