/*
 * Binder interface that delivers one byte array through onReceiveMessage, with the usual Stub,
 * Proxy and Default parts. Stub receives: onTransact checks the token and calls onReceiveMessage,
 * which MisSpecPublishHandler implements. Proxy sends: it writes the token and the array into a
 * Parcel and makes a blocking transact. asInterface chooses between the local Stub and a new
 * Proxy, depending on whether the binder is in this process.
 */
package com.xiaomi.mis.spec;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SpecPublish extends IInterface {
    void onReceiveMessage(byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements SpecPublish {

        /**
         * Transaction code 1 identifies onReceiveMessage; the other side must use the same value.
         */
        static final int TRANSACTION_onReceiveMessage = 1;
        /**
         * Interface token written by Proxy and checked in onTransact; a mismatch makes the call
         * fail.
         */
        private static final String DESCRIPTOR = "com.xiaomi.mis.spec.SpecPublish";
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null; a binder owned by this process yields its Stub directly; any other
         * binder is wrapped in a fresh Proxy.
         */
        public static SpecPublish asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof SpecPublish) {
                return (SpecPublish) iin;
            }
            return new SpecPublish.Stub.Proxy(obj);
        }

        public static SpecPublish getDefaultImpl() {
            return SpecPublish.Stub.Proxy.sDefaultImpl;
        }

        /**
         * One-shot setter: it throws if a fallback already exists, and with null it changes
         * nothing and returns false.
         */
        public static boolean setDefaultImpl(SpecPublish impl) {
            if (SpecPublish.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                SpecPublish.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onReceiveMessage) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }

            // Fails with SecurityException if the caller wrote a different token.
            data.enforceInterface(DESCRIPTOR);
            byte[] _arg0;
            // Mirrors writeByteArray in the proxy, so a null array from the caller stays null.
            _arg0 = data.createByteArray();
            onReceiveMessage(_arg0);
            reply.writeNoException();
            return true;
        }

        /**
         * Forwards calls to mRemote; sDefaultImpl is static, so one fallback serves every proxy in
         * the process.
         */
        private static class Proxy implements SpecPublish {

            public static SpecPublish sDefaultImpl;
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
            public void onReceiveMessage(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(data);
                    // Flags 0 make this a blocking call; a false return means the remote did not
                    // handle code 1, and only then is the local fallback tried.
                    boolean _status = mRemote.transact(TRANSACTION_onReceiveMessage, _data, _reply, 0);
                    if (!_status && SpecPublish.Stub.getDefaultImpl() != null) {
                        SpecPublish.Stub.getDefaultImpl().onReceiveMessage(data);
                        return;
                    }
                    // Turns an exception written by the remote side into a local throw.
                    _reply.readException();
                } finally {
                    // The finally block returns both parcels to the pool on every path, including
                    // the early fallback return.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Empty implementation whose asBinder is null, suitable as a fallback for setDefaultImpl.
     */
    class Default implements SpecPublish {
        @Override
        public void onReceiveMessage(byte[] data) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
