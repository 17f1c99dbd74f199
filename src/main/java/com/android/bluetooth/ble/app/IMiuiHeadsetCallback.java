/*
 * Defines a single one-way Binder callback, refreshStatus, that carries an address string and a
 * status string. The Proxy packs both strings after the descriptor token and sends transaction 1
 * without waiting. The Stub verifies the token and unpacks the strings in the same order before
 * calling the receiver's refreshStatus.
 */
package com.android.bluetooth.ble.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiuiHeadsetCallback extends IInterface {
    void refreshStatus(String address, String status) throws RemoteException;

    public static abstract class Stub extends Binder implements IMiuiHeadsetCallback {
        private static final String DESCRIPTOR = "com.android.bluetooth.ble.app.IMiuiHeadsetCallback";
        /**
         * onTransact tests the literal 1 rather than this constant, so the two must be changed
         * together.
         */
        static final int TRANSACTION_refreshStatus = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder in the same process registered under DESCRIPTOR is
         * returned directly. Anything else is wrapped in a Proxy.
         */
        public static IMiuiHeadsetCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IMiuiHeadsetCallback)) {
                return new Proxy(iBinder);
            }
            return (IMiuiHeadsetCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1 reads address then status, matching the proxy's write order.
         * INTERFACE_TRANSACTION is answered with the descriptor, and any other code goes to
         * Binder's default handling.
         */
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                parcel.enforceInterface(DESCRIPTOR);
                refreshStatus(parcel.readString(), parcel.readString());
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, parcel, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements IMiuiHeadsetCallback {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void refreshStatus(String address, String status) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(address);
                    data.writeString(status);
                    // One-way with no reply parcel, so this returns as soon as the call is queued.
                    // Failures inside the receiver are not reported back.
                    this.mRemote.transact(TRANSACTION_refreshStatus, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
