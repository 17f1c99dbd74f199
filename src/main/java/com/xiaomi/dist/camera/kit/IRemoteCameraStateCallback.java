/*
 * Carries camera connection state events (connected, disconnected, error) between processes over
 * Binder. A sender holds a Proxy, obtained through Stub.asInterface, which writes each call into a
 * Parcel and sends it one-way. The receiver subclasses Stub, whose onTransact reads the same
 * fields back in the same order and invokes its own implementation. Because every call is one-way,
 * no reply is read and the sender does not wait for the receiver. If a transaction reports false,
 * the Proxy hands the call to the process-wide default implementation registered once through
 * setDefaultImpl.
 */
package com.xiaomi.dist.camera.kit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.dist.hardware.data.HardwareInfo;

/**
 * Each callback identifies the camera by both its HardwareInfo, which may be null, and a camera id
 * string.
 */
public interface IRemoteCameraStateCallback extends IInterface {
    void onConnected(HardwareInfo hardwareInfo, String camId) throws RemoteException;

    void onDisconnected(HardwareInfo hardwareInfo, String camId) throws RemoteException;

    void onError(HardwareInfo hardwareInfo, String camId, int error, String errorMsg) throws RemoteException;


    /**
     * No-op implementation whose asBinder returns null, so it cannot be sent to another process;
     * it can serve as a default implementation or as a base that overrides only some callbacks.
     */
    class Default
            implements IRemoteCameraStateCallback {
        @Override
        public void onConnected(HardwareInfo hardwareInfo, String camId) throws RemoteException {  }

        @Override
        public void onDisconnected(HardwareInfo hardwareInfo, String camId) throws RemoteException {  }

        @Override
        public void onError(HardwareInfo hardwareInfo, String camId, int error, String errorMsg) throws RemoteException {  }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }


    /**
     * Receiving side: concrete subclasses implement the three callbacks, and Binder delivers
     * incoming transactions to onTransact, which decodes them and calls those methods.
     */
    abstract class Stub
            extends Binder
            implements IRemoteCameraStateCallback {
        /**
         * Interface token that the Proxy writes first and enforceInterface checks on receipt; both
         * ends must use the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.xiaomi.dist.camera.kit.IRemoteCameraStateCallback";
        /**
         * Transaction codes shared by Proxy and onTransact; changing a value on only one side
         * would route calls to the wrong method.
         */
        static final int TRANSACTION_onConnected = 1;
        static final int TRANSACTION_onDisconnected = 2;
        static final int TRANSACTION_onError = 3;


        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it when caller and receiver share a process.
            attachInterface(this, DESCRIPTOR);
        }


        /**
         * Returns null for a null binder and the object itself when the binder is local, so those
         * calls skip parceling; any other binder gets a new Proxy that marshals calls over it.
         */
        public static IRemoteCameraStateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
                if (iInterface != null && iInterface instanceof  IRemoteCameraStateCallback) {
                    return (IRemoteCameraStateCallback)iInterface;
                } else {
                    return new IRemoteCameraStateCallback.Stub.Proxy(obj);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IRemoteCameraStateCallback getDefaultImpl() {
            return IRemoteCameraStateCallback.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Can be set only once: a second call throws even when the argument is null, while a first
         * call with null stores nothing and returns false.
         */
        public static boolean setDefaultImpl(IRemoteCameraStateCallback sDefaultImpl) {
            if (IRemoteCameraStateCallback.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (sDefaultImpl != null) {
                IRemoteCameraStateCallback.Stub.Proxy.sDefaultImpl = sDefaultImpl;
                return true;
            }
            return false;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            HardwareInfo hardwareInfo;
            String camId;
            if (code == TRANSACTION_onConnected) {
                data.enforceInterface(DESCRIPTOR);
                // A leading int of 0 means the sender passed a null HardwareInfo; any other value
                // means a parcelled HardwareInfo follows.
                hardwareInfo = (0 != data.readInt()) ?
                        HardwareInfo.CREATOR.createFromParcel(data) : null;
                camId = data.readString();
                onConnected(hardwareInfo, camId);
                return true;
            } else if (code == TRANSACTION_onDisconnected) {
                data.enforceInterface(DESCRIPTOR);
                hardwareInfo = (0 != data.readInt()) ?
                        HardwareInfo.CREATOR.createFromParcel(data) : null;
                String disconnectedCamId = data.readString();
                onDisconnected(hardwareInfo, disconnectedCamId);
                return true;
            } else if (code == TRANSACTION_onError) {
                data.enforceInterface(DESCRIPTOR);
                hardwareInfo = (0 != data.readInt()) ?
                        HardwareInfo.CREATOR.createFromParcel(data) : null;
                camId = data.readString();
                // The error code and message follow the camera id, mirroring the write order in
                // the Proxy's onError.
                int error = data.readInt();
                String errorMsg = data.readString();
                onError(hardwareInfo, camId, error, errorMsg);
                return true;
            } else if (code == IBinder.INTERFACE_TRANSACTION) {
                // Answers the standard descriptor query so that remote callers can check which
                // interface this binder implements.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Sending side, used when the target binder lives in another process.
         */
        private static class Proxy
                implements IRemoteCameraStateCallback {
            /**
             * Fallback shared by all proxies of this interface, set through Stub.setDefaultImpl.
             */
            public static IRemoteCameraStateCallback sDefaultImpl;
            private IBinder mRemote;


            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onConnected(HardwareInfo hardwareInfo, String camId) throws RemoteException {
                // The parcel comes from the pool and is returned to it in finally, so it is
                // recycled even when transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (hardwareInfo != null) {
                        data.writeInt(1);
                        hardwareInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(camId);
                    // FLAG_ONEWAY sends without waiting and with no reply parcel. When transact
                    // returns false and a default implementation exists, the same call goes to
                    // that implementation instead; otherwise a false result is ignored.
                    if (!this.mRemote.transact(TRANSACTION_onConnected, data, null, FLAG_ONEWAY) &&
                            IRemoteCameraStateCallback.Stub.getDefaultImpl() != null) {
                        IRemoteCameraStateCallback.Stub.getDefaultImpl().onConnected(hardwareInfo, camId);
                            return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDisconnected(HardwareInfo hardwareInfo, String camId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (hardwareInfo != null) {
                        data.writeInt(1);
                        hardwareInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(camId);
                    if (!this.mRemote.transact(TRANSACTION_onDisconnected, data, null, FLAG_ONEWAY) &&
                            IRemoteCameraStateCallback.Stub.getDefaultImpl() != null) {
                        IRemoteCameraStateCallback.Stub.getDefaultImpl().onDisconnected(hardwareInfo, camId);
                            return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onError(HardwareInfo hardwareInfo, String camId, int error, String errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // Example: onError(null, "0", 2, "busy") writes the token, an int 0 for the
                    // missing HardwareInfo, then "0", 2 and "busy", which onTransact reads back in
                    // that order.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (hardwareInfo != null) {
                        data.writeInt(1);
                        hardwareInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(camId);
                    data.writeInt(error);
                    data.writeString(errorMsg);
                    if (!this.mRemote.transact(TRANSACTION_onError, data, null, FLAG_ONEWAY) &&
                            IRemoteCameraStateCallback.Stub.getDefaultImpl() != null) {
                        IRemoteCameraStateCallback.Stub.getDefaultImpl().onError(hardwareInfo, camId, error, errorMsg);
                            return;
                    }
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
