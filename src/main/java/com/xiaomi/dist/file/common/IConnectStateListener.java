/*
 * Binder IPC contract in the Android Stub/Proxy pattern, through which one process reports
 * connection results and device discovery events to another. The receiving side subclasses Stub:
 * onTransact checks the interface token, reads the arguments in a fixed order and calls the
 * matching method. The sending side gets a Proxy from asInterface, which writes the token and
 * arguments in that same order and sends each call one-way, so nothing comes back. Both ends must
 * share the transaction codes and the argument order, or calls reach the wrong method or read
 * garbled data.
 */
package com.xiaomi.dist.file.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.dist.file.client.common.model.DeviceInfo;

public interface IConnectStateListener extends IInterface {
    //连接成功回调
    void onConnectSuccess(DeviceInfo deviceInfo) throws RemoteException;

    //连接失败回调
    void onConnectFailed(String deviceAddress, int retryCount) throws RemoteException;

    //断开连接回调
    void onConnectRelease(String deviceAddress, int disconnectReason) throws RemoteException;

    //初始化设备发现组件成功回调
    void onInitSearchSuccess(String businessName) throws RemoteException;

    //初始化设备发现组件错误回调
    void onInitSearchFailed(String businessName, int errorCode) throws RemoteException;

    //设备发现结果返回
    void onReceiveSearchResult(String deviceKey, String searchResult) throws RemoteException;

    /**
     * Base class for the receiving side; a subclass supplies the six callbacks, and an instance is
     * the IBinder that another process wraps through asInterface.
     */
    abstract class Stub extends Binder implements IConnectStateListener {
        private static final String DESCRIPTOR = "com.xiaomi.dist.file.common.IConnectStateListener";
        /**
         * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION. onTransact and Proxy both
         * use these constants, so renumbering one side alone sends calls to the wrong method.
         */
        static final int TRANSACTION_onConnectSuccess = 1;
        static final int TRANSACTION_onConnectFailed = 2;
        static final int TRANSACTION_onConnectRelease = 3;
        static final int TRANSACTION_onInitSearchSuccess = 4;
        static final int TRANSACTION_onInitSearchFailed = 5;
        static final int TRANSACTION_onReceiveSearchResult = 6;

        /**
         * Registering this object under the interface token lets queryLocalInterface find it,
         * which is how asInterface detects a caller in the same process.
         */
        public Stub() {
            this.attachInterface(this, "com.xiaomi.dist.file.common.IConnectStateListener");
        }

        /**
         * Returns null for a null binder. In the same process the Stub itself comes back, so calls
         * are plain Java calls with no Parcel; for a binder from another process a new Proxy is
         * returned.
         */
        public static IConnectStateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.xiaomi.dist.file.common.IConnectStateListener");
                return iin != null && iin instanceof IConnectStateListener ? (IConnectStateListener)iin : new Proxy(obj);
            }
        }

        /**
         * The default implementation is one static field shared by every Proxy in the process.
         */
        public static IConnectStateListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Can be set only once: any call after a successful one throws, while a null argument
         * leaves the field unset and returns false.
         */
        public static boolean setDefaultImpl(IConnectStateListener impl) {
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
         * Runs when a transaction arrives. Each case first calls enforceInterface, which throws
         * when the sender wrote a different token, and then reads the arguments in the order the
         * Proxy wrote them. Nothing is written to reply because every Proxy call is one-way.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                // Answers the framework's descriptor query with the interface token.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.xiaomi.dist.file.common.IConnectStateListener");
                    return true;
                case TRANSACTION_onConnectSuccess://onConnectSuccess
                    data.enforceInterface("com.xiaomi.dist.file.common.IConnectStateListener");
                    DeviceInfo deviceInfo;
                    // A leading int marks whether a DeviceInfo follows: 0 means the sender passed
                    // null, and any other value means the object's fields come next.
                    if (0 != data.readInt()) {
                        deviceInfo = DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        deviceInfo = null;
                    }

                    this.onConnectSuccess(deviceInfo);
                    return true;
                case TRANSACTION_onConnectFailed://onConnectFailed
                    data.enforceInterface("com.xiaomi.dist.file.common.IConnectStateListener");
                    // Java evaluates arguments left to right, so the string is read before the
                    // int, matching the order the Proxy writes them.
                    this.onConnectFailed(data.readString(), data.readInt());
                    return true;
                case TRANSACTION_onConnectRelease://onConnectRelease
                    data.enforceInterface("com.xiaomi.dist.file.common.IConnectStateListener");
                    this.onConnectRelease(data.readString(), data.readInt());
                    return true;
                case TRANSACTION_onInitSearchSuccess://onInitSearchSuccess
                    data.enforceInterface("com.xiaomi.dist.file.common.IConnectStateListener");
                    this.onInitSearchSuccess(data.readString());
                    return true;
                case TRANSACTION_onInitSearchFailed://onInitSearchFailed
                    data.enforceInterface("com.xiaomi.dist.file.common.IConnectStateListener");
                    this.onInitSearchFailed(data.readString(), data.readInt());
                    return true;
                case TRANSACTION_onReceiveSearchResult: //onReceiveSearchResult
                    data.enforceInterface("com.xiaomi.dist.file.common.IConnectStateListener");
                    // The first string read fills the first parameter and the second fills the
                    // search result, in the order the Proxy wrote them.
                    this.onReceiveSearchResult(data.readString(), data.readString());
                    return true;
                default:
                    // Codes not listed here go to Binder's own handling, which returns false for
                    // an unknown code.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending side for a binder in another process. Each method takes a Parcel from the pool,
         * writes the token and arguments, transacts one-way and recycles the Parcel in finally, so
         * it returns to the pool even when transact throws.
         */
        private static class Proxy implements IConnectStateListener {
            private IBinder mRemote;
            /**
             * Public, static and shared across the process; it is read through Stub.getDefaultImpl
             * and set once through Stub.setDefaultImpl.
             */
            public static IConnectStateListener sDefaultImpl;

            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            /**
             * Returns the wrapped remote binder, not this proxy object.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.xiaomi.dist.file.common.IConnectStateListener";
            }

            @Override
            public void onConnectSuccess(DeviceInfo deviceInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.dist.file.common.IConnectStateListener");
                    // Writes the presence flag that onTransact reads: 1 followed by the object's
                    // fields, or 0 alone for null.
                    if (deviceInfo != null) {
                        data.writeInt(1);
                        deviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns without waiting for the remote method to run, and the
                    // reply Parcel is null. A false result hands the call to the default
                    // implementation if one is set, and the return still runs the finally block.
                    boolean status = this.mRemote.transact(TRANSACTION_onConnectSuccess, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onConnectSuccess(deviceInfo);
                        return;
                    }
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void onConnectFailed(String deviceAddress, int retryCount) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.dist.file.common.IConnectStateListener");
                    // Address then count: the same order onTransact reads them in.
                    data.writeString(deviceAddress);
                    data.writeInt(retryCount);
                    boolean status = this.mRemote.transact(TRANSACTION_onConnectFailed, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onConnectFailed(deviceAddress, retryCount);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onConnectRelease(String deviceAddress, int disconnectReason) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.dist.file.common.IConnectStateListener");
                    // Address then reason, matching the read order in onTransact.
                    data.writeString(deviceAddress);
                    data.writeInt(disconnectReason);
                    boolean status = this.mRemote.transact(TRANSACTION_onConnectRelease, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onConnectRelease(deviceAddress, disconnectReason);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onInitSearchSuccess(String businessName) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.dist.file.common.IConnectStateListener");
                    data.writeString(businessName);
                    boolean status = this.mRemote.transact(TRANSACTION_onInitSearchSuccess, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onInitSearchSuccess(businessName);
                        return;
                    }
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void onInitSearchFailed(String businessName, int reasonCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.dist.file.common.IConnectStateListener");
                    // Name then reason code, matching onTransact's read order.
                    data.writeString(businessName);
                    data.writeInt(reasonCode);
                    boolean status = this.mRemote.transact(TRANSACTION_onInitSearchFailed, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onInitSearchFailed(businessName, reasonCode);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onReceiveSearchResult(String businessName, String searchResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.dist.file.common.IConnectStateListener");
                    // Name then result, matching the two readString calls in onTransact.
                    data.writeString(businessName);
                    data.writeString(searchResult);
                    boolean status = this.mRemote.transact(TRANSACTION_onReceiveSearchResult, data, null, IBinder.FLAG_ONEWAY);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onReceiveSearchResult(businessName, searchResult);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
        }
    }
    /**
     * Implementation whose callbacks do nothing and whose asBinder returns null, so it has no
     * binder to send to another process. It can serve as a base that overrides only some
     * callbacks, or as the argument to setDefaultImpl.
     */
    class Default implements IConnectStateListener{

        @Override
        public void onConnectSuccess(DeviceInfo deviceInfo) throws RemoteException {

        }

        @Override
        public void onConnectFailed(String deviceAddress, int retryCount) throws RemoteException {

        }

        @Override
        public void onConnectRelease(String deviceAddress, int disconnectReason) throws RemoteException {

        }

        @Override
        public void onInitSearchSuccess(String businessName) throws RemoteException {

        }

        @Override
        public void onInitSearchFailed(String businessName, int errCode) throws RemoteException {

        }

        @Override
        public void onReceiveSearchResult(String businessName, String result) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

}
