/*
 * Defines a one-way Binder callback with a single argument-free event, plus the code that carries
 * it between processes. Stub.asInterface returns the local object when the binder lives in this
 * process, and otherwise wraps the binder in a Proxy. The Proxy writes the interface token and
 * sends transaction code 1 without waiting. On the receiving side, Stub.onTransact checks the
 * token and calls onButtonClick on the implementation. Default is an implementation that does
 * nothing.
 */
package com.android.wm.shell.multitasking.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMultiTaskingExtendModeCallback extends IInterface {
    String DESCRIPTOR = "com.android.wm.shell.multitasking.common.IMultiTaskingExtendModeCallback";

    void onButtonClick() throws RemoteException;

    abstract class Stub extends Binder implements IMultiTaskingExtendModeCallback {
        /**
         * This is Binder's FIRST_CALL_TRANSACTION value, and Proxy and onTransact must agree on
         * it.
         */
        static final int TRANSACTION_onButtonClick = 1;

        public Stub() {
            // Registering the descriptor here lets queryLocalInterface in asInterface find this
            // object, so callers in the same process skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMultiTaskingExtendModeCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMultiTaskingExtendModeCallback) {
                return (IMultiTaskingExtendModeCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes in the user call range must start with the token Proxy writes.
            // enforceInterface throws a SecurityException when it does not match DESCRIPTOR.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_onButtonClick) {
                onButtonClick();
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMultiTaskingExtendModeCallback {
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
            public void onButtonClick() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY with a null reply means transact returns without waiting for the
                    // receiver, and nothing the receiver does is reported back.
                    mRemote.transact(TRANSACTION_onButtonClick, _data,
                            null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    class Default implements IMultiTaskingExtendModeCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onButtonClick() throws RemoteException {
        }
    }
}
