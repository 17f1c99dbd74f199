/*
 * Defines a Binder callback with two calls, onHandoffDone with no arguments and onError with an
 * integer code and a message, so a handoff result can be reported back across processes;
 * registerHandoffSession in IAppHandoffService accepts one as its cb argument. On the calling
 * side, Proxy writes the interface token and arguments into a Parcel and blocks on transact. On
 * the receiving side, Stub.onTransact checks the token, reads the arguments in the same order and
 * dispatches to the implementation. Calls the remote side does not recognise go to a default
 * implementation if one was set.
 */
package com.xiaomi.dist.handoff;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHandoffCallback extends IInterface {
    /**
     * Default implementation that does nothing.
     */
    public static class Default implements IHandoffCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onHandoffDone() throws RemoteException {
        }

        @Override
        public void onError(int code, String message) throws RemoteException {
        }
    }

    public static abstract class Stub extends Binder implements IHandoffCallback {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into an com.xiaomi.dist.handoff.IHandoffCallback interface,
         * generating a proxy if needed.
         */
        public static IHandoffCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns the local implementation when the binder lives in this process, so both
            // callbacks run as direct calls; otherwise a Proxy sends them through transact.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IHandoffCallback))) {
                return ((IHandoffCallback) iin);
            }
            return new IHandoffCallback.Stub.Proxy(obj);
        }

        /**
         * Returns the native Binder object with which this operates.
         */
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Answers the framework's descriptor query before any method code is checked.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_onHandoffDone: {
                    // onHandoffDone carries nothing but the interface token, and enforceInterface
                    // still checks that token before the call runs.
                    data.enforceInterface(descriptor);
                    this.onHandoffDone();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    // The code is read before the message, matching the order the Proxy's onError
                    // writes them; a null message written by the Proxy reads back as null.
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onError(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static final String DESCRIPTOR = "com.xiaomi.dist.handoff.IHandoffCallback";

        /**
         * Two codes, FIRST_CALL_TRANSACTION plus 0 and 1, which sender and receiver must number
         * the same way.
         */
        static final int TRANSACTION_onHandoffDone = FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_onError = (FIRST_CALL_TRANSACTION + 1);

        private static class Proxy implements IHandoffCallback {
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

            @Override
            public void onHandoffDone() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // With flags 0 the caller waits for the implementation to return, so a slow
                    // onHandoffDone on the receiving side holds up the sender.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onHandoffDone, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onHandoffDone();
                        return;
                    }
                    // Rethrows an exception reported by the receiving side; normally it reads only
                    // the no-exception header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int code, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    // writeString keeps null distinct from an empty string, so the receiver sees
                    // exactly the message that was passed in.
                    data.writeString(message);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onError, data, reply, 0);
                    // Falls back to the default only when the remote did not recognise the code,
                    // and passes the same code and message on unchanged.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onError(code, message);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public static IHandoffCallback sDefaultImpl;
        }

        /**
         * One default per process. A second call throws even with null, and a null first call
         * returns false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(IHandoffCallback impl) {
            if ((IHandoffCallback.Stub.Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (((impl != null))) {
                IHandoffCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IHandoffCallback getDefaultImpl() {
            return IHandoffCallback.Stub.Proxy.sDefaultImpl;
        }
    }

    public void onHandoffDone() throws RemoteException;

    public void onError(int code, String message) throws RemoteException;
}
