/*
 * Defines a Binder callback that reports download progress, completion, errors and state changes,
 * all as blocking calls. Proxy writes the interface token and one argument, sends them with the
 * call's code and waits. Stub.onTransact checks the token, reads the argument, calls the
 * implementation and writes an empty success status, so Proxy's readException returns normally.
 * asInterface returns the local object in the same process or a Proxy otherwise, and Default
 * ignores every call.
 */
package com.xiaomi.aicr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDownloadCallback extends IInterface {
    String DESCRIPTOR = "com.xiaomi.aicr.IDownloadCallback";

    void onDownloadComplete(String path) throws RemoteException;

    void onDownloadStateChanged(int state) throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    void onProgressUpdate(int progress) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadCallback {
        /**
         * The codes follow neither declaration order nor name order: progress is 1, complete 2,
         * error 3 and state change 4, and Proxy and Stub must keep the same mapping.
         */
        static final int TRANSACTION_onDownloadComplete = 2;
        static final int TRANSACTION_onDownloadStateChanged = 4;
        static final int TRANSACTION_onError = 3;
        static final int TRANSACTION_onProgressUpdate = 1;
        public Stub() {
            this.attachInterface(this, "com.xiaomi.aicr.IDownloadCallback");
        }

        public static IDownloadCallback asInterface(IBinder ibinder) {
            if (ibinder == null) {
                return null;
            }
            IInterface iinterface = ibinder.queryLocalInterface("com.xiaomi.aicr.IDownloadCallback");
            // A binder with no local interface, or one of another type, gets a Proxy; a null
            // binder gives null.
            return iinterface == null || !(iinterface instanceof IDownloadCallback) ? new Proxy(ibinder) : (IDownloadCallback)iinterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes in the call range must start with this descriptor's token, which
            // enforceInterface checks before any argument is read.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.xiaomi.aicr.IDownloadCallback");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.xiaomi.aicr.IDownloadCallback");
                return true;
            }
            if (code == 1) {
                this.onProgressUpdate(data.readInt());
                // Each branch writes the success status after the implementation returns, and the
                // caller's readException consumes it.
                reply.writeNoException();
                return true;
            }
            if (code == 2) {
                this.onDownloadComplete(data.readString());
                reply.writeNoException();
                return true;
            }
            if (code == 3) {
                this.onError(data.readInt());
                reply.writeNoException();
                return true;
            }
            // Codes other than 1 through 4 fall back to Binder's own handling.
            if (code != 4) {
                return super.onTransact(code, data, reply, flags);
            }
            this.onDownloadStateChanged(data.readInt());
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IDownloadCallback {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.xiaomi.aicr.IDownloadCallback";
            }

            @Override
            public void onDownloadComplete(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.aicr.IDownloadCallback");
                    data.writeString(path);
                    // Passing flags 0 makes this a blocking call: the calling thread waits until
                    // the callee's method has returned.
                    this.mRemote.transact(TRANSACTION_onDownloadComplete, data, reply, 0);
                    // Throws here if the remote side wrote an exception status into the reply;
                    // otherwise the call simply returns.
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDownloadStateChanged(int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.aicr.IDownloadCallback");
                    data.writeInt(state);
                    this.mRemote.transact(TRANSACTION_onDownloadStateChanged, data, reply, 0);
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.aicr.IDownloadCallback");
                    data.writeInt(errorCode);
                    this.mRemote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProgressUpdate(int progress) throws RemoteException {
                // Both parcels come from a shared pool, and the finally block recycles them on
                // every path, including when transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.aicr.IDownloadCallback");
                    data.writeInt(progress);
                    this.mRemote.transact(TRANSACTION_onProgressUpdate, data, reply, 0);
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }

    /**
     * No binder backs this implementation: asBinder returns null and every call does nothing.
     */
    class Default implements IDownloadCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onDownloadComplete(String path) throws RemoteException {
        }

        @Override
        public void onDownloadStateChanged(int state) throws RemoteException {
        }

        @Override
        public void onError(int errorCode) throws RemoteException {
        }

        @Override
        public void onProgressUpdate(int progress) throws RemoteException {
        }
    }

}
