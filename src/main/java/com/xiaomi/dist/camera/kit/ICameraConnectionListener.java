/*
 * Binder contract for reporting three camera connection events (connected, disconnected and
 * connect failed), each carrying an optional `HardwareInfo`. `Stub` is the receiving side:
 * `onTransact` decodes each parcel and calls the matching abstract method. `Proxy` is the sending
 * side: it writes the same layout and sends one-way transactions. `Default` is a do-nothing
 * implementation that can be registered as the process-wide fallback.
 */
package com.xiaomi.dist.camera.kit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.dist.hardware.data.HardwareInfo;

public interface ICameraConnectionListener extends IInterface {

    void onCameraConnected(HardwareInfo hardwareInfo) throws RemoteException;

    void onCameraDisconnected(HardwareInfo hardwareInfo) throws RemoteException;

    void onCameraConnectFailed(HardwareInfo hardwareInfo, int errorCode, String message) throws RemoteException;

    /**
     * Receiving side; subclasses implement the three callbacks, and every incoming call is routed
     * to them through `onTransact`.
     */
    abstract class Stub extends Binder implements ICameraConnectionListener {
        private static final String DESCRIPTOR = "com.xiaomi.dist.camera.kit.ICameraConnectionListener";
        static final int TRANSACTION_onCameraConnected = 1;
        static final int TRANSACTION_onCameraDisconnected = 2;
        static final int TRANSACTION_onCameraConnectFailed = 3;
       
        /**
         * Registering this object under the descriptor lets `asInterface` in the same process
         * return it directly instead of wrapping it in a `Proxy`.
         */
        public Stub() {
            this.attachInterface(this, "com.xiaomi.dist.camera.kit.ICameraConnectionListener");
        }
       
        /**
         * Returns null for a null binder, the local object when the binder lives in this process,
         * and otherwise a new `Proxy` that marshals each call across processes.
         */
        public static ICameraConnectionListener asInterface(IBinder ibinder) {
            IInterface iinterface;
            if (ibinder == null) {
                return null;
            }
            iinterface = ibinder.queryLocalInterface("com.xiaomi.dist.camera.kit.ICameraConnectionListener");
            if (iinterface != null && iinterface instanceof ICameraConnectionListener) {
                return (ICameraConnectionListener) iinterface;
            }
            return new Proxy(ibinder);
        }

        public static ICameraConnectionListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be set only once: a second non-null registration throws
         * `IllegalStateException`, and a null argument is ignored and returns false.
         */
        public static boolean setDefaultImpl(ICameraConnectionListener iCameraConnectionListener) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iCameraConnectionListener != null) {
                Proxy.sDefaultImpl = iCameraConnectionListener;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Codes 1, 2 and 3 map to connected, disconnected and connect failed. The interface query
         * returns the descriptor, and any other code goes to `Binder`. Each handled call checks
         * the interface token before reading any arguments.
         */
        @Override  // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            HardwareInfo hardwareInfo;
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        // Answers a remote caller asking which interface this binder implements.
                        if (code == IBinder.INTERFACE_TRANSACTION) {
                            reply.writeString("com.xiaomi.dist.camera.kit.ICameraConnectionListener");
                            return true;
                        }
                        return super.onTransact(code, data, reply, flags);
                    }
                    data.enforceInterface("com.xiaomi.dist.camera.kit.ICameraConnectionListener");
                    // A leading int of 0 means the sender passed a null `HardwareInfo`; any
                    // non-zero value means a parceled object follows.
                    if (data.readInt() != 0) {
                        hardwareInfo = HardwareInfo.CREATOR.createFromParcel(data);
                    } else {
                        hardwareInfo = null;
                    }
                    // Arguments are evaluated left to right, so the error code and message are
                    // read after the `HardwareInfo` block, matching the order `Proxy` writes them.
                    onCameraConnectFailed(hardwareInfo, data.readInt(), data.readString());
                    return true;
                }
                data.enforceInterface("com.xiaomi.dist.camera.kit.ICameraConnectionListener");
                if (data.readInt() != 0) {
                    hardwareInfo = HardwareInfo.CREATOR.createFromParcel(data);
                } else {
                    hardwareInfo = null;
                }
                onCameraDisconnected(hardwareInfo);
                return true;
            }
            data.enforceInterface("com.xiaomi.dist.camera.kit.ICameraConnectionListener");
            if (data.readInt() != 0) {
                hardwareInfo = HardwareInfo.CREATOR.createFromParcel(data);
            } else {
                hardwareInfo = null;
            }
            onCameraConnected(hardwareInfo);
            return true;
        }

        @Override  // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side wrapper around a remote binder. Each call writes the interface token, a
         * presence flag and the argument data into a pooled `Parcel`, then sends it.
         */
        private static class Proxy implements ICameraConnectionListener {
            private IBinder mRemote;
            /**
             * Shared by all proxies in the process; used only when `transact` returns false.
             */
            public static ICameraConnectionListener sDefaultImpl;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override  // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override  // com.xiaomi.dist.camera.kit.ICameraConnectionListener
            public void onCameraConnected(HardwareInfo hardwareInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.dist.camera.kit.ICameraConnectionListener");
                    // The presence flag lets the receiver tell a null argument apart from an
                    // object, because `writeToParcel` needs a non-null instance.
                    if (hardwareInfo != null) {
                        data.writeInt(1);
                        hardwareInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // With `FLAG_ONEWAY` and a null reply, the call returns without waiting for
                    // the remote handler. Only a false result from `transact` redirects the same
                    // call to the default implementation, when one is set.
                    if (this.mRemote.transact(TRANSACTION_onCameraConnected, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onCameraConnected(hardwareInfo);
                } finally {
                    // Returns the parcel to the pool on every path, including when `transact` or
                    // the fallback throws.
                    data.recycle();
                }
            }

            @Override  // com.xiaomi.dist.camera.kit.ICameraConnectionListener
            public void onCameraDisconnected(HardwareInfo hardwareInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.dist.camera.kit.ICameraConnectionListener");
                    if (hardwareInfo != null) {
                        data.writeInt(1);
                        hardwareInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onCameraDisconnected, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onCameraDisconnected(hardwareInfo);
                } finally {
                    data.recycle();
                }
            }

            @Override  // com.xiaomi.dist.camera.kit.ICameraConnectionListener
            public void onCameraConnectFailed(HardwareInfo hardwareInfo, int errorCode, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.dist.camera.kit.ICameraConnectionListener");
                    if (hardwareInfo != null) {
                        data.writeInt(1);
                        hardwareInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The error code and message must stay in this order after the `HardwareInfo`
                    // block, because `Stub.onTransact` reads them back in the same sequence.
                    data.writeInt(errorCode);
                    data.writeString(message);
                    if (this.mRemote.transact(TRANSACTION_onCameraConnectFailed, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onCameraConnectFailed(hardwareInfo, errorCode, message);
                } finally {
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "com.xiaomi.dist.camera.kit.ICameraConnectionListener";
            }
        }
    }

    /**
     * No-op implementation whose `asBinder` returns null. It suits `setDefaultImpl` or callers
     * that need a listener that ignores every event.
     */
    class Default implements ICameraConnectionListener {

        @Override  // com.xiaomi.dist.camera.kit.ICameraConnectionListener
        public void onCameraConnected(HardwareInfo hardwareInfo) throws RemoteException {
        }

        @Override  // com.xiaomi.dist.camera.kit.ICameraConnectionListener
        public void onCameraDisconnected(HardwareInfo hardwareInfo) throws RemoteException {
        }

        @Override  // com.xiaomi.dist.camera.kit.ICameraConnectionListener
        public void onCameraConnectFailed(HardwareInfo hardwareInfo, int errorCode, String message) throws RemoteException {
        }

        @Override  // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
