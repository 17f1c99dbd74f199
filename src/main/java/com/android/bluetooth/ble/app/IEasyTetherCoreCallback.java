/*
 * Defines a one-way Binder callback with four notifications: an access point info map update, a
 * connection failure for a device id, an auto-connect status for a hotspot entry, and a tether
 * state change. The Proxy turns each call into a parcel tagged with the interface descriptor and a
 * transaction code. The Stub's onTransact checks that tag, decodes the arguments in the same order
 * and calls the matching abstract method on the receiving side. asInterface decides which side a
 * caller gets.
 */
package com.android.bluetooth.ble.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IEasyTetherCoreCallback extends IInterface {
    void onApConnectFail(String deviceId) throws RemoteException;

    void onApInfoUpdate(Map map) throws RemoteException;

    void onApSupportAutoConnect(EasyTetherHotspotEntry entry, int status) throws RemoteException;

    void onCelluarTetherStateChanged(String deviceId, int state) throws RemoteException;

    /**
     * The receiving side subclasses this and implements the four methods. Registering itself under
     * DESCRIPTOR in the constructor is what lets asInterface hand back the local object instead of
     * a proxy.
     */
    public static abstract class Stub extends Binder implements IEasyTetherCoreCallback {
        private static final String DESCRIPTOR = "com.android.bluetooth.ble.app.IEasyTetherCoreCallback";
        /**
         * onTransact compares against the literal numbers 1 to 4 rather than these constants.
         * Renumbering a constant here alone would make the proxy send that call to a different
         * method.
         */
        static final int TRANSACTION_onApConnectFail = 2;
        static final int TRANSACTION_onApInfoUpdate = 1;
        static final int TRANSACTION_onApSupportAutoConnect = 3;
        static final int TRANSACTION_onCelluarTetherStateChanged = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder lives in this process and was registered
         * under DESCRIPTOR, it returns that object and calls go straight through without
         * parceling. Otherwise it wraps the binder in a Proxy.
         */
        public static IEasyTetherCoreCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IEasyTetherCoreCallback)) {
                return new Proxy(iBinder);
            }
            return (IEasyTetherCoreCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches by code through nested checks. For example, code 3 fails "!= 1" and "!= 2",
         * matches "== 3" and decodes an entry plus a status. A code outside 1 to 4 that is not
         * INTERFACE_TRANSACTION falls through to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    if (code == 3) {
                        parcel.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so the entry's presence flag and
                        // fields are consumed before the status int. This matches the order the
                        // proxy wrote them. A nonzero flag means an entry follows; 0 gives null.
                        onApSupportAutoConnect(parcel.readInt() != 0 ? EasyTetherHotspotEntry.CREATOR.createFromParcel(parcel) : null, parcel.readInt());
                        return true;
                    } else if (code == 4) {
                        parcel.enforceInterface(DESCRIPTOR);
                        onCelluarTetherStateChanged(parcel.readString(), parcel.readInt());
                        return true;
                    } else if (code != IBinder.INTERFACE_TRANSACTION) {
                        return super.onTransact(code, parcel, reply, flags);
                    } else {
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                } else {
                    parcel.enforceInterface(DESCRIPTOR);
                    onApConnectFail(parcel.readString());
                    return true;
                }
            } else {
                parcel.enforceInterface(DESCRIPTOR);
                // Values inside the map are unparceled with this stub class's class loader. Any
                // custom Parcelable placed in the map must be loadable by it.
                onApInfoUpdate(parcel.readHashMap(getClass().getClassLoader()));
                return true;
            }
        }

        private static class Proxy implements IEasyTetherCoreCallback {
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

            public void onApConnectFail(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    // FLAG_ONEWAY with a null reply returns without waiting for the receiver.
                    // Exceptions thrown by the remote implementation never reach this caller. The
                    // data parcel is recycled in finally even if transact throws.
                    this.mRemote.transact(TRANSACTION_onApConnectFail, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onApInfoUpdate(Map map) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeMap(map);
                    this.mRemote.transact(TRANSACTION_onApInfoUpdate, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onApSupportAutoConnect(EasyTetherHotspotEntry entry, int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Writes a 1 or 0 presence flag before the entry, so a null entry survives the
                    // trip as null. Example: a null entry with status 5 is sent as token, 0, 5.
                    if (entry != null) {
                        data.writeInt(1);
                        entry.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(status);
                    this.mRemote.transact(TRANSACTION_onApSupportAutoConnect, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onCelluarTetherStateChanged(String deviceId, int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(state);
                    this.mRemote.transact(TRANSACTION_onCelluarTetherStateChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
