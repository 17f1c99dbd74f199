/*
 * Defines the bind-event callbacks (responder and initiator confirmation, success, failure, close)
 * and carries them across Binder in one direction. A caller holding an IBinder gets an
 * implementation from Stub.asInterface: the local object itself when it lives in the same process,
 * or a Proxy that packs each call into a Parcel and sends it as a one-way transaction. On the
 * receiving side Stub.onTransact checks the interface token, unpacks the arguments in the same
 * order and invokes the matching abstract method. All proxies share one static fallback, set once
 * through setDefaultImpl, which takes over a call when transact returns false.
 */
package com.xiaomi.continuity.networking;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceBindListener extends IInterface {

    /**
     * Default implementation for IDeviceBindListener. Override the necessary
     * methods and specify behaviour
     */
    public static class Default implements IDeviceBindListener {

        @Override
        public void onBindResponderConfirm(String deviceId, BindType type) throws RemoteException {
        }

        @Override
        public void onBindInitiatorConfirm(String deviceId, BindType type) throws RemoteException {
        }

        @Override
        public void onBindSuccess(String deviceId) throws RemoteException {
        }

        @Override
        public void onBindFailed(String deviceId, int reason, String message)
                throws RemoteException {
        }

        @Override
        public void onBindClose(String deviceId) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // A Default is a plain local object with no Binder behind it, so it has nothing to
            // return here and cannot be passed across processes.
            return null;
        }
    }

    /**
     * onBindResponderConfirm
     *
     * @param deviceId deviceId
     * @param type     BindType
     * @throws RemoteException
     */
    void onBindResponderConfirm(String deviceId, BindType type) throws RemoteException;

    /**
     * onBindInitiatorConfirm
     *
     * @param deviceId deviceId
     * @param type     BindType
     * @throws RemoteException
     */
    void onBindInitiatorConfirm(String deviceId, BindType type) throws RemoteException;

    /**
     * onBindSuccess
     *
     * @param deviceId deviceId
     * @throws RemoteException
     */
    void onBindSuccess(String deviceId) throws RemoteException;

    /**
     * onBindFailed
     *
     * @param deviceId deviceId
     * @param reason   int
     * @param message  String
     * @throws RemoteException
     */
    void onBindFailed(String deviceId, int reason, String message) throws RemoteException;

    /**
     * onBindClose
     *
     * @param deviceId deviceId
     * @throws RemoteException
     */
    void onBindClose(String deviceId) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     *
     */
    public abstract static class Stub extends Binder implements IDeviceBindListener {

        /**
         * Interface token shared by both ends: Proxy writes it at the start of every request,
         * onTransact rejects a request that does not carry it, and queryLocalInterface finds a
         * same-process implementation by it.
         */
        private static final String DESCRIPTOR =
                "com.xiaomi.continuity.networking.IDeviceBindListener";

        /**
         * Codes follow method order as offsets 0 to 4 from FIRST_CALL_TRANSACTION; sender and
         * receiver must use the same numbering, so reordering or inserting a method changes what
         * an older peer dispatches.
         */
        static final int TRANSACTION_onBindResponderConfirm =
                (IBinder.FIRST_CALL_TRANSACTION);

        static final int TRANSACTION_onBindInitiatorConfirm =
                (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_onBindSuccess =
                (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_onBindFailed =
                (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_onBindClose =
                (IBinder.FIRST_CALL_TRANSACTION + 4);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets asInterface in the same
            // process hand back the object itself rather than a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IDeviceBindListener interface.
         */
        public static IDeviceBindListener asInterface(IBinder obj) {
            // A null binder gives a null listener instead of a Proxy around nothing.
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A local hit is used directly, so calls skip marshalling entirely; any other
                // binder is treated as remote and wrapped in a fresh Proxy on each call.
                if (iin != null && iin instanceof IDeviceBindListener) {
                    return (IDeviceBindListener) iin;
                } else {
                    return new IDeviceBindListener.Stub.Proxy(obj);
                }
            }
        }

        /**
         * Returns the native IBinder interface instance
         *
         * @return the implementation of this interface
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * This function is executed when proxy classes call external methods on the
         * stub. Takes the code on the transaction, ensures the interface is correct.
         */
        @Override
        public boolean onTransact(int code, Parcel data,
                Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query, the only case here that writes to
                    // reply.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onBindResponderConfirm: {
                    // enforceInterface throws if the request does not begin with DESCRIPTOR, so
                    // the payload is read only after that check.
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    BindType type;
                    // A marker int tells whether a BindType follows: nonzero parses one ordinal
                    // via BindType.CREATOR, zero hands the callback null. This mirrors the 1 or 0
                    // written by Proxy.
                    if ((0 != data.readInt())) {
                        type = BindType.CREATOR.createFromParcel(data);
                    } else {
                        type = null;
                    }
                    // Returning true marks the code as handled; the call arrives one-way, so no
                    // result goes back to the sender.
                    this.onBindResponderConfirm(deviceId, type);
                    return true;
                }

                case TRANSACTION_onBindInitiatorConfirm: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    BindType type;
                    if ((0 != data.readInt())) {
                        type = BindType.CREATOR.createFromParcel(data);
                    } else {
                        type = null;
                    }
                    this.onBindInitiatorConfirm(deviceId, type);
                    return true;
                }

                case TRANSACTION_onBindSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    this.onBindSuccess(deviceId);
                    return true;
                }

                case TRANSACTION_onBindFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    // Fields come off the parcel in the order Proxy writes them: device id, reason
                    // code, then message.
                    int reason = data.readInt();
                    String message = data.readString();
                    this.onBindFailed(deviceId, reason, message);
                    return true;
                }

                case TRANSACTION_onBindClose: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    this.onBindClose(deviceId);
                    return true;
                }

                default: {
                    // Codes outside this set go to Binder.onTransact, which handles the
                    // framework's own codes and returns false for anything else.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Stands in for a remote listener: each method writes its arguments into a Parcel and
         * sends them to mRemote without waiting for a reply.
         */
        private static class Proxy implements IDeviceBindListener {

            /**
             * Fallback shared by every Proxy in the process; written once through setDefaultImpl
             * and read through getDefaultImpl.
             */
            public static IDeviceBindListener sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder remote) {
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
            public void onBindResponderConfirm(String deviceId, BindType type)
                    throws RemoteException {
                // Only a request parcel is needed: the transaction is sent with FLAG_ONEWAY and a
                // null reply, so the call returns without waiting for the receiver to run the
                // callback.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    // A null type is sent as a lone 0; otherwise a 1 marker precedes the ordinal
                    // written by BindType.writeToParcel, the layout onTransact expects.
                    if (type != null) {
                        data.writeInt(1);
                        type.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(TRANSACTION_onBindResponderConfirm, data,
                            null, IBinder.FLAG_ONEWAY);
                    // When transact returns false and a fallback is registered, the same call is
                    // made on that local object instead; with no fallback the method just returns.
                    if (!status && IDeviceBindListener.Stub.getDefaultImpl() != null) {
                        IDeviceBindListener.Stub.getDefaultImpl().onBindResponderConfirm(deviceId,
                                type);
                        return;
                    }
                } finally {
                    // Recycling in finally returns the parcel to the pool on every path, including
                    // the early return after the fallback and any exception from transact.
                    data.recycle();
                }
            }

            @Override
            public void onBindInitiatorConfirm(String deviceId, BindType type)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    if (type != null) {
                        data.writeInt(1);
                        type.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(TRANSACTION_onBindInitiatorConfirm, data,
                            null, IBinder.FLAG_ONEWAY);
                    if (!status && IDeviceBindListener.Stub.getDefaultImpl() != null) {
                        IDeviceBindListener.Stub.getDefaultImpl().onBindInitiatorConfirm(deviceId,
                                type);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onBindSuccess(String deviceId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Success and close carry nothing but the device id after the token, matching
                    // the single readString in onTransact.
                    data.writeString(deviceId);
                    boolean status = mRemote.transact(TRANSACTION_onBindSuccess, data, null,
                            IBinder.FLAG_ONEWAY);
                    if (!status && IDeviceBindListener.Stub.getDefaultImpl() != null) {
                        IDeviceBindListener.Stub.getDefaultImpl().onBindSuccess(deviceId);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onBindFailed(String deviceId, int reason, String message)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    // The int reason sits between the two strings; the receiving case reads in
                    // exactly this order, so both sides must change together.
                    data.writeInt(reason);
                    data.writeString(message);
                    boolean status = mRemote.transact(TRANSACTION_onBindFailed, data, null,
                            IBinder.FLAG_ONEWAY);
                    if (!status && IDeviceBindListener.Stub.getDefaultImpl() != null) {
                        IDeviceBindListener.Stub.getDefaultImpl().onBindFailed(deviceId, reason,
                                message);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onBindClose(String deviceId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    boolean status = mRemote.transact(TRANSACTION_onBindClose, data, null,
                            IBinder.FLAG_ONEWAY);
                    if (!status && IDeviceBindListener.Stub.getDefaultImpl() != null) {
                        IDeviceBindListener.Stub.getDefaultImpl().onBindClose(deviceId);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * getDefaultImpl
         *
         * @return IDeviceBindListener
         */
        public static IDeviceBindListener getDefaultImpl() {
            // Null until setDefaultImpl succeeds; the Proxy methods check for that before falling
            // back.
            return IDeviceBindListener.Stub.Proxy.sDefaultImpl;
        }

        /**
         * setDefaultImpl
         *
         * @param iDeviceProvider IDeviceBindListener
         * @return boolean
         */
        public static boolean setDefaultImpl(IDeviceBindListener iDeviceProvider) {
            // A second registration throws IllegalStateException whatever the argument; a null
            // first registration returns false and leaves the slot empty, so a later call can
            // still set it.
            if (IDeviceBindListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iDeviceProvider != null) {
                IDeviceBindListener.Stub.Proxy.sDefaultImpl = iDeviceProvider;
                return true;
            }
            return false;
        }
    }
}
