/*
 * Binder interface for a one-way notification carrying a string and an int. Stub receives
 * transactions and dispatches code 1 to onNotify. asInterface returns the local object when caller
 * and Stub share a process, otherwise a Proxy that marshals the call. When transact returns false,
 * Proxy falls back to a process-wide default set once through setDefaultImpl. Default is a no-op
 * implementation.
 */
package com.miui.circulate.milerio.sc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INotifiListener extends IInterface {

    void onNotify(String str, int i) throws RemoteException;


    public static abstract class Stub extends Binder implements INotifiListener {
        private static final String DESCRIPTOR = "com.miui.circulate.milerio.sc.INotifiListener";
        /**
         * Must equal the literal 1 tested in onTransact and the code Proxy sends.
         */
        static final int TRANSACTION_onNotify = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
            // Stub itself and no Proxy is made.
            attachInterface(this, DESCRIPTOR);
        }

        public static INotifiListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A remote binder has no local interface under DESCRIPTOR, so calls are wrapped in a
            // Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof INotifiListener)) {
                return new Proxy(iBinder);
            }
            return (INotifiListener) queryLocalInterface;
        }

        public static INotifiListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Once a default is set, any later call throws, even with null; before that, null is
         * refused and returns false.
         */
        public static boolean setDefaultImpl(INotifiListener iNotifiListener) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iNotifiListener != null) {
                Proxy.sDefaultImpl = iNotifiListener;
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
            // Code 1 goes to onNotify, INTERFACE_TRANSACTION is answered with the descriptor, and
            // every other code goes to Binder.
            if (i != 1) {
                if (i != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            // Checks the interface token that Proxy writes first, rejecting parcels meant for
            // another interface.
            parcel.enforceInterface(DESCRIPTOR);
            // Reads the string, then the int, matching the order Proxy writes them; swapping
            // either side would corrupt both values.
            onNotify(parcel.readString(), parcel.readInt());
            return true;
        }

        private static class Proxy implements INotifiListener {
            public static INotifiListener sDefaultImpl;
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
            public void onNotify(String str, int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeInt(i);
                    // FLAG_ONEWAY with a null reply parcel means the caller does not wait and
                    // nothing comes back. The default implementation runs only when transact
                    // returns false and a default exists.
                    if (this.mRemote.transact(TRANSACTION_onNotify, obtain, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onNotify(str, i);
                } finally {
                    // The parcel is recycled in finally so it returns to the pool even when
                    // transact throws.
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * No-op listener whose asBinder returns null, so it has no binder to pass across processes.
     */
    public static class Default implements INotifiListener {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onNotify(String str, int i) throws RemoteException {
        }
    }
}
