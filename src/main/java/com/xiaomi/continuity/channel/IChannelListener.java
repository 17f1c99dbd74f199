/*
 * Binder interface through which channel events (confirmation, creation, creation failure,
 * release, received data, server registration status and socket-port requests) are delivered
 * across processes. Stub is the receiving side: onTransact unpacks each numbered transaction and
 * calls the matching abstract method. Proxy is the sending side: each method flattens its
 * arguments into a Parcel in a fixed order, sends it with a blocking transact, and rethrows any
 * exception carried in the reply. Both sides must agree on the descriptor, the codes and the field
 * order, and asInterface picks either a direct reference or a Proxy. Default is a no-op
 * implementation.
 */
package com.xiaomi.continuity.channel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.continuity.AppInfo;
import com.xiaomi.continuity.ServiceName;

public interface IChannelListener extends IInterface {

    /**
     * Subclassed by the receiving object; its constructor registers it under the descriptor so
     * asInterface in the same process can return it directly instead of a Proxy.
     */
    public static abstract class Stub extends Binder implements IChannelListener {
        /**
         * Written first in every request and checked by enforceInterface on receipt, so a parcel
         * meant for another interface is rejected.
         */
        private static final String DESCRIPTOR = "com.xiaomi.continuity.channel.IChannelListener";

        /**
         * Transaction codes pair each Proxy method with its onTransact case; both sides use these
         * same constants, and a peer using different numbers would dispatch calls to the wrong
         * method.
         */
        static final int TRANSACTION_onChannelConfirm = 1;

        static final int TRANSACTION_onChannelCreated = 2;

        static final int TRANSACTION_onChannelCreateFailed = 3;

        static final int TRANSACTION_onChannelRelease = 4;

        static final int TRANSACTION_onReceived = 5;

        static final int TRANSACTION_onServerRegisterStatus = 6;

        static final int TRANSACTION_onRequestSocketPort = 7;

        private static class Proxy implements IChannelListener {

            /**
             * Process-wide fallback used when transact reports that the remote did not handle a
             * code; set at most once through Stub.setDefaultImpl.
             */
            public static IChannelListener sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onChannelConfirm(String sessionId, ServiceName serviceName, int status,
                    final AppInfo appInfo) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in the finally block,
                // also on the early return to the default implementation.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(sessionId);
                    // Nullable parcelables are preceded by a 1 or 0 marker; for example a null
                    // serviceName with a non-null appInfo sends token, sessionId, 0, status, 1,
                    // then the AppInfo fields, and onTransact reads the same sequence back.
                    if (serviceName != null) {
                        data.writeInt(1);
                        serviceName.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(status);
                    if (appInfo != null) {
                        data.writeInt(1);
                        appInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // transact returns false when the remote side does not handle this code; only
                    // then, and only if a default implementation is set, is the call forwarded
                    // locally instead of reading the reply.
                    boolean transact = this.mRemote.transact(TRANSACTION_onChannelConfirm, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onChannelConfirm(sessionId, serviceName, status, appInfo);
                        return;
                    }
                    // Rethrows on this thread an exception the remote method reported through the
                    // reply; on success the stub wrote a no-exception marker and this returns
                    // normally.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onChannelCreated(String sessionId, ServiceName serviceName,
                    final ChannelInfo channelInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(sessionId);
                    if (serviceName != null) {
                        data.writeInt(1);
                        serviceName.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // ChannelInfo uses the same presence marker as ServiceName, so onTransact
                    // rebuilds it with ChannelInfo.CREATOR or leaves it null.
                    if (channelInfo != null) {
                        data.writeInt(1);
                        channelInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean transact = this.mRemote.transact(TRANSACTION_onChannelCreated, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onChannelCreated(sessionId, serviceName, channelInfo);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onChannelCreateFailed(String sessionId, ServiceName serviceName, int errorCode,
                    int protocolId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(sessionId);
                    if (serviceName != null) {
                        data.writeInt(1);
                        serviceName.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(errorCode);
                    data.writeInt(protocolId);
                    boolean transact = this.mRemote.transact(TRANSACTION_onChannelCreateFailed, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onChannelCreateFailed(sessionId, serviceName, errorCode, protocolId);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onChannelRelease(int channelNativeId, int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Only two ints and no nullable objects, so this request carries no presence
                    // markers.
                    data.writeInt(channelNativeId);
                    data.writeInt(errorCode);
                    boolean transact = this.mRemote.transact(TRANSACTION_onChannelRelease, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onChannelRelease(channelNativeId, errorCode);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onReceived(int channelNativeId, final byte[] payload, int channelId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(channelNativeId);
                    // writeByteArray records the length before the bytes, and a null payload as
                    // length -1, which createByteArray on the receiving side turns back into null.
                    data.writeByteArray(payload);
                    data.writeInt(channelId);
                    boolean transact = this.mRemote.transact(TRANSACTION_onReceived, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onReceived(channelNativeId, payload, channelId);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onServerRegisterStatus(ServiceName serviceName, int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // No sessionId is sent here, so the ServiceName marker is the first value
                    // after the token.
                    if (serviceName != null) {
                        data.writeInt(1);
                        serviceName.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(status);
                    boolean transact = this.mRemote.transact(TRANSACTION_onServerRegisterStatus, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onServerRegisterStatus(serviceName, status);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRequestSocketPort(String sessionId, ServiceName serviceName, int status)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same layout as onChannelCreateFailed minus the protocol id: sessionId,
                    // ServiceName marker and fields, then status.
                    data.writeString(sessionId);
                    if (serviceName != null) {
                        data.writeInt(1);
                        serviceName.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(status);
                    boolean transact = this.mRemote.transact(TRANSACTION_onRequestSocketPort, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onRequestSocketPort(sessionId, serviceName, status);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
        /**
         * attachInterface is what makes queryLocalInterface return this object, enabling the
         * same-process shortcut in asInterface.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface is registered under the
         * descriptor in this process is returned as is, so calls skip parceling; any other binder,
         * including a remote one, is wrapped in a new Proxy on each call.
         */
        public static IChannelListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IChannelListener)) {
                return new Proxy(binder);
            }
            return (IChannelListener) localInterface;
        }

        public static IChannelListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Accepts only the first non-null implementation: a null argument returns false without
         * changing anything, and any call after one succeeded throws IllegalStateException, even
         * with null.
         */
        public static boolean setDefaultImpl(IChannelListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Receiving side of the transactions: each case checks the descriptor, reads arguments in
         * the order the matching Proxy method wrote them, invokes the method, and writes a
         * no-exception marker so the proxy's readException returns normally.
         */
        public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int flags)
                throws RemoteException {
            String descriptor;
            switch (code) {
                case TRANSACTION_onChannelConfirm:
                    descriptor = DESCRIPTOR;
                    parcel.enforceInterface(descriptor);
                    // Java evaluates these arguments left to right, so the nested readInt and
                    // createFromParcel calls consume the parcel in exactly the written order:
                    // sessionId, marker, ServiceName, status, marker, AppInfo.
                    onChannelConfirm(parcel.readString(), parcel.readInt() != 0 ? ServiceName.CREATOR.createFromParcel(parcel) : null, parcel.readInt(), parcel.readInt() != 0 ? AppInfo.CREATOR.createFromParcel(parcel) : null);
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_onChannelCreated:
                    descriptor = DESCRIPTOR;
                    parcel.enforceInterface(descriptor);
                    onChannelCreated(parcel.readString(), parcel.readInt() != 0 ? ServiceName.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? ChannelInfo.CREATOR.createFromParcel(parcel) : null);
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_onChannelCreateFailed:
                    descriptor = DESCRIPTOR;
                    parcel.enforceInterface(descriptor);
                    // The two trailing readInt calls yield errorCode, then protocolId.
                    onChannelCreateFailed(parcel.readString(), parcel.readInt() != 0 ? ServiceName.CREATOR.createFromParcel(parcel) : null, parcel.readInt(), parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_onChannelRelease:
                    descriptor = DESCRIPTOR;
                    parcel.enforceInterface(descriptor);
                    onChannelRelease(parcel.readInt(), parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_onReceived:
                    descriptor = DESCRIPTOR;
                    parcel.enforceInterface(descriptor);
                    // The byte array is read between the two ints, matching the proxy's native id,
                    // payload, channel id order.
                    onReceived(parcel.readInt(), parcel.createByteArray(), parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_onServerRegisterStatus:
                    descriptor = DESCRIPTOR;
                    parcel.enforceInterface(descriptor);
                    onServerRegisterStatus(parcel.readInt() != 0 ? ServiceName.CREATOR.createFromParcel(parcel) : null, parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_onRequestSocketPort:
                    descriptor = DESCRIPTOR;
                    parcel.enforceInterface(descriptor);
                    onRequestSocketPort(parcel.readString(), parcel.readInt() != 0 ? ServiceName.CREATOR.createFromParcel(parcel) : null, parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                // Answers the standard descriptor query without checking a token, letting a caller
                // learn which interface this binder implements.
                case IBinder.INTERFACE_TRANSACTION:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                // Unknown codes go to Binder.onTransact, which returns false for codes it does not
                // handle, and that false is what lets a Proxy fall back to the default
                // implementation.
                default:
                    return super.onTransact(code, parcel, parcel2, flags);
            }
        }
    }

    /**
     * Each method declared here has one transaction code, one Proxy method and one onTransact
     * case; adding a method needs all three.
     */
    void onChannelConfirm(String sessionId, ServiceName serviceName, int status,
            final AppInfo appInfo) throws RemoteException;

    void onChannelCreated(String sessionId, ServiceName serviceName,
            final ChannelInfo channelInfo) throws RemoteException;

    void onChannelCreateFailed(String sessionId, ServiceName serviceName, int errorCode,
            int protocolId) throws RemoteException;

    void onChannelRelease(int channelNativeId, int errorCode) throws RemoteException;

    void onReceived(int channelNativeId, byte[] data, int channelId) throws RemoteException;

    void onServerRegisterStatus(ServiceName serviceName, int status) throws RemoteException;

    void onRequestSocketPort(String sessionId, ServiceName serviceName, int status)
            throws RemoteException;

    /**
     * No-op implementation: every callback ignores its arguments and asBinder returns null, so it
     * has no binder to hand to another process and fits local use such as a Stub.setDefaultImpl
     * fallback.
     */
    class Default implements IChannelListener {
        @Override
        public void onChannelConfirm(String sessionId, ServiceName serviceName, int status,
                AppInfo appInfo) throws RemoteException {
        }

        @Override
        public void onChannelCreated(String sessionId, ServiceName serviceName,
                final ChannelInfo channelInfo) throws RemoteException {
        }

        @Override
        public void onChannelCreateFailed(String sessionId, ServiceName serviceName, int errorCode,
                int protocolId) throws RemoteException {
        }

        @Override
        public void onChannelRelease(int channelNativeId, int errorCode) throws RemoteException {
        }

        @Override
        public void onReceived(int channelNativeId, byte[] data, int channelId)
                throws RemoteException {
        }

        @Override
        public void onServerRegisterStatus(ServiceName serviceName, int status)
                throws RemoteException {
        }

        @Override
        public void onRequestSocketPort(String sessionId, ServiceName serviceName, int status)
                throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
