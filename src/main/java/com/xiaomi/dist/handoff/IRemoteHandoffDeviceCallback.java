/*
 * Binder interface that carries device online and offline events, each with a RemoteHandoffDevice,
 * across process boundaries. Stub is the receiving side: onTransact unmarshals a call by its
 * transaction code and dispatches it to the abstract methods. Proxy is the sending side that
 * asInterface returns for a remote binder. It writes the interface token, a presence flag and the
 * parcelable, makes a blocking call, and rethrows any exception the other side wrote. A
 * process-wide default implementation, which can be set once, receives the call when transact
 * reports that the code was not handled.
 */
package com.xiaomi.dist.handoff;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.dist.handoff.parcel.RemoteHandoffDevice;

public interface IRemoteHandoffDeviceCallback extends IInterface {
    void onDeviceOffline(RemoteHandoffDevice device) throws RemoteException;
    void onDeviceOnline(RemoteHandoffDevice device) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteHandoffDeviceCallback {
        /**
         * Transaction codes shared by Proxy and onTransact; both sides must use the same numbers,
         * so changing one breaks calls from peers built with the old values.
         */
        static final int TRANSACTION_onDeviceOffline = 2;
        static final int TRANSACTION_onDeviceOnline = 1;

        private static class Proxy implements IRemoteHandoffDeviceCallback {
            public static IRemoteHandoffDeviceCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onDeviceOffline(RemoteHandoffDevice device) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A leading int marks presence: 1 followed by the parcel data, or 0 for null;
                    // onTransact reads it back the same way.
                    if (device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call; if transact returns false and a
                    // default implementation is set, the call goes to it locally and the reply is
                    // not read.
                    if (!mRemote.transact(TRANSACTION_onDeviceOffline, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDeviceOffline(device);
                        return;
                    }
                    // Rethrows an exception that the remote onTransact wrote into the reply; a
                    // normal return has writeNoException there instead.
                    reply.readException();
                } finally {
                    // Both parcels came from Parcel.obtain and return to the pool on every path,
                    // including the early return and exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDeviceOnline(RemoteHandoffDevice device) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!mRemote.transact(TRANSACTION_onDeviceOnline, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDeviceOnline(device);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

        private static final String DESCRIPTOR = "com.xiaomi.dist.handoff.IRemoteHandoffDeviceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteHandoffDeviceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the binder is this Stub itself, which is returned directly with
            // no parceling; otherwise calls go through a Proxy.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof IRemoteHandoffDeviceCallback)) {
                return new Proxy(binder);
            }
            return (IRemoteHandoffDeviceCallback) iInterface;
        }

        public static IRemoteHandoffDeviceCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IRemoteHandoffDeviceCallback impl) {
            // Only the first non-null implementation is kept; a second call throws, and a null
            // argument returns false and changes nothing.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes other than the two callbacks and INTERFACE_TRANSACTION go to Binder's default
            // handling; INTERFACE_TRANSACTION is answered with the descriptor.
            if (code != TRANSACTION_onDeviceOnline) {
                if (code != TRANSACTION_onDeviceOffline) {
                    if (code != IBinder.INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Checks that the caller wrote this descriptor as its token before any argument is
                // read.
                data.enforceInterface(DESCRIPTOR);
                onDeviceOffline(data.readInt() != 0 ? RemoteHandoffDevice.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            onDeviceOnline(data.readInt() != 0 ? RemoteHandoffDevice.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            return true;
        }
    }

    /**
     * No-op implementation whose asBinder returns null; calls handed to it are ignored.
     */
    class Default implements IRemoteHandoffDeviceCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onDeviceOffline(RemoteHandoffDevice device) throws RemoteException {
        }

        public void onDeviceOnline(RemoteHandoffDevice device) throws RemoteException {
        }
    }
}
