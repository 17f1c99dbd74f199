/*
 * Defines the binder callback through which the discovery service tells a client that a device has
 * appeared or has been removed. Stub runs in the receiving process: onTransact turns each incoming
 * transaction into a ParcelDeviceData, or null, and calls the onDeviceInform or onDeviceRemove
 * that a subclass supplies. Proxy runs in the sending process and writes the same fields in the
 * same order. Both sides must therefore agree on the transaction codes, the interface token and
 * the flag-then-object layout. A per-process default implementation, which can be set only once,
 * receives calls that the remote side does not recognise.
 */
package com.xiaomi.drariro.discover.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.evlerio.quasanix.common.aidl.ParcelDeviceData;

/**
 * An interface written for com.xiaomi.drariro.discover.aidl.IUDTDiscoverService
 * This interface is call back, called by service.
 */
public interface IUDTDiscoverCallback extends IInterface {
    /**
     * Base class for the receiving side. Binder threads deliver calls to the subclass's two
     * callback methods through onTransact.
     */
    public static abstract class Stub extends Binder implements IUDTDiscoverCallback {
        /**
         * The sending Proxy puts these codes on the wire and onTransact switches on them, so both
         * sides must use the same numbers.
         */
        static final int TRANSACTION_onDeviceInform = 1;
        static final int TRANSACTION_onDeviceRemove = 2;

        /**
         * Interface token written first into every request and checked before any argument is
         * read; asInterface also uses it as the key to find a local Stub.
         */
        private static final String DESCRIPTOR = "com.xiaomi.drariro.discover.aidl.IUDTDiscoverCallback";

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IUDTDiscoverCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Returns null for a null binder. If the binder lives in this process, it returns the
         * object that the constructor attached. Otherwise it returns a new Proxy that marshals
         * calls across processes.
         */
        public static IUDTDiscoverCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IUDTDiscoverCallback) {
                return (IUDTDiscoverCallback) iin;
            }

            return new Proxy(obj);
        }

        /**
         * Only one default can be set per process. Any call after a default is set throws, and a
         * null argument returns false and leaves the default unset.
         */
        public static boolean setDefaultImpl(IUDTDiscoverCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ParcelDeviceData deviceInfo;

            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onDeviceInform: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the presence flag that Proxy wrote. A 1 means a ParcelDeviceData body
                    // follows. A 0 means the sender passed null, and the implementation receives
                    // null.
                    if (0 != (data.readInt())) {
                        deviceInfo = ParcelDeviceData.CREATOR.createFromParcel(data);
                    } else {
                        deviceInfo = null;
                    }
                    onDeviceInform(deviceInfo);
                    // The callbacks return nothing, so the reply carries only this empty exception
                    // header, which Proxy.readException consumes.
                    reply.writeNoException();
                }
                return true;
                case TRANSACTION_onDeviceRemove: {
                    data.enforceInterface(DESCRIPTOR);
                    if (0 != (data.readInt())) {
                        deviceInfo = ParcelDeviceData.CREATOR.createFromParcel(data);
                    } else {
                        deviceInfo = null;
                    }
                    onDeviceRemove(deviceInfo);
                    reply.writeNoException();
                }
                return true;
                default:
                    break;
            }
            // Unknown codes go to Binder, which returns false for codes it does not handle; that
            // false lets the sender fall back to its default implementation.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IUDTDiscoverCallback {
            public static IUDTDiscoverCallback sDefaultImpl;

            private IBinder mRemote;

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
            public void onDeviceInform(ParcelDeviceData deviceInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Example: a null device is sent as the token followed by the single int 0. A
                    // non-null device is sent as the token, then 1, then its own fields.
                    if (null != deviceInfo) {
                        data.writeInt(1);
                        deviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean resultCode = mRemote.transact(Stub.TRANSACTION_onDeviceInform, data, reply, 0);
                    // Only a false return reroutes the call to the default, because false means
                    // the remote side did not handle this code. A dead remote throws
                    // RemoteException instead.
                    if (!resultCode && getDefaultImpl() != null) {
                        getDefaultImpl().onDeviceInform(deviceInfo);
                        return;
                    }
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool on every exit path, including the fallback
                    // return and any thrown exception.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDeviceRemove(ParcelDeviceData deviceInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (null != deviceInfo) {
                        data.writeInt(1);
                        deviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Uses the same layout as onDeviceInform and differs only in its code, so
                    // swapping the two codes would swap the events the receiver sees.
                    boolean resultCode = mRemote.transact(Stub.TRANSACTION_onDeviceRemove, data, reply, 0);
                    if (!resultCode && getDefaultImpl() != null) {
                        getDefaultImpl().onDeviceRemove(deviceInfo);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onDeviceInform(ParcelDeviceData deviceInfo)
            throws RemoteException;

    void onDeviceRemove(ParcelDeviceData deviceInfo)
            throws RemoteException;

    /**
     * Interface base default implementation class
     */
    class Default implements IUDTDiscoverCallback {
        /**
         * No-op implementation that ignores both events. Its asBinder returns null, so an instance
         * has no binder to hand to another process.
         */
        @Override
        public void onDeviceInform(ParcelDeviceData deviceInfo) throws RemoteException {
        }

        @Override
        public void onDeviceRemove(ParcelDeviceData deviceInfo) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
