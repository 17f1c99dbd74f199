/*
 * Defines a one-way Binder callback with two calls: onDownload carries a binder, and speed carries
 * a name and a long. Proxy writes the interface token and arguments and sends them without waiting
 * for a reply. Stub.onTransact checks the token, reads the arguments in the same order and calls
 * the implementation. asInterface returns the local object in the same process and a Proxy
 * otherwise, and Default ignores both calls.
 */
package com.xiaomi.aicr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICoreServiceCallback extends IInterface {
    String DESCRIPTOR = "com.xiaomi.aicr.ICoreServiceCallback";

    void onDownload(IBinder iBinder) throws RemoteException;

    void speed(String name, long value) throws RemoteException;

    abstract class Stub extends Binder implements ICoreServiceCallback {
        /**
         * onDownload is 1 and speed is 2, and Proxy and Stub must agree on these numbers.
         */
        static final int TRANSACTION_onDownload = 1;
        static final int TRANSACTION_speed = 2;

        public Stub() {
            this.attachInterface(this, "com.xiaomi.aicr.ICoreServiceCallback");
        }

        public static ICoreServiceCallback asInterface(IBinder ibinder) {
            if (ibinder == null) {
                return null;
            }
            IInterface iinterface = ibinder.queryLocalInterface("com.xiaomi.aicr.ICoreServiceCallback");
            return iinterface == null || !(iinterface instanceof ICoreServiceCallback) ? new Proxy(ibinder) : (ICoreServiceCallback)iinterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.xiaomi.aicr.ICoreServiceCallback");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.xiaomi.aicr.ICoreServiceCallback");
                return true;
            }
            // Neither call writes to reply, which matches Proxy sending one-way with no reply
            // parcel.
            if (code != 1) {
                if (code != 2) {
                    return super.onTransact(code, data, reply, flags);
                }
                // The name is read before the long because Proxy writes them in that order;
                // changing the order on only one side corrupts both values.
                this.speed(data.readString(), data.readLong());
                return true;
            }
            // The binder is null if the caller passed null.
            this.onDownload(data.readStrongBinder());
            return true;
        }

        private static class Proxy implements ICoreServiceCallback {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.xiaomi.aicr.ICoreServiceCallback";
            }

            @Override
            public void onDownload(IBinder iBinder) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.aicr.ICoreServiceCallback");
                    data.writeStrongBinder(iBinder);
                    // FLAG_ONEWAY makes transact return without waiting for the callee, so
                    // exceptions thrown by the implementation never reach this caller; only the
                    // data parcel is needed, and it is recycled.
                    this.mRemote.transact(TRANSACTION_onDownload, data, null, IBinder.FLAG_ONEWAY);
                    return;
                }
                finally {
                    data.recycle();
                }
            }

            @Override
            public void speed(String name, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.aicr.ICoreServiceCallback");
                    data.writeString(name);
                    data.writeLong(value);
                    this.mRemote.transact(TRANSACTION_speed, data, null, IBinder.FLAG_ONEWAY);
                    return;
                }
                finally {
                    data.recycle();
                }
            }
        }

    }

    class Default implements ICoreServiceCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onDownload(IBinder iBinder) throws RemoteException {
        }

        @Override
        public void speed(String name, long value) throws RemoteException {
        }
    }

}
