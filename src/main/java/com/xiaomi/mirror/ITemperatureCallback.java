/*
 * A binder interface with one one-way callback that delivers an integer temperature across
 * processes. Stub is the receiving side: it decodes incoming transactions and calls
 * onTemperatureChanged. Proxy is the calling side: it writes the interface token and the value
 * into a parcel and sends it without waiting for a reply. asInterface returns the local object
 * when the binder lives in the same process, and a Proxy otherwise. A static default
 * implementation, set at most once, gets the call when transact returns false.
 */
package com.xiaomi.mirror;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 监听温度变化
 */
public interface ITemperatureCallback extends IInterface {
    /**
     * 回调温度
     */
    void onTemperatureChanged(int temperature) throws RemoteException;

    /**
     * Default implementation for ITemperatureCallback.
     */
    class Default implements ITemperatureCallback {
        @Override
        public void onTemperatureChanged(int temperature) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // The no-op default has no binder behind it, so it returns null.
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ITemperatureCallback {

        /**
         * The proxy writes this descriptor as the interface token and the stub enforces it, so the
         * two sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.xiaomi.mirror.ITemperatureCallback";

        /**
         * The only transaction code, and the proxy and the stub switch must agree on it.
         */
        public static final int TRANSACTION_onTemperatureChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registering this object means queryLocalInterface in the same process returns it
            // directly instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ITemperatureCallback interface,
         * generating a proxy if needed.
         */
        public static ITemperatureCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder is local, so calls skip parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ITemperatureCallback))) {
                return ((ITemperatureCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onTemperatureChanged: {
                    // The token is checked before the int is read, in the same order the proxy
                    // writes them.
                    data.enforceInterface(DESCRIPTOR);
                    int temperature = data.readInt();
                    this.onTemperatureChanged(temperature);
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements ITemperatureCallback {
            /**
             * Static, so it is shared by every Proxy; setDefaultImpl assigns it.
             */
            public static ITemperatureCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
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
            public void onTemperatureChanged(int temperature) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(temperature);

                    // The call is one-way with a null reply parcel, so nothing is read back and
                    // the caller does not wait.
                    boolean status = mRemote.transact(Stub.TRANSACTION_onTemperatureChanged, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onTemperatureChanged(temperature);
                        return;
                    }
                } finally {
                    // The parcel is recycled on every path, including when transact throws.
                    data.recycle();
                }
            }
        }

        /**
         * Returns the default implementation for ITemperatureCallback.
         */
        public static ITemperatureCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Overrides the default implementation for ITemperatureCallback.
         */
        public static boolean setDefaultImpl(ITemperatureCallback impl) {
            // A second assignment throws, while a null impl returns false and leaves the field
            // unchanged.
            if ((Stub.Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
    }
}
