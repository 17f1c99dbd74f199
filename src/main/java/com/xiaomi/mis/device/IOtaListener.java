/*
 * Reports OTA progress and status to a listener, possibly in another process, as single int
 * values. The Proxy writes the int into a Parcel and sends transaction 1 for progress or 2 for
 * status. Stub.onTransact routes by that code, reads the int and calls the matching method on the
 * implementation. asInterface chooses between the local Stub and a Proxy. A fallback registered
 * once through setDefaultImpl, and held statically in Proxy, receives calls the remote side leaves
 * unhandled. Default ignores both callbacks.
 */
package com.xiaomi.mis.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface for OTA status callbacks.
 */
public interface IOtaListener extends IInterface
{
    void onProgressUpdated(int progress) throws RemoteException;
    void onStatus(int status) throws RemoteException;

    abstract class Stub extends Binder implements IOtaListener
    {
        private static final String DESCRIPTOR = "com.xiaomi.mis.device.IOtaListener";
        static final int TRANSACTION_onProgressUpdated = 1;
        /**
         * Both ends must map progress to 1 and status to 2, or a progress value would be delivered
         * as a status.
         */
        static final int TRANSACTION_onStatus = 2;

        public Stub() {
            this.attachInterface(this, "com.xiaomi.mis.device.IOtaListener");
        }

        public static IOtaListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // Non-null only in the process that constructed the Stub, because the Stub
                // constructor registers it under this descriptor.
                IInterface localInterface = binder.queryLocalInterface("com.xiaomi.mis.device.IOtaListener");
                return localInterface != null && localInterface instanceof IOtaListener ? (IOtaListener)localInterface : new Proxy(binder);
            }
        }

        public static IOtaListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Stores a fallback only on the first call with a non-null value, returning true. Any call
         * after that throws.
         */
        public static boolean setDefaultImpl(IOtaListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes other than the two transactions and INTERFACE_TRANSACTION go to
            // Binder.onTransact, which returns false for unknown codes. That false is what makes a
            // calling Proxy try its fallback.
            switch(code) {
            case TRANSACTION_onProgressUpdated:
                data.enforceInterface("com.xiaomi.mis.device.IOtaListener");
                this.onProgressUpdated(data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_onStatus:
                data.enforceInterface("com.xiaomi.mis.device.IOtaListener");
                // The int is passed on as received; no range check is applied here to status or
                // progress.
                this.onStatus(data.readInt());
                reply.writeNoException();
                return true;
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.xiaomi.mis.device.IOtaListener");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IOtaListener
        {
            private IBinder mRemote;
            /**
             * Static, so it is shared by every Proxy of this interface in the process.
             */
            public static IOtaListener sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.xiaomi.mis.device.IOtaListener";
            }

            public void onProgressUpdated(int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.mis.device.IOtaListener");
                    data.writeInt(progress);
                    // Flags 0 rather than FLAG_ONEWAY mean the sender blocks until the listener
                    // returns, so a slow listener delays each progress report.
                    boolean handled = this.mRemote.transact(TRANSACTION_onProgressUpdated, data, reply, 0);
                    if (handled || Stub.getDefaultImpl() == null) {
                        // Rethrows on the sender's side any exception the receiving Binder
                        // recorded in the reply.
                        reply.readException();
                        return;
                    }

                    // Reached only when transact returned false and a fallback is set. The
                    // fallback runs in the caller's thread.
                    Stub.getDefaultImpl().onProgressUpdated(progress);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onStatus(int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.mis.device.IOtaListener");
                    data.writeInt(status);
                    boolean handled = this.mRemote.transact(TRANSACTION_onStatus, data, reply, 0);
                    // Follows the same path as onProgressUpdated: readException after a handled
                    // call, the fallback only when the code was not handled.
                    if (handled || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onStatus(status);
                } finally {
                    // Both pooled Parcels are released even when the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Both callbacks do nothing, and asBinder returns null.
     */
    class Default implements IOtaListener
    {
        public void onProgressUpdated(int progress) throws RemoteException {
        }

        public void onStatus(int status) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
