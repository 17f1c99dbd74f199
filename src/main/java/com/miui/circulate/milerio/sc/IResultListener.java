/*
 * Binder interface for a one-way result callback carrying a string, a byte and an int. Stub turns
 * incoming transaction 1 into onResult. Proxy writes the same three values after the descriptor
 * token. asInterface chooses between the in-process Stub and a Proxy. A static default
 * implementation, settable only once, receives the call when transact returns false. Default
 * ignores every result.
 */
package com.miui.circulate.milerio.sc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultListener extends IInterface {

    void onResult(String str, byte b, int i) throws RemoteException;


    public static abstract class Stub extends Binder implements IResultListener {
        private static final String DESCRIPTOR = "com.miui.circulate.milerio.sc.IResultListener";
        /**
         * Shared by Stub.onTransact, which tests literal 1, and by Proxy.onResult, which sends it.
         */
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            // After this, asInterface on this binder finds the Stub locally and returns it
            // directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static IResultListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // Wraps any binder that offers no local IResultListener, so every call is marshalled
            // through transact.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IResultListener)) {
                return new Proxy(iBinder);
            }
            return (IResultListener) queryLocalInterface;
        }

        public static IResultListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Allowed once per process: a second call throws IllegalStateException whatever its
         * argument, and a first call with null returns false and changes nothing.
         */
        public static boolean setDefaultImpl(IResultListener iResultListener) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iResultListener != null) {
                Proxy.sDefaultImpl = iResultListener;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only code 1 carries a result; INTERFACE_TRANSACTION gets the descriptor, and other
            // codes fall to Binder's handling.
            if (i != 1) {
                if (i != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            // Throws if the parcel does not start with this interface's token.
            parcel.enforceInterface(DESCRIPTOR);
            // String, byte, then int: the order must mirror Proxy.onResult exactly, or the values
            // are read from the wrong positions.
            onResult(parcel.readString(), parcel.readByte(), parcel.readInt());
            return true;
        }

        private static class Proxy implements IResultListener {
            public static IResultListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResult(String str, byte b, int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeByte(b);
                    obtain.writeInt(i);
                    // One-way: no reply is read. The local default handles the result only when
                    // transact returns false and setDefaultImpl has stored one.
                    if (this.mRemote.transact(TRANSACTION_onResult, obtain, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onResult(str, b, i);
                } finally {
                    // Recycling in finally returns the parcel even if marshalling or transact
                    // throws.
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * Stand-alone no-op listener; asBinder returns null and onResult discards its arguments.
     */
    public static class Default implements IResultListener {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(String str, byte b, int i) throws RemoteException {
        }
    }
}
