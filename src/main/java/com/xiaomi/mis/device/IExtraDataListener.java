/*
 * Carries one byte array of extra data from a caller to an IExtraDataListener over Android Binder,
 * in the same process or another one. asInterface returns the Stub when it is local, or wraps the
 * remote IBinder in a Proxy. The Proxy writes the array into a Parcel under transaction 1, and
 * Stub.onTransact rebuilds it with createByteArray and passes it to the implementation. A fallback
 * set once with setDefaultImpl is shared by all Proxy instances and is called when the remote side
 * reports the code as unhandled. Default ignores the data.
 */
package com.xiaomi.mis.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface for extra data listener.
 */
public interface IExtraDataListener extends IInterface
{
    void onExtraDataRsp(byte[] extraData) throws RemoteException;

    abstract class Stub extends Binder implements IExtraDataListener
    {
        private static final String DESCRIPTOR = "com.xiaomi.mis.device.IExtraDataListener";
        static final int TRANSACTION_onExtraDataRsp = 1;

        public Stub() {
            this.attachInterface(this, "com.xiaomi.mis.device.IExtraDataListener");
        }

        public static IExtraDataListener asInterface(IBinder binder) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before calling through it.
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.xiaomi.mis.device.IExtraDataListener");
                return localInterface != null && localInterface instanceof IExtraDataListener ? (IExtraDataListener)localInterface : new Proxy(binder);
            }
        }

        public static IExtraDataListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Returns true only when a non-null fallback is stored for the first time. A later call
         * throws IllegalStateException.
         */
        public static boolean setDefaultImpl(IExtraDataListener impl) {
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
            switch(code) {
            case TRANSACTION_onExtraDataRsp:
                data.enforceInterface("com.xiaomi.mis.device.IExtraDataListener");
                // createByteArray returns a new array, or null when the sender wrote a null array,
                // so the implementation must accept null.
                this.onExtraDataRsp(data.createByteArray());
                reply.writeNoException();
                return true;
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.xiaomi.mis.device.IExtraDataListener");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IExtraDataListener
        {
            private IBinder mRemote;
            /**
             * Static, so one fallback serves every Proxy of this interface in the process.
             */
            public static IExtraDataListener sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.xiaomi.mis.device.IExtraDataListener";
            }

            public void onExtraDataRsp(byte[] extraData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.mis.device.IExtraDataListener");
                    // The whole array is copied into the Parcel, so its size counts against the
                    // Binder transaction buffer limit.
                    data.writeByteArray(extraData);
                    // Flags 0 block the sender until the receiver's onExtraDataRsp returns.
                    boolean handled = this.mRemote.transact(TRANSACTION_onExtraDataRsp, data, reply, 0);
                    // Handled calls, or calls with no fallback, end here. readException rethrows
                    // any exception the receiver wrote into the reply.
                    if (handled || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    // Reached only when transact returned false and a fallback exists. The
                    // fallback runs in the caller's process and thread and gets the caller's own
                    // array.
                    Stub.getDefaultImpl().onExtraDataRsp(extraData);
                } finally {
                    // Both pooled Parcels are returned whether the call succeeded, fell back or
                    // threw.
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

    class Default implements IExtraDataListener
    {
        public void onExtraDataRsp(byte[] extraData) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
