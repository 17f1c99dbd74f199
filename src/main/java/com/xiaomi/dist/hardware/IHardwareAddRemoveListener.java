/*
 * Binder callback interface that reports either a success with a HardwareInfo, possibly null, or
 * an error code and message across processes. Receivers extend Stub, whose onTransact unpacks each
 * incoming parcel and calls onSuccess or onError. Senders get an object from asInterface: the Stub
 * itself in process, or a Proxy that parcels the arguments and sends them one-way. Proxy writes
 * and onTransact reads must keep the same order, and calls that the binder reports unhandled fall
 * back to a process-wide default implementation when one is set.
 */
package com.xiaomi.dist.hardware;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.xiaomi.dist.hardware.data.HardwareInfo;

/**
 * 硬件更新回调接口
 */
public interface IHardwareAddRemoveListener extends IInterface {
    /**
     * 操作成功
     *
     * @param info 硬件信息
     * @throws RemoteException 远程异常情况可能会抛出
     */
    public void onSuccess(com.xiaomi.dist.hardware.data.HardwareInfo info) throws RemoteException;

    /**
     * 操作失败
     *
     * @param errorCode 错误码
     * @param message   错误信息
     * @throws RemoteException 远程异常情况可能会抛出
     */
    public void onError(int errorCode, java.lang.String message) throws RemoteException;

    /** Default implementation that does nothing. */
    class Default implements IHardwareAddRemoveListener {
        /**
         * Default has no binder behind it, so asBinder returns null and both callbacks ignore
         * their arguments; this suits it as the fallback passed to setDefaultImpl.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onError(int errorCode, String message) throws RemoteException {
        }

        @Override
        public void onSuccess(HardwareInfo info) throws RemoteException {
        }
    }

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IHardwareAddRemoveListener {
        /**
         * Proxy writes this interface token first and enforceInterface in onTransact checks it;
         * both sides must use this exact string or the call is rejected.
         */
        private static final java.lang.String DESCRIPTOR =
                "com.xiaomi.dist.hardware.IHardwareAddRemoveListener";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on the same
            // binder returns it, which lets asInterface skip parceling for in-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 将IBinder对象转换成IHardwareAddRemoveListener接口，如果调方和被调方在同一进程，
         * 则直接通过queryLocalInterface获取接口，否则获取代理对象Stub.Proxy
         *
         * @param obj IBinder对象
         * @return IHardwareAddRemoveListener对象
         */
        public static IHardwareAddRemoveListener asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds the attached Stub only when obj lives in this process; for
            // a remote binder it yields null and a Proxy is built instead.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IHardwareAddRemoveListener))) {
                return ((IHardwareAddRemoveListener) iin);
            }
            return new IHardwareAddRemoveListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION, onSuccess first and onError
         * second; Proxy and onTransact share these constants, so changing them on one side alone
         * would route calls to the wrong method.
         */
        static final int TRANSACTION_onSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * 处理远程调用，根据请求码分发到对应方法
         *
         * @param code  调方的请求码，唯一绑定调方想要执行的方法
         * @param data  调方传入的数据
         * @param reply 被调方执行后的返回数据
         * @param flags 调用标记
         * @return 布尔值，代表执行方法结果
         * @throws android.os.RemoteException 远程方法执行异常抛出
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    com.xiaomi.dist.hardware.data.HardwareInfo info;
                    // Reads the null flag that Proxy wrote: 0 means the sender passed null and no
                    // HardwareInfo bytes follow; any other value means a HardwareInfo follows and
                    // is rebuilt through its CREATOR.
                    if ((0 != data.readInt())) {
                        info = com.xiaomi.dist.hardware.data.HardwareInfo.CREATOR.createFromParcel(data);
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
                    java.lang.String message;
                    message = data.readString();
                    this.onError(errorCode, message);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * 调用方使用的代理类，通过远程IBinder单向发送调用
         */
        private static class Proxy implements IHardwareAddRemoveListener {
            private android.os.IBinder mRemote;
            /**
             * 构造一个代理端对象
             *
             * @param remote 远程IBinder实例
             */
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
            // 将IBinder定义的接口具体方法具体化
            @Override
            public void onSuccess(com.xiaomi.dist.hardware.data.HardwareInfo info) throws
                    android.os.RemoteException {
                // The parcel comes from a pool and is recycled in finally, so it is returned even
                // when writing the info or transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Parcelable 先写入是否为空的标记，再写入内容
                    if ((info != null)) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY sends without waiting for the receiver to run, so there is no
                    // reply parcel and an exception inside the remote onSuccess never reaches this
                    // caller.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSuccess, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    // When transact reports the call unhandled, the same arguments go to the
                    // default implementation if one was set.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSuccess(info);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onError(int errorCode, java.lang.String message) throws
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
             * Static, so one fallback is shared by every Proxy of this interface in the process.
             */
            public static IHardwareAddRemoveListener sDefaultImpl;
        }

        /**
         * Accepts one implementation per process: once a non-null one is stored, any further call
         * throws IllegalStateException, even with null; passing null while none is stored returns
         * false and stores nothing.
         */
        public static boolean setDefaultImpl(IHardwareAddRemoveListener impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (IHardwareAddRemoveListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                IHardwareAddRemoveListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IHardwareAddRemoveListener getDefaultImpl() {
            return IHardwareAddRemoveListener.Stub.Proxy.sDefaultImpl;
        }
    }
}
