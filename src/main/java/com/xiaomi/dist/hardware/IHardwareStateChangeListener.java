/*
 * Declares a Binder callback interface that reports hardware coming online, going offline,
 * hardware info changes and association changes. Stub is the receiving side: its onTransact
 * unpacks each incoming parcel and calls the matching abstract method. asInterface gives callers
 * either the local Stub or a Proxy that packs the arguments into parcels and sends them as one-way
 * transactions. Proxy and Stub must agree on the transaction codes, the descriptor token and the
 * order of fields in each parcel. A default implementation held in a static field receives any
 * call whose transact returns false.
 */
package com.xiaomi.dist.hardware;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.dist.hardware.data.AssociationInfo;
import com.xiaomi.dist.hardware.data.HardwareInfo;

public interface IHardwareStateChangeListener extends IInterface {
    void onAssociationInfoChange(AssociationInfo associationInfo) throws RemoteException;

    /**
     * The int is sent unchanged after the HardwareInfo, so the Stub reads it second.
     */
    void onHardwareInfoChange(HardwareInfo hardwareInfo, int i) throws RemoteException;

    void onHardwareOffline(HardwareInfo hardwareInfo) throws RemoteException;

    void onHardwareOnline(HardwareInfo hardwareInfo) throws RemoteException;

    abstract class Stub extends Binder implements IHardwareStateChangeListener {
        /**
         * Interface token written at the head of every parcel and checked by enforceInterface on
         * receipt; if Proxy and Stub use different strings, enforceInterface throws and the call
         * is rejected.
         */
        private static final String DESCRIPTOR = "com.xiaomi.dist.hardware.IHardwareStateChangeListener";
        /**
         * These codes must match the literal cases 1 to 4 in onTransact; changing one here without
         * changing it there sends the call to the wrong method.
         */
        static final int TRANSACTION_onAssociationInfoChange = 4;
        static final int TRANSACTION_onHardwareInfoChange = 3;
        static final int TRANSACTION_onHardwareOffline = 2;
        static final int TRANSACTION_onHardwareOnline = 1;

        private static class Proxy implements IHardwareStateChangeListener {
            private IBinder mRemote;

            /**
             * Fallback target that can be set once through Stub.setDefaultImpl; because it is
             * static, it applies to every Proxy in the process.
             */
            public static IHardwareStateChangeListener sDefaultImpl;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onHardwareOnline(HardwareInfo hardwareInfo) throws RemoteException {
                // The parcel is taken from the pool and returned in finally, even if writing or
                // transact throws.
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Writes a 1 marker followed by the object, or only a 0 for null, so the
                    // receiver knows whether to run the CREATOR; for example, null sends just the
                    // int 0 after the token.
                    if (hardwareInfo != null) {
                        obtain.writeInt(1);
                        hardwareInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Flag 1 is IBinder.FLAG_ONEWAY, so there is no reply parcel and the caller
                    // does not wait for the listener. If transact returns false and a default
                    // implementation is registered, the same call is made on that implementation
                    // instead.
                    if (!this.mRemote.transact(TRANSACTION_onHardwareOnline, obtain, null,
                            1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onHardwareOnline(hardwareInfo);
                    }
                } finally {
                    obtain.recycle();
                }
            }

            public void onHardwareOffline(HardwareInfo hardwareInfo) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (hardwareInfo != null) {
                        obtain.writeInt(1);
                        hardwareInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!this.mRemote.transact(TRANSACTION_onHardwareOffline, obtain, null,
                            1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onHardwareOffline(hardwareInfo);
                    }
                } finally {
                    obtain.recycle();
                }
            }

            public void onHardwareInfoChange(HardwareInfo hardwareInfo, int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (hardwareInfo != null) {
                        obtain.writeInt(1);
                        hardwareInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // The int is written after the optional HardwareInfo, and the Stub reads the
                    // two fields in this same order.
                    obtain.writeInt(i);
                    if (!this.mRemote.transact(TRANSACTION_onHardwareInfoChange, obtain, null,
                            1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onHardwareInfoChange(hardwareInfo, i);
                    }
                } finally {
                    obtain.recycle();
                }
            }

            public void onAssociationInfoChange(AssociationInfo associationInfo) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (associationInfo != null) {
                        obtain.writeInt(1);
                        associationInfo.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!this.mRemote.transact(TRANSACTION_onAssociationInfoChange, obtain, null,
                            1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onAssociationInfoChange(associationInfo);
                    }
                } finally {
                    obtain.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when the caller and the Stub share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself when the binder is a local Stub, so
         * no parceling happens. In every other case it returns a Proxy that calls across the
         * binder.
         */
        public static IHardwareStateChangeListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IHardwareStateChangeListener)) {
                return new Proxy(iBinder);
            }
            return (IHardwareStateChangeListener) queryLocalInterface;
        }

        public static IHardwareStateChangeListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Once a default is set, every later call throws, even one that passes null. Passing null
         * while no default is set returns false and changes nothing.
         */
        public static boolean setDefaultImpl(IHardwareStateChangeListener iHardwareStateChangeListener) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iHardwareStateChangeListener == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iHardwareStateChangeListener;
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches by code through nested checks: 1 is online, 2 is offline, 3 is an info change
         * and 4 is an association change. INTERFACE_TRANSACTION replies with the descriptor, and
         * any other code goes to Binder's own handling. Each handled case checks the token before
         * reading any fields.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                // Shared by codes 2 and 3; it stays null when the sender wrote a 0 marker.
                HardwareInfo hardwareInfo = null;
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != IBinder.INTERFACE_TRANSACTION) {
                                return super.onTransact(i, parcel, parcel2, i2);
                            }
                            parcel2.writeString(DESCRIPTOR);
                            return true;
                        }
                        parcel.enforceInterface(DESCRIPTOR);
                        onAssociationInfoChange(parcel.readInt() != 0 ? AssociationInfo.CREATOR.createFromParcel(parcel) : null);
                        return true;
                    }
                    parcel.enforceInterface(DESCRIPTOR);
                    if (parcel.readInt() != 0) {
                        hardwareInfo = HardwareInfo.CREATOR.createFromParcel(parcel);
                    }
                    // The HardwareInfo must be read before the int because the Proxy writes them
                    // in that order; swapping the reads would misparse the parcel.
                    onHardwareInfoChange(hardwareInfo, parcel.readInt());
                    return true;
                }
                parcel.enforceInterface(DESCRIPTOR);
                if (parcel.readInt() != 0) {
                    hardwareInfo = HardwareInfo.CREATOR.createFromParcel(parcel);
                }
                onHardwareOffline(hardwareInfo);
                return true;
            }
            parcel.enforceInterface(DESCRIPTOR);
            onHardwareOnline(parcel.readInt() != 0 ? HardwareInfo.CREATOR.createFromParcel(parcel) : null);
            return true;
        }
    }

    /**
     * Every callback does nothing and asBinder returns null, so a subclass can override only the
     * callbacks it needs.
     */
    public static class Default implements IHardwareStateChangeListener {
        public IBinder asBinder() {
            return null;
        }

        public void onAssociationInfoChange(AssociationInfo associationInfo) throws RemoteException {
        }

        public void onHardwareInfoChange(HardwareInfo hardwareInfo, int i) throws RemoteException {
        }

        public void onHardwareOffline(HardwareInfo hardwareInfo) throws RemoteException {
        }

        public void onHardwareOnline(HardwareInfo hardwareInfo) throws RemoteException {
        }
    }
}
