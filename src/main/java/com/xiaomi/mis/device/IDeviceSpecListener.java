/*
 * Lets a caller deliver a publish-spec result, an int code and a String, to an IDeviceSpecListener
 * that may live in another process, using Android Binder. Stub.asInterface turns an IBinder into a
 * listener: it returns the Stub itself when the Stub is in the same process, and otherwise a
 * Proxy. The Proxy writes the arguments into a Parcel and sends transaction 1. On the receiving
 * side, Stub.onTransact reads the same fields in the same order and calls the implementation. A
 * fallback set once through setDefaultImpl is used by the Proxy when the remote side does not
 * handle the call, and Default does nothing.
 */
package com.xiaomi.mis.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface for device specification listener.
 */
public interface IDeviceSpecListener extends IInterface
{
    void onPublishSpecRsp(int code, String spec) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceSpecListener
    {
        private static final String DESCRIPTOR = "com.xiaomi.mis.device.IDeviceSpecListener";
        /**
         * Proxy sends this code and onTransact dispatches on it, so both ends must use the same
         * value.
         */
        static final int TRANSACTION_onPublishSpecRsp = 1;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // return it directly when caller and listener share a process, with no Parcel
            // marshalling.
            this.attachInterface(this, "com.xiaomi.mis.device.IDeviceSpecListener");
        }

        public static IDeviceSpecListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.xiaomi.mis.device.IDeviceSpecListener");
                // The instanceof check rejects a local object that is registered under this
                // descriptor but does not implement the interface. In that case, and across
                // processes, calls go through a new Proxy.
                return localInterface != null && localInterface instanceof IDeviceSpecListener ? (IDeviceSpecListener)localInterface : new Proxy(binder);
            }
        }

        public static IDeviceSpecListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Once a fallback is stored, any further call throws, even with null. A null passed before
         * that stores nothing and returns false.
         */
        public static boolean setDefaultImpl(IDeviceSpecListener impl) {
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
            case TRANSACTION_onPublishSpecRsp:
                // Throws before any argument is read when the Parcel's interface token does not
                // match this descriptor.
                data.enforceInterface("com.xiaomi.mis.device.IDeviceSpecListener");
                // Reads the int first and then the String, the order in which Proxy writes them.
                this.onPublishSpecRsp(data.readInt(), data.readString());
                // Lets the caller's readException return normally. An exception thrown by the
                // implementation skips this line.
                reply.writeNoException();
                return true;
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.xiaomi.mis.device.IDeviceSpecListener");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDeviceSpecListener
        {
            private IBinder mRemote;
            public static IDeviceSpecListener sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.xiaomi.mis.device.IDeviceSpecListener";
            }

            public void onPublishSpecRsp(int code, String spec) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.mis.device.IDeviceSpecListener");
                    data.writeInt(code);
                    data.writeString(spec);
                    // Flags 0 make this a two-way call that waits for the reply. transact returns
                    // false when the remote side does not recognise the code.
                    boolean handled = this.mRemote.transact(TRANSACTION_onPublishSpecRsp, data, reply, 0);
                    // The fallback runs only when the remote side left the code unhandled.
                    // Otherwise readException rethrows any exception that the receiver recorded in
                    // the reply.
                    if (handled || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onPublishSpecRsp(code, spec);
                } finally {
                    // Parcels come from a shared pool, so both are returned on every path,
                    // including when an exception is thrown.
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

    class Default implements IDeviceSpecListener
    {
        public void onPublishSpecRsp(int code, String spec) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
