/*
 * Defines requests that control virtual camera usage (registering a usage-state callback, closing
 * a camera by id, adjusting a usage configuration) and carries them between processes over Binder.
 * Each Proxy call blocks until the remote Stub has run the method and written a reply, and
 * reply.readException then rethrows on the caller's side any exception the remote side reported.
 * Arguments go into a Parcel in a fixed order that onTransact reads back, and both sides share the
 * three transaction codes and the descriptor. A process-wide fallback, set once through
 * setDefaultImpl, takes over when transact returns false.
 */
package com.xiaomi.dist.camera.kit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface provided by virtual service
 */
public interface IVirtualCameraUsageController extends IInterface {
    /**
     * do register callback
     *
     * @param cb ICameraUsageStateCallback
     * @throws RemoteException if there's remote exception
     */
    void registerUsageStateChange(ICameraUsageStateCallback cb) throws RemoteException;

    /**
     * do close camera
     *
     * @param cameraId int
     * @throws RemoteException if there's remote exception
     */
    void closeCamera(int cameraId) throws RemoteException;

    /**
     * do adjust config
     *
     * @param config CameraUsageConfig
     * @throws RemoteException if there's remote exception
     */
    void adjustCameraConfig(CameraUsageConfig config) throws RemoteException;


    /**
     * Local-side stub dispatching binder transactions to this interface.
     */
    abstract class Stub extends Binder implements IVirtualCameraUsageController {
        /**
         * Token written first in every request and checked with enforceInterface before any
         * argument is read; it is also the key the Stub constructor registers under, which
         * asInterface uses for local lookups.
         */
        private static final String DESCRIPTOR = "com.xiaomi.dist.camera.kit.IVirtualCameraUsageController";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in a fixed order; client and service must
         * share the same numbering, or a call lands on the wrong method.
         */
        static final int TRANSACTION_registerUsageStateChange = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_closeCamera = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_adjustCameraConfig = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Gets default impl.
         *
         * @return IVirtualCameraUsageController which is sDefaultImpl
         */
        public static IVirtualCameraUsageController getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Sets default impl.
         *
         * @param impl the impl
         * @return boolean true|false
         */
        public static boolean setDefaultImpl(IVirtualCameraUsageController impl) {
            // The slot is set-once: any second call throws, including one with a null argument. A
            // null first argument returns false and leaves the slot empty.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }

            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }

            return false;
        }

        /**
         * Instantiates a new : Stub
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IVirtualCameraUsageController interface.
         *
         * @param obj instance
         * @return IVirtualCameraUsageController
         */
        public static IVirtualCameraUsageController asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process binder registered by a Stub is returned as-is, so calls skip
            // parceling; anything else is wrapped in a Proxy.
            if (((iin != null) && (iin instanceof IVirtualCameraUsageController))) {
                return ((IVirtualCameraUsageController) iin);
            }
            return new IVirtualCameraUsageController.Stub.Proxy(obj);
        }


        @Override
        public IBinder asBinder() {
            return (this);
        }

        /**
         * Dispatches an incoming transaction.
         *
         * @param code  the interface id.
         * @param data  the param data.
         * @param reply the call result.
         * @param flags flags
         * @return true for success, false for failure.
         * @throws RemoteException      rpc exception
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query so a client can check which
                    // interface this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return (true);
                }
                case TRANSACTION_registerUsageStateChange: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is turned back into an interface, so
                    // the service gets an object it can call back through.
                    ICameraUsageStateCallback client = ICameraUsageStateCallback.Stub
                            .asInterface(data.readStrongBinder());
                    this.registerUsageStateChange(client);
                    // writeNoException marks the reply as successful; the Proxy's readException
                    // consumes this header before returning.
                    reply.writeNoException();
                    return (true);
                }
                case TRANSACTION_closeCamera: {
                    data.enforceInterface(DESCRIPTOR);
                    int cameraId = data.readInt();
                    this.closeCamera(cameraId);
                    reply.writeNoException();
                    return (true);
                }
                case TRANSACTION_adjustCameraConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    CameraUsageConfig cameraUsageConfig;
                    // A leading int says whether a config follows. 0 means null was sent; any
                    // non-zero value means the parcelable's fields come next, and its CREATOR
                    // reads them.
                    if ((0 != data.readInt())) {
                        cameraUsageConfig = CameraUsageConfig.CREATOR.createFromParcel(data);
                    } else {
                        cameraUsageConfig = null;
                    }
                    this.adjustCameraConfig(cameraUsageConfig);
                    reply.writeNoException();
                    return (true);
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IVirtualCameraUsageController {
            /**
             * Target of every transaction; asBinder hands it out unchanged.
             */
            private IBinder mRemote;

            /**
             * One slot per process, shared by every proxy and set only through
             * Stub.setDefaultImpl.
             */
            public static IVirtualCameraUsageController sDefaultImpl;

            /**
             * Instantiates a new Proxy.
             *
             * @param remote IBinder
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return (mRemote);
            }

            /**
             * Gets interface descriptor.
             *
             * @return the string
             */
            public String getInterfaceDescriptor() {
                return (DESCRIPTOR);
            }

            @Override
            public void adjustCameraConfig(CameraUsageConfig config) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Null-marker encoding that matches onTransact: a null config sends only 0,
                    // otherwise 1 is followed by the config's own fields, written with no flags.
                    if ((config != null)) {
                        data.writeInt(1);
                        config.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 0 makes this a blocking two-way call that fills reply.
                    boolean status = mRemote.transact(Stub.TRANSACTION_adjustCameraConfig, data, reply, 0);
                    // When the remote side leaves the code unhandled, the fallback gets the call
                    // and the method returns before readException, because reply then holds
                    // nothing from the remote side.
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().adjustCameraConfig(config);
                        return;
                    }
                    // Reads the status header the Stub wrote; if the remote method threw, the
                    // matching exception is rethrown here.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool on every path, including when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void closeCamera(int cameraId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(cameraId);
                    boolean status = mRemote.transact(Stub.TRANSACTION_closeCamera, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().closeCamera(cameraId);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerUsageStateChange(ICameraUsageStateCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder; otherwise its binder is sent so
                    // the service can call it back from another process.
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean status = mRemote.transact(Stub.TRANSACTION_registerUsageStateChange, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().registerUsageStateChange(callback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Default class.
     */
    class Default implements IVirtualCameraUsageController {
        /**
         * Default
         *
         * @param config CameraUsageConfig
         * @throws RemoteException if there's remote exception
         */
        @Override
        public void adjustCameraConfig(CameraUsageConfig config) throws RemoteException {
            // default
        }

        /**
         * Default has no Binder behind it, so it returns null.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        /**
         * Default
         *
         * @param cameraId int
         * @throws RemoteException if there's remote exception
         */
        @Override
        public void closeCamera(int cameraId) throws RemoteException {
            // default
        }

        /**
         * Default
         *
         * @param cb ICameraUsageStateCallback
         * @throws RemoteException if there's remote exception
         */
        @Override
        public void registerUsageStateChange(ICameraUsageStateCallback cb) throws RemoteException {
            // default
        }
    }
}
