/*
 * Binder callback interface reporting devices coming online, changing and going offline, each call
 * carrying one DeviceInfo that may be null. Stub, on the receiving side, decodes the transaction
 * and calls the method. Proxy, returned by asInterface for a remote binder, parcels the DeviceInfo
 * and sends a one-way transaction. When the transaction is not handled, Proxy falls back to a
 * process-wide default implementation. A leading int marks whether a DeviceInfo follows, which
 * lets null cross the binder.
 */
package com.xiaomi.dist.file.client.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.dist.file.client.common.model.DeviceInfo;

public interface IDeviceStateListener extends IInterface {

    void onDeviceOnline(DeviceInfo deviceInfo) throws RemoteException;

    void onDeviceChanged(DeviceInfo deviceInfo) throws RemoteException;

    void onDeviceOffline(DeviceInfo deviceInfo) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceStateListener {

        /**
         * Must equal the token the peer writes, or enforceInterface throws before the DeviceInfo
         * is read.
         */
        private static final String DESCRIPTOR = "com.xiaomi.dist.file.client.common.IDeviceStateListener";

        /**
         * Three consecutive codes start at FIRST_CALL_TRANSACTION. The order is shared with the
         * peer, so keep it stable when adding methods.
         */
        static final int TRANSACTION_onDeviceOnline = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_onDeviceChanged = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_onDeviceOffline = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same-process binders come back as the local object, skipping parcel copies; any other
         * binder is wrapped in a new Proxy on each call.
         */
        public static IDeviceStateListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDeviceStateListener))) {
                return ((IDeviceStateListener) iin);
            }
            return new Proxy(binder);
        }

        public static IDeviceStateListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Sets the fallback once. A second call throws even if the new default equals the first,
         * and null is rejected by returning false.
         */
        public static boolean setDefaultImpl(IDeviceStateListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onDeviceOnline: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo deviceInfo;
                    // Reads the presence marker written by the Proxy. Nonzero means a DeviceInfo
                    // follows and is rebuilt with its CREATOR; zero means the callback receives
                    // null.
                    if (data.readInt() != 0) {
                        deviceInfo = DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        deviceInfo = null;
                    }
                    this.onDeviceOnline(deviceInfo);
                    return true;
                }
                case TRANSACTION_onDeviceChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo deviceInfo;
                    if (data.readInt() != 0) {
                        deviceInfo = DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        deviceInfo = null;
                    }
                    this.onDeviceChanged(deviceInfo);
                    return true;
                }
                case TRANSACTION_onDeviceOffline: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo deviceInfo;
                    if (data.readInt() != 0) {
                        deviceInfo = DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        deviceInfo = null;
                    }
                    this.onDeviceOffline(deviceInfo);
                    return true;
                }
                // Reply to the framework's descriptor query.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Unrecognized codes go to Binder's default handling, which reports them as not
            // handled by returning false.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDeviceStateListener {

            private IBinder mRemote;

            /**
             * Shared by all Proxy instances and consulted only when transact returns false.
             */
            public static IDeviceStateListener sDefaultImpl;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onDeviceOnline(DeviceInfo deviceInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 followed by the DeviceInfo's fields with flags 0, or just 0 for
                    // null. Stub reads this marker before anything else.
                    if ((deviceInfo != null)) {
                        data.writeInt(1);
                        deviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way, with no reply parcel, so the caller does not block on the remote
                    // callback and does not see exceptions thrown by it.
                    boolean status = mRemote.transact(Stub.TRANSACTION_onDeviceOnline, data, null, FLAG_ONEWAY);
                    // A false status means the peer did not handle the code. The same DeviceInfo
                    // object is then handed to the default implementation directly, without
                    // parceling.
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().onDeviceOnline(deviceInfo);
                        return;
                    }
                } finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void onDeviceChanged(DeviceInfo deviceInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((deviceInfo != null)) {
                        data.writeInt(1);
                        deviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Same marker-and-fields encoding as onDeviceOnline, differing only in the
                    // transaction code.
                    boolean status = mRemote.transact(Stub.TRANSACTION_onDeviceChanged, data, null, FLAG_ONEWAY);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().onDeviceChanged(deviceInfo);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDeviceOffline(DeviceInfo deviceInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((deviceInfo != null)) {
                        data.writeInt(1);
                        deviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(Stub.TRANSACTION_onDeviceOffline, data, null, FLAG_ONEWAY);

                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().onDeviceOffline(deviceInfo);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * Callbacks do nothing, and asBinder returns null because no binder stands behind this object.
     */
    class Default implements IDeviceStateListener {

        @Override
        public void onDeviceOnline(DeviceInfo deviceInfo) throws RemoteException {

        }

        @Override
        public void onDeviceChanged(DeviceInfo deviceInfo) throws RemoteException {

        }

        @Override
        public void onDeviceOffline(DeviceInfo deviceInfo) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
