/*
 * Defines a one-way callback contract that reports a remote camera view's connection, loading and
 * error state, and carries those calls between processes over Binder. On the sending side,
 * Stub.asInterface wraps a remote IBinder in Proxy, which flattens each call's arguments into a
 * Parcel and sends it without waiting for a reply. On the receiving side, a Stub subclass's
 * onTransact reads the same fields back in the same order and invokes the matching method. Both
 * sides share the transaction codes and the descriptor, so they must agree exactly. A process-wide
 * fallback, set once through setDefaultImpl, receives a call when transact returns false.
 */
package com.xiaomi.dist.camera.kit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * To view the status of the feedback.
 */
public interface IRemoteCameraViewStateCallback extends IInterface {

    /**
     * connected
     *
     * @param ownerDeviceId  ownerDeviceId
     * @param cameraDeviceId cameraDeviceId
     * @param front          pos is front
     * @throws RemoteException exception
     */
    void onConnected(String ownerDeviceId, String cameraDeviceId, boolean front) throws RemoteException;

    /**
     * disconnected
     *
     * @param ownerDeviceId  ownerDeviceId
     * @param cameraDeviceId cameraDeviceId
     * @param front          pos is front
     * @throws RemoteException exception
     */
    void onDisconnected(String ownerDeviceId, String cameraDeviceId, boolean front) throws RemoteException;

    /**
     * loading
     *
     * @param flag           loading flag
     * @param ownerDeviceId  ownerDeviceId
     * @param cameraDeviceId cameraDeviceId
     * @param front          pos is front
     * @throws RemoteException exception
     */
    void onLoading(int flag, String ownerDeviceId, String cameraDeviceId, boolean front) throws RemoteException;

    /**
     * error
     *
     * @param ownerDeviceId  ownerDeviceId
     * @param cameraDeviceId cameraDeviceId
     * @param error          error code
     * @param reason         error reason
     * @param front          pos is front
     * @throws RemoteException exception
     */
    void onError(String ownerDeviceId, String cameraDeviceId, int error, String reason, boolean front)
        throws RemoteException;

    /**
     * Default class.
     */
    class Default implements IRemoteCameraViewStateCallback {
        /**
         * Every callback in Default is an empty no-op, so a subclass can override only the events
         * it cares about, or an instance can be passed to setDefaultImpl as the fallback.
         */
        @Override
        public void onConnected(String ownerDeviceId, String cameraDeviceId, boolean front) throws RemoteException {
            // default
        }

        @Override
        public void onDisconnected(String ownerDeviceId, String cameraDeviceId, boolean front) throws RemoteException {
            // default
        }

        @Override
        public void onLoading(int flag, String ownerDeviceId, String cameraDeviceId, boolean front)
            throws RemoteException {
            // default
        }

        @Override
        public void onError(String ownerDeviceId, String cameraDeviceId, int error, String reason, boolean front)
            throws RemoteException {
            // default
        }

        @Override
        public IBinder asBinder() {
            // Null because a Default instance is a plain local object with no Binder behind it.
            return null;
        }
    }

    /**
     * The abstraction class representing the stub code.
     */
    abstract class Stub extends Binder implements IRemoteCameraViewStateCallback {

        /** TRANSACTION_onLoading */
        static final int TRANSACTION_onLoading = IBinder.FIRST_CALL_TRANSACTION;

        /** TRANSACTION_onConnected */
        static final int TRANSACTION_onConnected = IBinder.FIRST_CALL_TRANSACTION + 1;

        /** TRANSACTION_onDisconnected */
        static final int TRANSACTION_onDisconnected = IBinder.FIRST_CALL_TRANSACTION + 2;

        /** TRANSACTION_onError */
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 3;

        /**
         * Interface token that Proxy writes before every call and that onTransact checks with
         * enforceInterface; the Stub constructor also registers itself under it, which is how
         * asInterface finds local objects.
         */
        private static final String DESCRIPTOR = "com.xiaomi.dist.camera.kit.IRemoteCameraViewStateCallback";

        /**
         * Gets default impl.
         *
         * @return IRemoteCameraViewStateCallback which is sDefaultImpl
         */
        public static IRemoteCameraViewStateCallback getDefaultImpl() {
            // Reads the static slot kept in Proxy; it stays null until setDefaultImpl succeeds.
            return Proxy.sDefaultImpl;
        }

        /**
         * to set default impl
         *
         * @param impl instance
         * @return true - set success, false - set failed
         */
        public static boolean setDefaultImpl(IRemoteCameraViewStateCallback impl) {
            // The fallback can be set only once per process: a second call throws even when its
            // argument is null, and nothing here clears the slot.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }

            // A null argument leaves the slot empty and returns false, so a later call with a real
            // implementation can still succeed.
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Instantiates a new : Stub
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns the
            // object itself, letting same-process callers skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IRemoteCameraViewStateCallback interface.
         *
         * @param obj instance
         * @return IRemoteCameraViewStateCallback
         */
        public static IRemoteCameraViewStateCallback asInterface(IBinder obj) {
            // A null binder yields a null callback rather than a Proxy around nothing.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process binder of this interface is returned directly, so its methods run on
            // the caller's thread; anything else is wrapped in a Proxy and every call is parceled.
            if (iin != null && iin instanceof IRemoteCameraViewStateCallback) {
                return ((IRemoteCameraViewStateCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the framework's descriptor query so a client can check which interface
                // this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onLoading: {
                    // enforceInterface checks the token Proxy wrote first and throws
                    // SecurityException on a mismatch. The reads that follow must match
                    // Proxy.onLoading's write order exactly: flag, owner id, camera id, then front
                    // as an int.
                    data.enforceInterface(descriptor);
                    int flag = data.readInt();
                    String ownerDeviceId = data.readString();
                    String cameraDeviceId = data.readString();
                    // Booleans travel as ints; any non-zero value, not only 1, is read as true.
                    boolean front = data.readInt() != 0;
                    // No reply is written because the call arrives one-way and the sender is not
                    // waiting for one.
                    this.onLoading(flag, ownerDeviceId, cameraDeviceId, front);
                    return true;
                }
                case TRANSACTION_onConnected: {
                    data.enforceInterface(descriptor);
                    String ownerDeviceId = data.readString();
                    String cameraDeviceId = data.readString();
                    boolean front = data.readInt() != 0;
                    this.onConnected(ownerDeviceId, cameraDeviceId, front);
                    return true;
                }
                case TRANSACTION_onDisconnected: {
                    data.enforceInterface(descriptor);
                    String ownerDeviceId = data.readString();
                    String cameraDeviceId = data.readString();
                    boolean front = data.readInt() != 0;
                    this.onDisconnected(ownerDeviceId, cameraDeviceId, front);
                    return true;
                }
                // The error code and reason sit between the camera id and front. For a Proxy call
                // with error=5, reason="busy" and front=true, the wire carries owner, camera, 5,
                // "busy", 1, and these reads rebuild exactly those values.
                case TRANSACTION_onError: {
                    data.enforceInterface(descriptor);
                    String ownerDeviceId = data.readString();
                    String cameraDeviceId = data.readString();
                    int error = data.readInt();
                    String reason = data.readString();
                    boolean front = data.readInt() != 0;
                    this.onError(ownerDeviceId, cameraDeviceId, error, reason, front);
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Proxy forwarding calls to a remote binder.
         */
        private static class Proxy implements IRemoteCameraViewStateCallback {
            /**
             * Binder that every call is sent to; asBinder returns it unchanged, so passing the
             * proxy on passes the same remote object.
             */
            private IBinder mRemote;
            /**
             * One slot per process, shared by every proxy of this interface and written only
             * through Stub.setDefaultImpl.
             */
            public static IRemoteCameraViewStateCallback sDefaultImpl;

            /**
             * Instantiates a new : Proxy
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Gets interface descriptor.
             *
             * @return the string
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onLoading(int flag, String ownerDeviceId, String cameraDeviceId, boolean front)
                throws RemoteException {
                // The Parcel comes from the framework pool and is recycled in the finally block,
                // even when transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(flag);
                    data.writeString(ownerDeviceId);
                    data.writeString(cameraDeviceId);
                    data.writeInt(front ? 1 : 0);
                    // FLAG_ONEWAY with a null reply makes the call return once it is dispatched;
                    // an exception thrown by the receiver is not reported back here.
                    boolean status = mRemote.transact(TRANSACTION_onLoading, data, null, IBinder.FLAG_ONEWAY);
                    // A false status means the remote side did not handle the code. The call is
                    // then replayed on the local fallback if one is set; otherwise it is silently
                    // dropped.
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onLoading(flag, ownerDeviceId, cameraDeviceId, front);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onConnected(String ownerDeviceId, String cameraDeviceId, boolean front)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ownerDeviceId);
                    data.writeString(cameraDeviceId);
                    data.writeInt(front ? 1 : 0);
                    boolean status = mRemote.transact(TRANSACTION_onConnected, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onConnected(ownerDeviceId, cameraDeviceId, front);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDisconnected(String ownerDeviceId, String cameraDeviceId, boolean front)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ownerDeviceId);
                    data.writeString(cameraDeviceId);
                    data.writeInt(front ? 1 : 0);
                    boolean status = mRemote.transact(TRANSACTION_onDisconnected, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDisconnected(ownerDeviceId, cameraDeviceId, front);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onError(String ownerDeviceId, String cameraDeviceId, int error, String reason, boolean front)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ownerDeviceId);
                    data.writeString(cameraDeviceId);
                    data.writeInt(error);
                    data.writeString(reason);
                    data.writeInt(front ? 1 : 0);
                    boolean status = mRemote.transact(TRANSACTION_onError, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onError(ownerDeviceId, cameraDeviceId, error, reason, front);
                    }
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
