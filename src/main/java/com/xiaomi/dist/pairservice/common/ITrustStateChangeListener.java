/*
 * Defines a Binder IPC contract for reporting that a device's trust flag changed. The receiving
 * side extends Stub, whose onTransact reads the device id and flag from the incoming parcel and
 * calls onGartaVoChanged. The calling side gets a Proxy from asInterface and writes the same two
 * values into a parcel for one transaction. Both ends must use the same DESCRIPTOR and transaction
 * code. If transact returns false, the Proxy can fall back to a process-wide default set once
 * through setDefaultImpl.
 */
package com.xiaomi.dist.pairservice.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * ITrustStateChangeListener.
 */
public interface ITrustStateChangeListener extends IInterface {

    void onGartaVoChanged(String deviceId, boolean trust) throws RemoteException;

    /**
     * Empty implementation; asBinder returns null, so no binder stands behind it.
     */
    class Default implements ITrustStateChangeListener {
        @Override
        public void onGartaVoChanged(String deviceId, boolean trust) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends android.os.Binder implements ITrustStateChangeListener{

        /**
         * The Proxy writes this token and the Stub checks it through enforceInterface, so both
         * ends must use the same string.
         */
        private static final String DESCRIPTOR =
                "com.xiaomi.dist.pairservice.common.ITrustStateChangeListener";

        /**
         * The Proxy passes this code to transact, and onTransact switches on it.
         */
        static final int TRANSACTION_onGartaVoChanged = 1;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when one is registered in this process,
         * and otherwise a Proxy that forwards each call.
         */
        public static ITrustStateChangeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && iIn instanceof ITrustStateChangeListener) {
                return (ITrustStateChangeListener) iIn;
            }
            return new ITrustStateChangeListener.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Fields are read in the order the Proxy writes them, a string then an int; any
                // nonzero int becomes true.
                case TRANSACTION_onGartaVoChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    this.onGartaVoChanged(_arg0, _arg1);
                    // Writing no exception lets the Proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class Proxy implements ITrustStateChangeListener{
            /**
             * Process-wide fallback, used only when transact returns false.
             */
            public static com.xiaomi.dist.pairservice.common.ITrustStateChangeListener sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            public void onGartaVoChanged(String deviceId, boolean trust) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt((trust) ? 1 : 0);
                    // Flags 0 makes this a two-way call that waits for the reply parcel.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGartaVoChanged, data, reply, 0);
                    // When transact fails and a default is set, the call goes to the default and
                    // readException is skipped.
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().onGartaVoChanged(deviceId, trust);
                            return;
                        }
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * A null impl returns false without storing it. Any call after one impl has been stored
         * throws IllegalStateException.
         */
        public static boolean setDefaultImpl(com.xiaomi.dist.pairservice.common.ITrustStateChangeListener impl) {
            if (Stub.Proxy.sDefaultImpl == null) {
                if (impl != null) {
                    Stub.Proxy.sDefaultImpl = impl;
                    return true;
                }
            } else {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            return false;
        }

        public static com.xiaomi.dist.pairservice.common.ITrustStateChangeListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

    }
}
