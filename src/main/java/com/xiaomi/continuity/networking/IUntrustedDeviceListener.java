/*
 * Defines three callbacks reporting an UntrustedDeviceInfo as found, lost or changed, and carries
 * them across Binder one way. Stub.asInterface gives the caller either the same-process
 * implementation or a Proxy; the Proxy writes the interface token and an optional device into a
 * Parcel and sends it without waiting, and Stub.onTransact on the other side checks the token,
 * rebuilds the device and calls the matching method. A static fallback shared by all proxies, set
 * at most once, receives the call when transact returns false.
 */
package com.xiaomi.continuity.networking;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUntrustedDeviceListener extends IInterface {

    /**
     * default implementation for IUntrustedDeviceListener. Override the necessary
     * methods and specify behaviour
     */
    public static class Default implements IUntrustedDeviceListener {

        @Override
        public void onDeviceFound(UntrustedDeviceInfo device) throws RemoteException {
        }

        @Override
        public void onDeviceLost(UntrustedDeviceInfo device) throws RemoteException {
        }

        @Override
        public void onDeviceChanged(UntrustedDeviceInfo device) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // Default is not backed by a Binder, so it has no IBinder to give and cannot be sent
            // to another process.
            return null;
        }
    }

    /**
     * onDeviceFound
     *
     * @param device UntrustedDeviceInfo
     * @throws RemoteException
     */
    void onDeviceFound(UntrustedDeviceInfo device) throws RemoteException;

    /**
     * onDeviceLost
     *
     * @param device UntrustedDeviceInfo
     * @throws RemoteException
     */
    void onDeviceLost(UntrustedDeviceInfo device) throws RemoteException;

    /**
     * onDeviceChanged
     *
     * @param device UntrustedDeviceInfo
     * @throws RemoteException
     */
    void onDeviceChanged(UntrustedDeviceInfo device) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     *
     */
    public abstract static class Stub extends Binder implements IUntrustedDeviceListener {

        /**
         * Both sides match on this token: Proxy writes it first, enforceInterface checks it, and
         * asInterface looks up local implementations by it.
         */
        private static final String DESCRIPTOR =
                "com.xiaomi.continuity.networking.IUntrustedDeviceListener";

        /**
         * Codes are offsets 0, 1 and 2 from FIRST_CALL_TRANSACTION in method order; a peer built
         * with a different order would dispatch to the wrong callback.
         */
        static final int TRANSACTION_onDeviceFound =
                (IBinder.FIRST_CALL_TRANSACTION);

        static final int TRANSACTION_onDeviceLost =
                (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_onDeviceChanged =
                (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Attaching under DESCRIPTOR lets same-process callers of asInterface receive this
            // object directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IUntrustedDeviceListener interface.
         */
        public static IUntrustedDeviceListener asInterface(IBinder obj) {
            // A null binder yields null, not a Proxy.
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A same-process implementation is returned without marshalling; any other binder
                // gets a new Proxy each time.
                if (iin != null && iin instanceof IUntrustedDeviceListener) {
                    return (IUntrustedDeviceListener) iin;
                } else {
                    return new IUntrustedDeviceListener.Stub.Proxy(obj);
                }
            }
        }

        /**
         * Returns the native IBinder interface instance
         *
         * @return the implementation of this interface
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * This function is executed when proxy classes call external methods on the
         * stub. Takes the code on the transaction, ensures the interface is correct.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Descriptor query from the framework; the only case that fills reply.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onDeviceFound: {
                    // Throws if the request does not start with DESCRIPTOR, before any payload is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    UntrustedDeviceInfo device;
                    // Nonzero marker means a device follows and is rebuilt by
                    // UntrustedDeviceInfo.CREATOR from id, type, name and medium types; zero
                    // delivers null to the callback.
                    if ((0 != data.readInt())) {
                        device = UntrustedDeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        device = null;
                    }
                    // Returning true marks the call handled; it arrives one-way, so nothing is
                    // sent back.
                    this.onDeviceFound(device);
                    return true;
                }

                case TRANSACTION_onDeviceLost: {
                    data.enforceInterface(DESCRIPTOR);
                    UntrustedDeviceInfo device;
                    if ((0 != data.readInt())) {
                        device = UntrustedDeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        device = null;
                    }
                    this.onDeviceLost(device);
                    return true;
                }

                case TRANSACTION_onDeviceChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    UntrustedDeviceInfo device = null;
                    if ((0 != data.readInt())) {
                        device = UntrustedDeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        device = null;
                    }
                    this.onDeviceChanged(device);
                    return true;
                }

                default: {
                    // Other codes fall through to Binder.onTransact, which handles framework codes
                    // and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side for a listener in another process: each callback becomes a one-way
         * transaction on mRemote.
         */
        private static class Proxy implements IUntrustedDeviceListener {

            /**
             * Process-wide fallback shared by every Proxy; set once via setDefaultImpl.
             */
            public static IUntrustedDeviceListener sDefaultImpl;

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
            public void onDeviceFound(UntrustedDeviceInfo device) throws RemoteException {
                // Only a request parcel is obtained because FLAG_ONEWAY with a null reply returns
                // without waiting for the receiver.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes a 1 marker followed by the device fields, or a lone 0 for null, the
                    // exact layout onTransact reads back.
                    if (device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(TRANSACTION_onDeviceFound, data,
                            null, IBinder.FLAG_ONEWAY);
                    // A false result from transact hands the same device to the registered
                    // fallback, if any; without one the method simply returns.
                    if (!status && IUntrustedDeviceListener.Stub.getDefaultImpl() != null) {
                        IUntrustedDeviceListener.Stub.getDefaultImpl().onDeviceFound(device);
                        return;
                    }
                } finally {
                    // finally recycles the parcel on every path, including the early return and
                    // exceptions from transact or writeToParcel.
                    data.recycle();
                }
            }

            @Override
            public void onDeviceLost(UntrustedDeviceInfo device) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(TRANSACTION_onDeviceLost, data,
                            null, IBinder.FLAG_ONEWAY);
                    if (!status && IUntrustedDeviceListener.Stub.getDefaultImpl() != null) {
                        IUntrustedDeviceListener.Stub.getDefaultImpl().onDeviceLost(device);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDeviceChanged(UntrustedDeviceInfo device) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(TRANSACTION_onDeviceChanged,
                            data, null, IBinder.FLAG_ONEWAY);
                    if (!status && IUntrustedDeviceListener.Stub.getDefaultImpl() != null) {
                        IUntrustedDeviceListener.Stub.getDefaultImpl().onDeviceChanged(device);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * getDefaultImpl
         *
         * @return IUntrustedDeviceListener
         */
        public static IUntrustedDeviceListener getDefaultImpl() {
            // Null until setDefaultImpl accepts a non-null listener.
            return IUntrustedDeviceListener.Stub.Proxy.sDefaultImpl;
        }

        /**
         * setDefaultImpl
         *
         * @param iDeviceProvider IUntrustedDeviceListener
         * @return boolean
         */
        public static boolean setDefaultImpl(IUntrustedDeviceListener iDeviceProvider) {
            // Any call after a successful registration throws IllegalStateException, even with
            // null; passing null first returns false and leaves the slot open.
            if (IUntrustedDeviceListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iDeviceProvider != null) {
                IUntrustedDeviceListener.Stub.Proxy.sDefaultImpl = iDeviceProvider;
                return true;
            }
            return false;
        }
    }
}
