/*
 * Binder callback interface with the same structure and wire layout as IHardwareAddRemoveListener,
 * except that success carries an AssociationInfo and it has its own descriptor, so binders of the
 * two interfaces are not interchangeable. Receivers extend Stub, whose onTransact checks the
 * token, unpacks the arguments and calls onSuccess or onError. Senders obtain the Stub itself in
 * process, or a Proxy that sends each call one-way and falls back to a process-wide default
 * implementation when the binder reports the call unhandled.
 */
package com.xiaomi.dist.hardware;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.xiaomi.dist.hardware.data.AssociationInfo;

/**
 * 硬件连接状态回调
 */
public interface IHardwareAssociationListener extends IInterface {
    /**
     * 成功
     *
     * @param info 连接的硬件信息
     * @throws RemoteException 远程异常
     */
    public void onSuccess(com.xiaomi.dist.hardware.data.AssociationInfo info) throws RemoteException;

    /**
     * 错误
     *
     * @param errorCode 错误码
     * @param message   错误信息
     * @throws RemoteException 远程异常
     */
    public void onError(int errorCode, String message) throws RemoteException;

    /** Default implementation that does nothing. */
    class Default implements IHardwareAssociationListener {
        /**
         * Returns null because Default is not backed by any binder; its callbacks do nothing,
         * which suits it as the fallback for setDefaultImpl.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onError(int errorCode, String message) throws RemoteException {
        }

        @Override
        public void onSuccess(AssociationInfo info) throws RemoteException {
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder
            implements IHardwareAssociationListener {
        /**
         * This token differs from the add/remove listener's, so enforceInterface rejects a parcel
         * written by the other interface's Proxy.
         */
        private static final String DESCRIPTOR =
                "com.xiaomi.dist.hardware.IHardwareAssociationListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Attaching under DESCRIPTOR is what lets asInterface return this object directly when
            // caller and callee share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 将IBinder对象转换成IHardwareAssociationListener接口，如果调方和被调方在同一进程
         * 则直接通过queryLocalInterface获取接口，否则获取代理对象。
         *
         * @param obj binder对象
         * @return IHardwareAssociationListener的代理对象
         */
        public static IHardwareAssociationListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns the attached Stub only for an in-process binder registered under DESCRIPTOR;
            // otherwise calls are parceled through a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IHardwareAssociationListener))) {
                return ((IHardwareAssociationListener) iin);
            }
            return new IHardwareAssociationListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * onSuccess and onError occupy the first two call codes; Proxy and onTransact share these
         * constants, which keeps sender and receiver on the same method.
         */
        static final int TRANSACTION_onSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    // enforceInterface consumes the token that Proxy wrote first and throws if it
                    // is not DESCRIPTOR, so the reads that follow start at the arguments.
                    data.enforceInterface(DESCRIPTOR);
                    com.xiaomi.dist.hardware.data.AssociationInfo info;
                    // A nonzero flag means an AssociationInfo follows in the parcel; 0 delivers
                    // null to onSuccess without reading further.
                    if ((0 != data.readInt())) {
                        info = com.xiaomi.dist.hardware.data.AssociationInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }
                    this.onSuccess(info);
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode;
                    errorCode = data.readInt();
                    String message;
                    message = data.readString();
                    this.onError(errorCode, message);
                    return true;
                }
                default: {
                    // Other codes, including unknown ones, are left to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IHardwareAssociationListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSuccess(com.xiaomi.dist.hardware.data.AssociationInfo info) throws
                    android.os.RemoteException {
                // Pooled parcel, recycled in finally whatever happens during writing or sending.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((info != null)) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // One-way: this returns without waiting for the remote onSuccess to run and
                    // passes no reply parcel, so nothing comes back from the callee.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSuccess, _data,
                            null, android.os.IBinder.FLAG_ONEWAY);
                    // The stored default implementation is used only when transact returns false
                    // and one has been set; otherwise nothing further happens.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSuccess(info);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onError(int errorCode, String message) throws
                    android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    _data.writeString(message);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onError, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onError(errorCode, message);
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Shared static fallback used by every Proxy of this interface in the process.
             */
            public static IHardwareAssociationListener sDefaultImpl;
        }

        /**
         * Once a non-null implementation is stored, every further call throws, even with null;
         * null while none is stored returns false.
         */
        public static boolean setDefaultImpl(IHardwareAssociationListener impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (IHardwareAssociationListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                IHardwareAssociationListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IHardwareAssociationListener getDefaultImpl() {
            return IHardwareAssociationListener.Stub.Proxy.sDefaultImpl;
        }
    }
}
