/*
 * Defines a Binder interface that brings a publisher service online with a SpecPublishManager,
 * takes it offline and probes whether it is alive. Stub unpacks incoming transactions and calls
 * the implementation. Proxy packs calls into Parcels for a remote binder and falls back to a
 * shared default implementation when the remote does not handle a code. online carries the manager
 * as a binder, so the receiving side gets a SpecPublishManager it can call back through.
 */
package com.xiaomi.mis.spec;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SpecPublisherService extends IInterface {
    int online(SpecPublishManager specPublishManager) throws RemoteException;

    /**
     * This method does not declare RemoteException, so the Proxy version has to pass Binder
     * failures on as undeclared throws.
     */
    int offline();

    boolean keepAlive() throws RemoteException;

    /**
     * The constructor registers this object under DESCRIPTOR, so asInterface in the same process
     * returns it directly.
     */
    public static abstract class Stub extends Binder implements SpecPublisherService {
        private static final String DESCRIPTOR = "com.xiaomi.mis.spec.SpecPublisherService";
        /**
         * These codes pair Proxy calls with onTransact cases for this descriptor only. They are
         * checked separately from the codes of SpecPublishManager.
         */
        static final int TRANSACTION_online = 1;
        static final int TRANSACTION_offline = 2;
        static final int TRANSACTION_keepAlive = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null and a local implementation is returned as is. Anything else is
         * wrapped in a Proxy.
         */
        public static SpecPublisherService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof SpecPublisherService)) {
                return new Proxy(obj);
            }
            return (SpecPublisherService) iInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_online:
                    data.enforceInterface(DESCRIPTOR);
                    // The manager is wrapped through SpecPublishManager.Stub.asInterface. That
                    // gives a local object in the same process, or otherwise a proxy whose calls
                    // go back to the sender.
                    SpecPublishManager manager = SpecPublishManager.Stub.asInterface(data.readStrongBinder());
                    int res = online(manager);
                    reply.writeNoException();
                    reply.writeInt(res);
                    return true;
                case TRANSACTION_offline:
                    data.enforceInterface(DESCRIPTOR);
                    int result = offline();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_keepAlive:
                    data.enforceInterface(DESCRIPTOR);
                    boolean alive = keepAlive();
                    reply.writeNoException();
                    // The boolean crosses as an int, 1 for true and 0 for false.
                    reply.writeInt(alive ? 1 : 0);
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    // Answers the standard descriptor query without checking a token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements SpecPublisherService {
            public static SpecPublisherService sDefaultImpl;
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
            public int online(SpecPublishManager manager) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null manager is sent as a null binder.
                    data.writeStrongBinder(manager != null ? manager.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_online, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().online(manager);
                    }
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int offline() {
                // The outer try catches anything thrown while obtaining, sending or reading,
                // including a RemoteException that offline cannot declare.
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    int result;
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        if (!mRemote.transact(TRANSACTION_offline, data, reply, 0)
                                && Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().offline();
                        }
                        reply.readException();
                        result = reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                    return result;
                } catch (Throwable undeclared) {
                    // sneakyThrow never returns. Putting throw in front lets the compiler treat
                    // this path as ending, so no return value is needed after the catch.
                    throw sneakyThrow(undeclared);
                }
            }

            @Override
            public boolean keepAlive() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_keepAlive, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().keepAlive();
                    }
                    reply.readException();
                    // Any nonzero int counts as true, matching the 1 or 0 written in onTransact.
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            // Rethrows any throwable, checked ones included, without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The cast to T is unchecked and erased, so it never fails, and the original
                // throwable, for example a RemoteException, propagates unchanged.
                throw (T) thrown;
            }
        }

        public static SpecPublisherService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be installed once, and any call after a successful one throws. A null
         * argument returns false and leaves it unset.
         */
        public static boolean setDefaultImpl(SpecPublisherService impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
    }

    /**
     * No-op implementation: online and offline return 0, keepAlive returns false, and asBinder
     * returns null.
     */
    class Default implements SpecPublisherService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int online(SpecPublishManager manager) {
            return 0;
        }

        @Override
        public int offline() {
            return 0;
        }

        @Override
        public boolean keepAlive() {
            return false;
        }
    }
}
