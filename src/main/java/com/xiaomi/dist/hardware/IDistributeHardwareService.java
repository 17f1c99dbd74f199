/*
 * Defines a binder call contract of fifteen methods, each with its own transaction code. The
 * methods add and remove HardwareInfo objects, associate and disassociate them, list associations
 * and local or remote HardwareInfo, check an AssociationInfo, report a version, and start up or
 * release with an int handle. Stub is the receiving side. Its asInterface gives a caller either
 * the in-process Stub itself or a Proxy, and its onTransact unpacks each incoming Parcel by
 * transaction code, calls the matching abstract method and writes the reply. Proxy is the calling
 * side: each method packs its arguments in the same order onTransact reads them, makes a blocking
 * transact, then reads an exception header and any result. When the remote side leaves a code
 * unhandled, Proxy reroutes the call to a process-wide fallback set through setDefaultImpl, for
 * which Default supplies do-nothing answers.
 */
package com.xiaomi.dist.hardware;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.dist.hardware.data.AssociationInfo;
import com.xiaomi.dist.hardware.data.HardwareInfo;

import java.util.List;

/**
 * Every method declares RemoteException because a caller holding a Proxy reaches the
 * implementation across a binder, where the transport itself can fail; a caller holding the local
 * Stub only sees what the implementation throws.
 */
public interface IDistributeHardwareService extends IInterface {
    void addHardware(HardwareInfo hardwareInfo, IHardwareAddRemoveListener iHardwareAddRemoveListener) throws RemoteException;

    void associate(HardwareInfo hardwareInfo, IHardwareAssociationListener iHardwareAssociationListener, int i) throws RemoteException;

    boolean checkPermission(AssociationInfo associationInfo) throws RemoteException;

    void disassociateByAssociation(AssociationInfo associationInfo, IHardwareAssociationListener iHardwareAssociationListener) throws RemoteException;

    void disassociateByHardware(HardwareInfo hardwareInfo, IHardwareAssociationListener iHardwareAssociationListener) throws RemoteException;

    /**
     * Callers must allow a null result. Default returns null, and a null list written by the
     * service arrives as null through createTypedArrayList.
     */
    List<AssociationInfo> getAssociations(int i) throws RemoteException;

    List<HardwareInfo> getLocalHardwares(int i) throws RemoteException;

    List<HardwareInfo> getRemoteHardwares(int i) throws RemoteException;

    List<HardwareInfo> getRemoteHardwaresV2(int i, int i2) throws RemoteException;

    int getServiceVersion(String str) throws RemoteException;

    int init(int i, int i2, IHardwareStateChangeListener iHardwareStateChangeListener) throws RemoteException;

    int initV2(int i, int i2, int i3, IHardwareStateChangeListener iHardwareStateChangeListener) throws RemoteException;

    void reassociate(AssociationInfo associationInfo, IHardwareAssociationListener iHardwareAssociationListener, int i) throws RemoteException;

    void release(int i) throws RemoteException;

    void removeHardware(HardwareInfo hardwareInfo, IHardwareAddRemoveListener iHardwareAddRemoveListener) throws RemoteException;

    /**
     * Service-side base class: a concrete service subclasses it, implements the fifteen methods,
     * and hands the object out as a binder; incoming requests reach those methods only through
     * onTransact.
     */
    public static abstract class Stub extends Binder implements IDistributeHardwareService {
        /**
         * Interface token. Proxy writes it at the head of every request, onTransact checks it with
         * enforceInterface, and the Stub registers itself under it for local lookup. Changing it
         * on one side only makes every call fail the check.
         */
        private static final String DESCRIPTOR = "com.xiaomi.dist.hardware.IDistributeHardwareService";
        /**
         * Wire codes for the methods, 1 through 15 with no gaps. onTransact chooses the method by
         * this number alone, so both peers must map each method to the same code. A peer using a
         * different mapping would run another method and read its arguments in the wrong layout.
         */
        static final int TRANSACTION_addHardware = 12;
        static final int TRANSACTION_associate = 4;
        static final int TRANSACTION_checkPermission = 8;
        static final int TRANSACTION_disassociateByAssociation = 7;
        static final int TRANSACTION_disassociateByHardware = 6;
        static final int TRANSACTION_getAssociations = 2;
        static final int TRANSACTION_getLocalHardwares = 11;
        static final int TRANSACTION_getRemoteHardwares = 3;
        static final int TRANSACTION_getRemoteHardwaresV2 = 15;
        static final int TRANSACTION_getServiceVersion = 9;
        static final int TRANSACTION_init = 1;
        static final int TRANSACTION_initV2 = 14;
        static final int TRANSACTION_reassociate = 5;
        static final int TRANSACTION_release = 10;
        static final int TRANSACTION_removeHardware = 13;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface on the same binder
         * return it, which is how asInterface skips marshalling for in-process callers.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface is registered under DESCRIPTOR
         * and implements this type is returned directly. Any other binder is wrapped in a new
         * Proxy, so two calls with the same remote binder yield two distinct Proxy objects sharing
         * one underlying binder.
         */
        public static IDistributeHardwareService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IDistributeHardwareService)) {
                return new Proxy(iBinder);
            }
            return (IDistributeHardwareService) queryLocalInterface;
        }

        /**
         * Returns the fallback every Proxy consults when transact reports a code as unhandled;
         * null until setDefaultImpl succeeds.
         */
        public static IDistributeHardwareService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * One-time setter. Once a fallback is stored, any further call throws
         * IllegalStateException, even with the same object. A null argument is refused by
         * returning false and leaves the slot empty, so a later non-null call can still succeed.
         */
        public static boolean setDefaultImpl(IDistributeHardwareService iDistributeHardwareService) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iDistributeHardwareService == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iDistributeHardwareService;
                return true;
            }
        }

        /**
         * The Stub is itself the Binder, so the object a service publishes and the binder callers
         * receive are the same instance.
         */
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * Handles one incoming call: i is the transaction code, parcel the request, parcel2 the
         * reply, and i2 the call flags, which are only passed on for codes not listed here. Each
         * handled case checks the token and reads arguments in exactly the order Proxy wrote them.
         * It then invokes the method, writes a no-exception header followed by any result, and
         * returns true.
         */
        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // INTERFACE_TRANSACTION is the binder system's descriptor query. The else branch
            // answers it with DESCRIPTOR alone, without checking a token or writing an exception
            // header.
            if (i != IBinder.INTERFACE_TRANSACTION) {
                // Holders for nullable parcelable arguments; each stays null when the sender wrote
                // a 0 flag instead of an object. Only one case runs per call, so several cases can
                // share hardwareInfo safely.
                HardwareInfo hardwareInfo = null;
                HardwareInfo hardwareInfo2 = null;
                AssociationInfo associationInfo = null;
                AssociationInfo associationInfo2 = null;
                switch (i) {
                    case TRANSACTION_init:
                        // Rejects the request unless it begins with DESCRIPTOR as written by
                        // writeInterfaceToken. This check must come before any other read because
                        // the token sits first in the parcel.
                        parcel.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so the two ints and then the
                        // listener binder are consumed in the order Proxy.init wrote them. The
                        // binder is turned back into a listener by that listener type's own
                        // Stub.asInterface.
                        int init = init(parcel.readInt(), parcel.readInt(), IHardwareStateChangeListener.Stub.asInterface(parcel.readStrongBinder()));
                        // The header must precede the result because the caller's readException
                        // consumes it first. If init throws, control leaves before this line and
                        // neither value is written here.
                        parcel2.writeNoException();
                        parcel2.writeInt(init);
                        return true;
                    case TRANSACTION_getAssociations:
                        parcel.enforceInterface(DESCRIPTOR);
                        List<AssociationInfo> associations = getAssociations(parcel.readInt());
                        parcel2.writeNoException();
                        // writeTypedList writes the element count and then each element. A null
                        // list is written as a count of -1, which the caller's
                        // createTypedArrayList turns back into null.
                        parcel2.writeTypedList(associations);
                        return true;
                    case TRANSACTION_getRemoteHardwares:
                        parcel.enforceInterface(DESCRIPTOR);
                        List<HardwareInfo> remoteHardwares = getRemoteHardwares(parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeTypedList(remoteHardwares);
                        return true;
                    case TRANSACTION_associate:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Presence flag written by Proxy: nonzero means a HardwareInfo follows, 0
                        // means the caller passed null. Reading the flag, the object, the listener
                        // and then the int keeps the read position aligned with Proxy.associate.
                        if (parcel.readInt() != 0) {
                            hardwareInfo2 = HardwareInfo.CREATOR.createFromParcel(parcel);
                        }
                        associate(hardwareInfo2, IHardwareAssociationListener.Stub.asInterface(parcel.readStrongBinder()), parcel.readInt());
                        parcel2.writeNoException();
                        return true;
                    case TRANSACTION_reassociate:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Same flag-then-object layout as associate, here for an AssociationInfo,
                        // followed by the listener and the trailing int.
                        if (parcel.readInt() != 0) {
                            associationInfo = AssociationInfo.CREATOR.createFromParcel(parcel);
                        }
                        reassociate(associationInfo, IHardwareAssociationListener.Stub.asInterface(parcel.readStrongBinder()), parcel.readInt());
                        parcel2.writeNoException();
                        return true;
                    case TRANSACTION_disassociateByHardware:
                        parcel.enforceInterface(DESCRIPTOR);
                        // This case and the two hardware add/remove cases all fill hardwareInfo.
                        // That works only because a single call runs exactly one case.
                        if (parcel.readInt() != 0) {
                            hardwareInfo = HardwareInfo.CREATOR.createFromParcel(parcel);
                        }
                        disassociateByHardware(hardwareInfo, IHardwareAssociationListener.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        return true;
                    case TRANSACTION_disassociateByAssociation:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            associationInfo2 = AssociationInfo.CREATOR.createFromParcel(parcel);
                        }
                        disassociateByAssociation(associationInfo2, IHardwareAssociationListener.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        return true;
                    case TRANSACTION_checkPermission:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Same nullable layout, read inline. The boolean result travels as 1 or 0,
                        // and Proxy.checkPermission treats any nonzero int as true.
                        boolean checkPermission = checkPermission(parcel.readInt() != 0 ? AssociationInfo.CREATOR.createFromParcel(parcel) : null);
                        parcel2.writeNoException();
                        parcel2.writeInt(checkPermission ? 1 : 0);
                        return true;
                    case TRANSACTION_getServiceVersion:
                        parcel.enforceInterface(DESCRIPTOR);
                        // A null String sent by the caller is read back as null and passed to
                        // getServiceVersion unchanged.
                        int serviceVersion = getServiceVersion(parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeInt(serviceVersion);
                        return true;
                    case TRANSACTION_release:
                        parcel.enforceInterface(DESCRIPTOR);
                        // release returns nothing, so the reply carries only the no-exception
                        // header that Proxy.release checks.
                        release(parcel.readInt());
                        parcel2.writeNoException();
                        return true;
                    case TRANSACTION_getLocalHardwares:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Same reply shape as getRemoteHardwares: header, then a typed list that
                        // may be null.
                        List<HardwareInfo> localHardwares = getLocalHardwares(parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeTypedList(localHardwares);
                        return true;
                    case TRANSACTION_addHardware:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            // hardwareInfo is still null at this point because no other case ran
                            // in this call; it becomes non-null only when the flag is nonzero.
                            hardwareInfo = HardwareInfo.CREATOR.createFromParcel(parcel);
                        }
                        addHardware(hardwareInfo, IHardwareAddRemoveListener.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        return true;
                    case TRANSACTION_removeHardware:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            hardwareInfo = HardwareInfo.CREATOR.createFromParcel(parcel);
                        }
                        // Mirrors addHardware's layout exactly, differing only in the transaction
                        // code and the method invoked.
                        removeHardware(hardwareInfo, IHardwareAddRemoveListener.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        return true;
                    case TRANSACTION_initV2:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Reads three ints before the listener, matching Proxy.initV2. init and
                        // initV2 use separate codes, so each caller reaches the method it named.
                        int initV2 = initV2(parcel.readInt(), parcel.readInt(), parcel.readInt(), IHardwareStateChangeListener.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        parcel2.writeInt(initV2);
                        return true;
                    case TRANSACTION_getRemoteHardwaresV2:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The two ints are read in written order: the first becomes i and the
                        // second i2.
                        List<HardwareInfo> remoteHardwaresV2 = getRemoteHardwaresV2(parcel.readInt(), parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeTypedList(remoteHardwaresV2);
                        return true;
                    default:
                        // Any code not listed here, including codes above 15, goes to
                        // Binder.onTransact with the original flags. A false return there is what
                        // makes a Proxy's transact return false and try its fallback.
                        return super.onTransact(i, parcel, parcel2, i2);
                }
            } else {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Caller-side implementation over a binder from asInterface. Apart from the shared
         * fallback, its only state is the binder it sends through.
         */
        private static class Proxy implements IDistributeHardwareService {
            /**
             * Process-wide fallback shared by every Proxy instance, written only through
             * Stub.setDefaultImpl and consulted only when transact returns false.
             */
            public static IDistributeHardwareService sDefaultImpl;
            /**
             * The binder every request goes through. It is also what asBinder returns, so passing
             * a Proxy onward hands out the underlying binder, not the wrapper.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            /**
             * Sends the token, a presence flag with the HardwareInfo, and the listener binder,
             * then blocks until the reply arrives, since flags 0 make the call two-way.
             */
            @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
            public void addHardware(HardwareInfo hardwareInfo, IHardwareAddRemoveListener iHardwareAddRemoveListener) throws RemoteException {
                // Both parcels come from Parcel's pool and are returned in finally, so neither may
                // be kept or read after the method returns.
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (hardwareInfo != null) {
                        instance.writeInt(1);
                        // The object's bytes follow the 1 flag directly, which is the layout
                        // onTransact expects after reading a nonzero flag.
                        hardwareInfo.writeToParcel(instance, 0);
                    } else {
                        instance.writeInt(0);
                    }
                    // A missing listener is still written, as a null binder, so the reader
                    // consumes the same number of slots whether or not a listener was given.
                    instance.writeStrongBinder(iHardwareAddRemoveListener != null ? iHardwareAddRemoveListener.asBinder() : null);
                    // transact returns false when the remote side did not handle this code. Only
                    // then, and only if a fallback is set, does the call go to sDefaultImpl with
                    // the original arguments, and its exceptions propagate directly. Otherwise
                    // readException consumes the header and rethrows any exception the service
                    // reported.
                    if (this.mRemote.transact(TRANSACTION_addHardware, instance, instance2, 0) || Stub.getDefaultImpl() == null) {
                        instance2.readException();
                    } else {
                        Stub.getDefaultImpl().addHardware(hardwareInfo, iHardwareAddRemoveListener);
                    }
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            /**
             * Returns the remote binder, unlike Stub.asBinder, which returns the Stub itself.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
            public void associate(HardwareInfo hardwareInfo, IHardwareAssociationListener iHardwareAssociationListener, int i) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (hardwareInfo != null) {
                        instance.writeInt(1);
                        hardwareInfo.writeToParcel(instance, 0);
                    } else {
                        instance.writeInt(0);
                    }
                    instance.writeStrongBinder(iHardwareAssociationListener != null ? iHardwareAssociationListener.asBinder() : null);
                    // The int goes after the listener, matching the read order in onTransact's
                    // associate case.
                    instance.writeInt(i);
                    if (this.mRemote.transact(TRANSACTION_associate, instance, instance2, 0) || Stub.getDefaultImpl() == null) {
                        instance2.readException();
                    } else {
                        Stub.getDefaultImpl().associate(hardwareInfo, iHardwareAssociationListener, i);
                    }
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
            public boolean checkPermission(AssociationInfo associationInfo) throws RemoteException {
                // Stays false unless the reply carries a nonzero int.
                boolean result = false;
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (associationInfo != null) {
                        instance.writeInt(1);
                        associationInfo.writeToParcel(instance, 0);
                    } else {
                        instance.writeInt(0);
                    }
                    // The shared check written the other way round: fall back only when transact
                    // was unhandled and a fallback exists. Otherwise read the header, then the
                    // boolean.
                    if (!this.mRemote.transact(TRANSACTION_checkPermission, instance, instance2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().checkPermission(associationInfo);
                    }
                    instance2.readException();
                    // Any nonzero value counts as true, so a reply of 1 gives true and 0 keeps the
                    // initial false.
                    if (instance2.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
            public void disassociateByAssociation(AssociationInfo associationInfo, IHardwareAssociationListener iHardwareAssociationListener) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (associationInfo != null) {
                        instance.writeInt(1);
                        associationInfo.writeToParcel(instance, 0);
                    } else {
                        instance.writeInt(0);
                    }
                    instance.writeStrongBinder(iHardwareAssociationListener != null ? iHardwareAssociationListener.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_disassociateByAssociation, instance, instance2, 0) || Stub.getDefaultImpl() == null) {
                        instance2.readException();
                    } else {
                        Stub.getDefaultImpl().disassociateByAssociation(associationInfo, iHardwareAssociationListener);
                    }
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
            public void disassociateByHardware(HardwareInfo hardwareInfo, IHardwareAssociationListener iHardwareAssociationListener) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (hardwareInfo != null) {
                        instance.writeInt(1);
                        hardwareInfo.writeToParcel(instance, 0);
                    } else {
                        instance.writeInt(0);
                    }
                    instance.writeStrongBinder(iHardwareAssociationListener != null ? iHardwareAssociationListener.asBinder() : null);
                    // Unhandled code with no fallback still goes through readException, so the
                    // caller gets no signal beyond any exception the reply holds.
                    if (this.mRemote.transact(TRANSACTION_disassociateByHardware, instance, instance2, 0) || Stub.getDefaultImpl() == null) {
                        instance2.readException();
                    } else {
                        Stub.getDefaultImpl().disassociateByHardware(hardwareInfo, iHardwareAssociationListener);
                    }
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
            public List<AssociationInfo> getAssociations(int i) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    instance.writeInt(i);
                    // On the binder path the list is rebuilt from the reply: a count of -1 gives
                    // null, otherwise a new ArrayList with one AssociationInfo per element.
                    if (this.mRemote.transact(TRANSACTION_getAssociations, instance, instance2, 0) || Stub.getDefaultImpl() == null) {
                        instance2.readException();
                        return instance2.createTypedArrayList(AssociationInfo.CREATOR);
                    }
                    // The fallback's result is returned as-is. With Default installed that is
                    // null, so callers must check for null on every path.
                    return Stub.getDefaultImpl().getAssociations(i);
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            /**
             * Not declared by the interface; returns the same token that every request starts
             * with.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
            public List<HardwareInfo> getLocalHardwares(int i) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    instance.writeInt(i);
                    if (this.mRemote.transact(TRANSACTION_getLocalHardwares, instance, instance2, 0) || Stub.getDefaultImpl() == null) {
                        instance2.readException();
                        // Reply layout is the header, then the typed list; reading it before
                        // readException would misalign both.
                        return instance2.createTypedArrayList(HardwareInfo.CREATOR);
                    }
                    return Stub.getDefaultImpl().getLocalHardwares(i);
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
            public List<HardwareInfo> getRemoteHardwares(int i) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    instance.writeInt(i);
                    if (this.mRemote.transact(TRANSACTION_getRemoteHardwares, instance, instance2, 0) || Stub.getDefaultImpl() == null) {
                        instance2.readException();
                        return instance2.createTypedArrayList(HardwareInfo.CREATOR);
                    }
                    return Stub.getDefaultImpl().getRemoteHardwares(i);
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            /**
             * Sends i then i2. Both are plain ints, so swapping them at a call site compiles and
             * transmits without any error.
             */
            @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
            public List<HardwareInfo> getRemoteHardwaresV2(int i, int i2) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    instance.writeInt(i);
                    instance.writeInt(i2);
                    if (this.mRemote.transact(TRANSACTION_getRemoteHardwaresV2, instance, instance2, 0) || Stub.getDefaultImpl() == null) {
                        instance2.readException();
                        return instance2.createTypedArrayList(HardwareInfo.CREATOR);
                    }
                    return Stub.getDefaultImpl().getRemoteHardwaresV2(i, i2);
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
            public int getServiceVersion(String str) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null str is allowed; writeString marks it so the service reads null back.
                    instance.writeString(str);
                    if (this.mRemote.transact(TRANSACTION_getServiceVersion, instance, instance2, 0) || Stub.getDefaultImpl() == null) {
                        instance2.readException();
                        // The version is read only after readException, because the header
                        // precedes the int in the reply.
                        return instance2.readInt();
                    }
                    return Stub.getDefaultImpl().getServiceVersion(str);
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
            public int init(int i, int i2, IHardwareStateChangeListener iHardwareStateChangeListener) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    instance.writeInt(i);
                    instance.writeInt(i2);
                    // The listener goes as a strong binder, giving the service a reference it can
                    // call back on, or a null binder when none is given.
                    instance.writeStrongBinder(iHardwareStateChangeListener != null ? iHardwareStateChangeListener.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_init, instance, instance2, 0) || Stub.getDefaultImpl() == null) {
                        instance2.readException();
                        return instance2.readInt();
                    }
                    // With Default as the fallback this returns 0, the same value as a real 0 from
                    // the service.
                    return Stub.getDefaultImpl().init(i, i2, iHardwareStateChangeListener);
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
            public int initV2(int i, int i2, int i3, IHardwareStateChangeListener iHardwareStateChangeListener) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    instance.writeInt(i);
                    instance.writeInt(i2);
                    instance.writeInt(i3);
                    // Three ints, then the listener, in the order onTransact's initV2 case reads
                    // them.
                    instance.writeStrongBinder(iHardwareStateChangeListener != null ? iHardwareStateChangeListener.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_initV2, instance, instance2, 0) || Stub.getDefaultImpl() == null) {
                        instance2.readException();
                        return instance2.readInt();
                    }
                    return Stub.getDefaultImpl().initV2(i, i2, i3, iHardwareStateChangeListener);
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
            public void reassociate(AssociationInfo associationInfo, IHardwareAssociationListener iHardwareAssociationListener, int i) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (associationInfo != null) {
                        instance.writeInt(1);
                        associationInfo.writeToParcel(instance, 0);
                    } else {
                        instance.writeInt(0);
                    }
                    instance.writeStrongBinder(iHardwareAssociationListener != null ? iHardwareAssociationListener.asBinder() : null);
                    // Trailing int after the listener, as in associate.
                    instance.writeInt(i);
                    if (this.mRemote.transact(TRANSACTION_reassociate, instance, instance2, 0) || Stub.getDefaultImpl() == null) {
                        instance2.readException();
                    } else {
                        Stub.getDefaultImpl().reassociate(associationInfo, iHardwareAssociationListener, i);
                    }
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
            public void release(int i) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The int handle is the only argument.
                    instance.writeInt(i);
                    if (this.mRemote.transact(TRANSACTION_release, instance, instance2, 0) || Stub.getDefaultImpl() == null) {
                        instance2.readException();
                    } else {
                        // A void fallback call: any exception it throws escapes before the finally
                        // block recycles the parcels.
                        Stub.getDefaultImpl().release(i);
                    }
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
            public void removeHardware(HardwareInfo hardwareInfo, IHardwareAddRemoveListener iHardwareAddRemoveListener) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (hardwareInfo != null) {
                        instance.writeInt(1);
                        hardwareInfo.writeToParcel(instance, 0);
                    } else {
                        instance.writeInt(0);
                    }
                    instance.writeStrongBinder(iHardwareAddRemoveListener != null ? iHardwareAddRemoveListener.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_removeHardware, instance, instance2, 0) || Stub.getDefaultImpl() == null) {
                        instance2.readException();
                    } else {
                        Stub.getDefaultImpl().removeHardware(hardwareInfo, iHardwareAddRemoveListener);
                    }
                } finally {
                    // The reply is recycled before the request. Both are recycled even when
                    // readException or the fallback throws.
                    instance2.recycle();
                    instance.recycle();
                }
            }
        }
    }

    /**
     * Do-nothing implementation: void methods do nothing, list methods return null, int methods
     * return 0, checkPermission returns false and asBinder returns null. Installed with
     * setDefaultImpl, it makes calls the remote side leaves unhandled return these values instead
     * of raising anything.
     */
    public static class Default implements IDistributeHardwareService {
        @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
        public void addHardware(HardwareInfo hardwareInfo, IHardwareAddRemoveListener iHardwareAddRemoveListener) throws RemoteException {
        }

        /**
         * No binder backs this object, so there is nothing to return.
         */
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
        public void associate(HardwareInfo hardwareInfo, IHardwareAssociationListener iHardwareAssociationListener, int i) throws RemoteException {
        }

        /**
         * Returns false, the same value Proxy.checkPermission yields for a 0 reply.
         */
        @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
        public boolean checkPermission(AssociationInfo associationInfo) throws RemoteException {
            return false;
        }

        @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
        public void disassociateByAssociation(AssociationInfo associationInfo, IHardwareAssociationListener iHardwareAssociationListener) throws RemoteException {
        }

        @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
        public void disassociateByHardware(HardwareInfo hardwareInfo, IHardwareAssociationListener iHardwareAssociationListener) throws RemoteException {
        }

        /**
         * Null rather than an empty list, so code reached through the fallback must handle null
         * just as on the binder path.
         */
        @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
        public List<AssociationInfo> getAssociations(int i) throws RemoteException {
            return null;
        }

        @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
        public List<HardwareInfo> getLocalHardwares(int i) throws RemoteException {
            return null;
        }

        @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
        public List<HardwareInfo> getRemoteHardwares(int i) throws RemoteException {
            return null;
        }

        @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
        public List<HardwareInfo> getRemoteHardwaresV2(int i, int i2) throws RemoteException {
            return null;
        }

        /**
         * 0 here cannot be told apart from a 0 sent by a real service.
         */
        @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
        public int getServiceVersion(String str) throws RemoteException {
            return 0;
        }

        /**
         * Same neutral 0 as getServiceVersion; the listener is neither stored nor called.
         */
        @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
        public int init(int i, int i2, IHardwareStateChangeListener iHardwareStateChangeListener) throws RemoteException {
            return 0;
        }

        @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
        public int initV2(int i, int i2, int i3, IHardwareStateChangeListener iHardwareStateChangeListener) throws RemoteException {
            return 0;
        }

        /**
         * Does nothing with the AssociationInfo, the listener or the int, so no callback follows.
         */
        @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
        public void reassociate(AssociationInfo associationInfo, IHardwareAssociationListener iHardwareAssociationListener, int i) throws RemoteException {
        }

        @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
        public void release(int i) throws RemoteException {
        }

        /**
         * Does nothing; the listener is never called, so a caller waiting on it through the
         * fallback gets no callback.
         */
        @Override // com.xiaomi.dist.hardware.IDistributeHardwareService
        public void removeHardware(HardwareInfo hardwareInfo, IHardwareAddRemoveListener iHardwareAddRemoveListener) throws RemoteException {
        }
    }
}
