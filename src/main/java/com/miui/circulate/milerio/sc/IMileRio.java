/*
 * Defines a binder interface with seven commands (start and stop ringing, a status query,
 * registering and dropping listeners, and a release notice) and the Stub and Proxy pair that
 * carries them between processes. A caller gets an IMileRio from Stub.asInterface, which returns
 * the service object itself when it lives in the same process, or else a Proxy that packs the
 * arguments into a Parcel. Each Proxy method sends a one-way transaction whose code and argument
 * order must match the switch in Stub.onTransact. That switch unpacks the arguments and calls the
 * subclass's method. When transact returns false, Proxy replays the call on a static default
 * implementation that can be set once through setDefaultImpl.
 */
package com.miui.circulate.milerio.sc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method is void and the proxy sends each one one-way, so a caller gets no result back from
 * the call itself.
 */
public interface IMileRio extends IInterface {
    void getStatus(String target) throws RemoteException;

    void notifyOnRelease() throws RemoteException;

    void registerNotify(INotifiListener listener) throws RemoteException;

    void registerResultCallback(IResultListener listener) throws RemoteException;

    void startRingTheDevice(String target, String data, String extra) throws RemoteException;

    void stopTheRingDevice(String target) throws RemoteException;

    void unregisterNotify() throws RemoteException;

    /**
     * Subclass this on the serving side and implement the seven methods; onTransact hands incoming
     * calls to them.
     */
    public static abstract class Stub extends Binder implements IMileRio {
        private static final String DESCRIPTOR = "com.miui.circulate.milerio.sc.IMileRio";
        /**
         * These codes are part of the wire contract, so both sides must use the same numbers. The
         * numbers do not follow declaration order: startRingTheDevice is 1 and notifyOnRelease is
         * 7. Changing one breaks any caller built with the old value.
         */
        static final int TRANSACTION_getStatus = 3;
        static final int TRANSACTION_notifyOnRelease = 7;
        static final int TRANSACTION_registerNotify = 4;
        static final int TRANSACTION_registerResultCallback = 6;
        static final int TRANSACTION_startRingTheDevice = 1;
        static final int TRANSACTION_stopTheRingDevice = 2;
        static final int TRANSACTION_unregisterNotify = 5;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it when caller and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public static IMileRio asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A local match means the service lives in this process, so its object is returned
            // directly and calls skip parceling. Otherwise a Proxy wraps the binder. A null binder
            // yields null.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IMileRio)) {
                return new Proxy(binder);
            }
            return (IMileRio) localInterface;
        }

        public static IMileRio getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be installed only once. A null argument returns false and leaves it
         * unset, and any call after a successful one throws, even with null. Example:
         * setDefaultImpl(null) returns false, then setDefaultImpl(a) returns true, then
         * setDefaultImpl(b) throws IllegalStateException.
         */
        public static boolean setDefaultImpl(IMileRio impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is Binder.INTERFACE_TRANSACTION
            if (code != IBinder.INTERFACE_TRANSACTION) {
                // The interface-query code is answered with DESCRIPTOR so the caller can check
                // what it is talking to; every other code is dispatched here.
                switch (code) {
                    case TRANSACTION_startRingTheDevice:
                        // enforceInterface rejects a parcel whose leading token differs from
                        // DESCRIPTOR. The reads that follow must come in the same order as the
                        // Proxy's writes: target, data, then extra.
                        data.enforceInterface(DESCRIPTOR);
                        startRingTheDevice(data.readString(), data.readString(), data.readString());
                        // Nothing is written to reply because the Proxy sends these calls one-way
                        // with no reply parcel.
                        return true;
                    case TRANSACTION_stopTheRingDevice:
                        data.enforceInterface(DESCRIPTOR);
                        stopTheRingDevice(data.readString());
                        return true;
                    case TRANSACTION_getStatus:
                        data.enforceInterface(DESCRIPTOR);
                        getStatus(data.readString());
                        return true;
                    case TRANSACTION_registerNotify:
                        data.enforceInterface(DESCRIPTOR);
                        // Reads back the binder that Proxy.registerNotify wrote and turns it into
                        // a listener interface for the implementation.
                        registerNotify(INotifiListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case TRANSACTION_unregisterNotify:
                        data.enforceInterface(DESCRIPTOR);
                        unregisterNotify();
                        return true;
                    case TRANSACTION_registerResultCallback:
                        data.enforceInterface(DESCRIPTOR);
                        registerResultCallback(IResultListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case TRANSACTION_notifyOnRelease:
                        data.enforceInterface(DESCRIPTOR);
                        notifyOnRelease();
                        return true;
                    default:
                        // Codes with no case here go to Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements IMileRio {
            /**
             * Shared by every Proxy in the process and assigned through Stub.setDefaultImpl; it
             * stays null until then, which turns off the fallback.
             */
            public static IMileRio sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.miui.circulate.milerio.sc.IMileRio
            public void startRingTheDevice(String target, String data, String extra) throws RemoteException {
                // The Parcel comes from a pool and goes back through recycle in finally, even when
                // transact throws.
                Parcel parcel = Parcel.obtain();
                try {
                    // The token goes first so that enforceInterface in onTransact can check it
                    // before any argument is read.
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(target);
                    parcel.writeString(data);
                    parcel.writeString(extra);
                    // FLAG_ONEWAY returns without waiting for the service, and the null reply
                    // means nothing is read back. If transact returns false and a default
                    // implementation exists, the same call is repeated on that implementation in
                    // this process.
                    if (!this.mRemote.transact(TRANSACTION_startRingTheDevice, parcel, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().startRingTheDevice(target, data, extra);
                    }
                } finally {
                    parcel.recycle();
                }
            }

            @Override // com.miui.circulate.milerio.sc.IMileRio
            public void stopTheRingDevice(String target) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(target);
                    // Same pattern as startRingTheDevice, with target as the only argument.
                    if (!this.mRemote.transact(TRANSACTION_stopTheRingDevice, parcel, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().stopTheRingDevice(target);
                    }
                } finally {
                    parcel.recycle();
                }
            }

            @Override // com.miui.circulate.milerio.sc.IMileRio
            public void getStatus(String target) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(target);
                    if (!this.mRemote.transact(TRANSACTION_getStatus, parcel, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getStatus(target);
                    }
                } finally {
                    parcel.recycle();
                }
            }

            @Override // com.miui.circulate.milerio.sc.IMileRio
            public void registerNotify(INotifiListener listener) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null listener is sent as a null binder instead of failing here.
                    parcel.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.mRemote.transact(TRANSACTION_registerNotify, parcel, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerNotify(listener);
                    }
                } finally {
                    parcel.recycle();
                }
            }

            @Override // com.miui.circulate.milerio.sc.IMileRio
            public void unregisterNotify() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // No arguments follow the token; the transaction code alone selects the call.
                    if (!this.mRemote.transact(TRANSACTION_unregisterNotify, parcel, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregisterNotify();
                    }
                } finally {
                    parcel.recycle();
                }
            }

            @Override // com.miui.circulate.milerio.sc.IMileRio
            public void registerResultCallback(IResultListener listener) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.mRemote.transact(TRANSACTION_registerResultCallback, parcel, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerResultCallback(listener);
                    }
                } finally {
                    parcel.recycle();
                }
            }

            @Override // com.miui.circulate.milerio.sc.IMileRio
            public void notifyOnRelease() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_notifyOnRelease, parcel, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().notifyOnRelease();
                    }
                } finally {
                    parcel.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation with no binder. It suits setDefaultImpl or tests that need an IMileRio
     * that does nothing.
     */
    public static class Default implements IMileRio {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.miui.circulate.milerio.sc.IMileRio
        public void getStatus(String target) throws RemoteException {
        }

        @Override // com.miui.circulate.milerio.sc.IMileRio
        public void notifyOnRelease() throws RemoteException {
        }

        @Override // com.miui.circulate.milerio.sc.IMileRio
        public void registerNotify(INotifiListener listener) throws RemoteException {
        }

        @Override // com.miui.circulate.milerio.sc.IMileRio
        public void registerResultCallback(IResultListener listener) throws RemoteException {
        }

        @Override // com.miui.circulate.milerio.sc.IMileRio
        public void startRingTheDevice(String target, String data, String extra) throws RemoteException {
        }

        @Override // com.miui.circulate.milerio.sc.IMileRio
        public void stopTheRingDevice(String target) throws RemoteException {
        }

        @Override // com.miui.circulate.milerio.sc.IMileRio
        public void unregisterNotify() throws RemoteException {
        }
    }
}
