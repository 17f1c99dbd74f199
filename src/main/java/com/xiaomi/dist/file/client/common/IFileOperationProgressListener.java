/*
 * Binder callback interface for a file task identified by a string id, with three callbacks. They
 * are start, progress with current and total sizes, and finish with a result code and message.
 * Stub decodes incoming transactions on the listener's side and calls the abstract methods. Proxy
 * encodes the arguments and sends one-way transactions, so the reporting side does not wait for
 * the listener. When a transaction goes unhandled, the Proxy hands the call to the default
 * implementation if one was set.
 */
package com.xiaomi.dist.file.client.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFileOperationProgressListener extends IInterface {

    abstract class Stub extends Binder implements IFileOperationProgressListener {

        /**
         * The two literals are joined at compile time into the full interface name, which must
         * match the peer's descriptor as one string.
         */
        private static final String DESCRIPTOR = "com.xiaomi.dist.file.client.common" +
            ".IFileOperationProgressListener";

        /**
         * Codes follow declaration order, and the peer must use the same mapping.
         */
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local listener for an in-process binder, else a Proxy; null yields null.
         */
        public static IFileOperationProgressListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IFileOperationProgressListener))) {
                return ((IFileOperationProgressListener) iin);
            }
            return new Proxy(binder);
        }

        public static IFileOperationProgressListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Allowed once: throws if a default is already present, and returns false without setting
         * anything for null.
         */
        public static boolean setDefaultImpl(IFileOperationProgressListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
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
            switch (code) {
                case TRANSACTION_onStart: {
                    data.enforceInterface(DESCRIPTOR);
                    String taskId = data.readString();
                    this.onStart(taskId);
                    return true;
                }
                // Read order must match onProgress in Proxy: task id, then current size, then
                // total size. Swapping the two longs would silently invert progress.
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    String taskId = data.readString();
                    long currentSize = data.readLong();
                    long totalSize = data.readLong();
                    this.onProgress(taskId, currentSize, totalSize);
                    return true;
                }
                // The result code is read into code1 because code already names the transaction
                // code parameter.
                case TRANSACTION_onFinish: {
                    data.enforceInterface(DESCRIPTOR);
                    String taskId = data.readString();
                    int code1 = data.readInt();
                    String msg = data.readString();
                    this.onFinish(taskId, code1, msg);
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Codes not listed here are left to Binder, whose false return tells the Proxy to try
            // the default implementation.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IFileOperationProgressListener {

            private IBinder mRemote;

            /**
             * Static, so one fallback serves every Proxy of this interface.
             */
            public static IFileOperationProgressListener sDefaultImpl;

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
            public void onStart(String taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(taskId);
                    // One-way call with no reply parcel: it returns once the transaction is sent,
                    // not after onStart runs.
                    boolean status = mRemote.transact(Stub.TRANSACTION_onStart, data, null, FLAG_ONEWAY);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().onStart(taskId);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onProgress(String taskId, long currentSize, long totalSize) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(taskId);
                    data.writeLong(currentSize);
                    data.writeLong(totalSize);
                    // Both sizes travel in every update, so the listener can compute a fraction
                    // from this call alone, such as 50 of 200 bytes giving 25%.
                    boolean status = mRemote.transact(Stub.TRANSACTION_onProgress, data, null, FLAG_ONEWAY);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().onProgress(taskId, currentSize, totalSize);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onFinish(String taskId, int code, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(taskId);
                    data.writeInt(code);
                    // msg may be null, since writeString and readString carry null through.
                    data.writeString(msg);
                    boolean status = mRemote.transact(Stub.TRANSACTION_onFinish, data, null, FLAG_ONEWAY);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().onFinish(taskId, code, msg);
                        return;
                    }
                } finally {
                    // Always recycled, including on the fallback return and when transact throws.
                    data.recycle();
                }
            }
        }
    }

    void onStart(String taskId) throws RemoteException;

    void onProgress(String taskId, long currentSize, long totalSize) throws RemoteException;

    void onFinish(String taskId, int code, String msg) throws RemoteException;

    /**
     * Empty callbacks; asBinder returns null because this is a plain object, not a binder.
     */
    class Default implements IFileOperationProgressListener {

        @Override
        public void onStart(String taskId) throws RemoteException {

        }

        @Override
        public void onProgress(String taskId, long currentSize, long totalSize) throws RemoteException {

        }

        @Override
        public void onFinish(String taskId, int code, String msg) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
