/*
 * Notifies a listener that a proxy's service connection came up or went down, or that its binder
 * died. None of the three calls carries data. The Proxy sends only the interface token under
 * transaction 1, 2 or 3, and Stub.onTransact checks that token and calls the matching method, so
 * the transaction code alone tells the receiver which event happened. asInterface returns the
 * local Stub or wraps a remote IBinder in a Proxy. A process-wide fallback, set once through
 * setDefaultImpl and kept in Proxy's static field, handles calls the remote side does not
 * recognise, and Default is an empty implementation.
 */
package com.xiaomi.mis.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Listens for changes of the proxy's service connection state.
 */
public interface IProxyConnectListener extends IInterface
{
    void onServiceConnected() throws RemoteException;

    void onServiceDisconnected() throws RemoteException;

    void onBinderDied() throws RemoteException;

    abstract class Stub extends Binder implements IProxyConnectListener
    {
        private static final String DESCRIPTOR = "com.xiaomi.mis.device.IProxyConnectListener";
        /**
         * Declared out of numeric order: onBinderDied is 3 while the two service calls are 1 and
         * 2. Each value must match between Proxy and onTransact.
         */
        static final int TRANSACTION_onBinderDied = 3;
        static final int TRANSACTION_onServiceConnected = 1;
        static final int TRANSACTION_onServiceDisconnected = 2;

        public Stub() {
            // Registers this object under the descriptor so asInterface can return it without a
            // Proxy when called in the same process.
            this.attachInterface(this, "com.xiaomi.mis.device.IProxyConnectListener");
        }

        public static IProxyConnectListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.xiaomi.mis.device.IProxyConnectListener");
                // A foreign IBinder, or a local one that does not implement this interface, is
                // wrapped in a new Proxy on each call.
                return localInterface != null && localInterface instanceof IProxyConnectListener ? (IProxyConnectListener)localInterface : new Proxy(binder);
            }
        }

        public static IProxyConnectListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null value is kept. A null before that returns false, and any call
         * after that throws IllegalStateException.
         */
        public static boolean setDefaultImpl(IProxyConnectListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the token, calls one method and writes a no-exception marker. Nothing
         * else is read from or written to the Parcels.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
            case TRANSACTION_onServiceConnected:
                // The token is checked even with no arguments, so a call carrying another
                // interface's descriptor under the same code is rejected.
                data.enforceInterface("com.xiaomi.mis.device.IProxyConnectListener");
                this.onServiceConnected();
                reply.writeNoException();
                return true;
            case TRANSACTION_onServiceDisconnected:
                data.enforceInterface("com.xiaomi.mis.device.IProxyConnectListener");
                this.onServiceDisconnected();
                reply.writeNoException();
                return true;
            case TRANSACTION_onBinderDied:
                data.enforceInterface("com.xiaomi.mis.device.IProxyConnectListener");
                this.onBinderDied();
                reply.writeNoException();
                return true;
            // Answers the standard descriptor query, which lets a peer learn which interface this
            // binder implements.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.xiaomi.mis.device.IProxyConnectListener");
                return true;
            default:
                // Binder.onTransact returns false for codes it does not know, which is what sends
                // a Proxy to its fallback.
                return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * asInterface creates one Proxy per wrapped IBinder. It holds no state besides mRemote and
         * the shared static fallback, and each call obtains its own pair of Parcels.
         */
        private static class Proxy implements IProxyConnectListener
        {
            private IBinder mRemote;
            public static IProxyConnectListener sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.xiaomi.mis.device.IProxyConnectListener";
            }

            public void onServiceConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.mis.device.IProxyConnectListener");
                    // Flags 0 make the sender wait until the listener's onServiceConnected
                    // returns.
                    boolean handled = this.mRemote.transact(TRANSACTION_onServiceConnected, data, reply, 0);
                    // The fallback is used only when the remote side did not handle the code and a
                    // fallback exists. Otherwise readException rethrows any exception recorded in
                    // the reply.
                    if (handled || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onServiceConnected();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void onServiceDisconnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.mis.device.IProxyConnectListener");
                    // Sends only the token under code 2, and is handled the same way as the
                    // connected call.
                    boolean handled = this.mRemote.transact(TRANSACTION_onServiceDisconnected, data, reply, 0);
                    if (handled || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onServiceDisconnected();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void onBinderDied() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.mis.device.IProxyConnectListener");
                    // Code 3 reaches the listener's onBinderDied through the same synchronous path
                    // as the other two events.
                    boolean handled = this.mRemote.transact(TRANSACTION_onBinderDied, data, reply, 0);
                    if (handled || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    // Runs the fallback in the caller's thread, not in the remote process.
                    Stub.getDefaultImpl().onBinderDied();
                } finally {
                    // Both pooled Parcels are returned on every path.
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

    /**
     * All three callbacks do nothing, and asBinder returns null, so this object has no Binder of
     * its own.
     */
    class Default implements IProxyConnectListener
    {
        public Default() {
        }

        public void onServiceConnected() throws RemoteException {
        }

        public void onServiceDisconnected() throws RemoteException {
        }

        public void onBinderDied() throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
