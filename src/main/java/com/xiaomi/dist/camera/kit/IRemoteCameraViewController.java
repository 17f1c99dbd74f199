/*
 * Defines the command channel a client uses to drive a camera in another process: list cameras,
 * open and close one by id and package name, request state callbacks, push a CameraViewState,
 * capture into a list of Surfaces and ask whether compose is supported. A client wraps the service
 * binder with Stub.asInterface and receives a Proxy that marshals each call into a Parcel. The
 * service subclasses Stub, whose onTransact unmarshals the fields in the same order and calls its
 * implementation. openCamera, closeCamera and doCameraStateCallback are one-way, so the client
 * does not wait for them. The other four calls are synchronous and read back a reply, which
 * carries any exception the service reports and, for getCameraList and isSupportCompose, the
 * result. If a transaction reports false, the call falls back to a default implementation
 * registered once through setDefaultImpl.
 */
package com.xiaomi.dist.camera.kit;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

import com.xiaomi.dist.hardware.data.HardwareInfo;

import java.util.List;

/**
 * Every method declares RemoteException, which is how a failed binder call surfaces to the caller.
 */
public interface IRemoteCameraViewController extends IInterface {
    String KEY_OUT_SURFACE_OPEN_OPTION = "key_out_surface_open_option";

    //Get Camera list
    List<HardwareInfo> getCameraList() throws RemoteException;

    //Open Camera with params
    void openCamera(String camId, String pkgName, Bundle params) throws RemoteException;


    //Close Camera
    void closeCamera(String camId, String pkgName) throws RemoteException;

    /**
     * Takes no arguments; the proxy sends only the interface token, one-way.
     */
    void doCameraStateCallback() throws RemoteException;

    //Control remote camera view
    void setCameraViewState(CameraViewState cameraViewState) throws RemoteException;

    //Capture image
    void takePicture(List<Surface> list) throws RemoteException;

    //Query whether support compose
    boolean isSupportCompose() throws RemoteException;

    /**
     * No-op implementation: getCameraList returns null, isSupportCompose returns false, and
     * asBinder returns null, so it cannot cross processes.
     */
    class Default
            implements IRemoteCameraViewController {

        @Override
        public List<HardwareInfo> getCameraList() throws RemoteException {
            return null;
        }

        @Override
        public void openCamera(String camId, String pkgName, Bundle bundle) throws RemoteException {
        }

        @Override
        public void closeCamera(String camId, String pkgName) throws RemoteException {
        }

        @Override
        public void doCameraStateCallback() throws RemoteException {
        }

        @Override
        public void setCameraViewState(CameraViewState cameraViewState) throws RemoteException {
        }

        @Override
        public void takePicture(List<Surface> list) throws RemoteException {
        }

        @Override
        public boolean isSupportCompose() throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }


    abstract class Stub
            extends Binder
            implements IRemoteCameraViewController {
        /**
         * Token that every proxy call writes first and enforceInterface verifies; both sides must
         * agree on it.
         */
        private static final String DESCRIPTOR = "com.xiaomi.dist.camera.kit.IRemoteCameraViewController";
        /**
         * Codes 1 to 7 are declared in alphabetical order rather than by value. Proxy and
         * onTransact must use the same value for each method, and each value must stay unique.
         */
        static final int TRANSACTION_closeCamera = 3;
        static final int TRANSACTION_doCameraStateCallback = 4;
        static final int TRANSACTION_getCameraList = 1;
        static final int TRANSACTION_isSupportCompose = 5;
        static final int TRANSACTION_openCamera = 2;
        static final int TRANSACTION_setCameraViewState = 6;
        static final int TRANSACTION_takePicture = 7;


        public Stub() {
            // Lets asInterface find this object through queryLocalInterface when the caller is in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }


        /**
         * A null binder gives null, and a same-process binder gives the Stub itself, so those
         * calls run directly. Any other binder is wrapped in a new Proxy.
         */
        public static IRemoteCameraViewController asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
                if (iInterface != null && iInterface instanceof  IRemoteCameraViewController) {
                    return (IRemoteCameraViewController)iInterface;
                } else {
                    return new IRemoteCameraViewController.Stub.Proxy(obj);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IRemoteCameraViewController getDefaultImpl() {
            return IRemoteCameraViewController.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Single assignment: a second call throws IllegalStateException even with a null argument,
         * and a null first call stores nothing and returns false.
         */
        public static boolean setDefaultImpl(IRemoteCameraViewController sDefaultImpl) {
            if (IRemoteCameraViewController.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (sDefaultImpl != null) {
                IRemoteCameraViewController.Stub.Proxy.sDefaultImpl = sDefaultImpl;
                return true;
            }
            return false;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            String pkgName;
            String camId;
            if (code == TRANSACTION_getCameraList) {
                data.enforceInterface(DESCRIPTOR);
                List<HardwareInfo> cameraList = getCameraList();
                // writeNoException must come before the result because the Proxy calls
                // readException before it reads the list.
                reply.writeNoException();
                reply.writeTypedList(cameraList);
                return true;
            } else if (code == TRANSACTION_openCamera) {
                data.enforceInterface(DESCRIPTOR);
                camId = data.readString();
                pkgName = data.readString();
                // An int flag of 0 means the caller passed a null Bundle; otherwise the Bundle
                // body follows.
                Bundle params = (0 != data.readInt()) ?
                        Bundle.CREATOR.createFromParcel(data) : null;
                openCamera(camId, pkgName, params);
                // One-way call, so nothing is written to reply.
                return true;
            } else if (code == TRANSACTION_closeCamera) {
                data.enforceInterface(DESCRIPTOR);
                camId = data.readString();
                pkgName = data.readString();
                closeCamera(camId, pkgName);
                return true;
            } else if (code == TRANSACTION_doCameraStateCallback) {
                data.enforceInterface(DESCRIPTOR);
                doCameraStateCallback();
                return true;
            } else if (code == TRANSACTION_setCameraViewState) {
                data.enforceInterface(DESCRIPTOR);
                // Uses the same null-flag convention as the Bundle in openCamera, here for a
                // CameraViewState.
                CameraViewState cameraViewState = (0 != data.readInt()) ?
                        CameraViewState.CREATOR.createFromParcel(data) :
                        null;
                setCameraViewState(cameraViewState);
                // Only the success marker is written; the Proxy consumes it through readException
                // and expects nothing after it.
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_takePicture) {
                data.enforceInterface(DESCRIPTOR);
                // Rebuilds the Surface list that the Proxy wrote with writeTypedList.
                List<Surface> surfaces = data.createTypedArrayList(Surface.CREATOR);
                takePicture(surfaces);
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_isSupportCompose) {
                data.enforceInterface(DESCRIPTOR);
                boolean supportCompose = isSupportCompose();
                reply.writeNoException();
                // Booleans travel as ints: 1 for true and 0 for false.
                reply.writeInt(supportCompose ? 1 : 0);
                return true;
            } else if (code == IBinder.INTERFACE_TRANSACTION) {
                // Reply to the standard descriptor query.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Unrecognized codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Client-side implementation that forwards every call over mRemote.
         */
        private static class Proxy
                implements IRemoteCameraViewController {
            /**
             * Default implementation shared by all proxies of this interface; it is used only when
             * a transaction returns false.
             */
            public static IRemoteCameraViewController sDefaultImpl;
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
            public List<HardwareInfo> getCameraList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flag 0 makes the call synchronous, so reply holds the service's answer once
                    // transact returns. If transact returns false and a default implementation
                    // exists, that implementation's answer is returned instead.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getCameraList, data, reply, 0) &&
                            IRemoteCameraViewController.Stub.getDefaultImpl() != null) {
                        return IRemoteCameraViewController.Stub.getDefaultImpl().getCameraList();
                    }
                    // Rethrows on this side any exception the service reported in the reply
                    // header, before any result is read.
                    reply.readException();
                    // Reads the list the service wrote with writeTypedList.
                    return reply.createTypedArrayList(HardwareInfo.CREATOR);
                } finally {
                    // Both parcels go back to the pool on every path, including early returns and
                    // exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void openCamera(String camId, String pkgName, Bundle extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(camId);
                    data.writeString(pkgName);
                    if (extra != null) {
                        data.writeInt(1);
                        extra.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way: reply is null, so transact does not wait for openCamera to finish,
                    // and no result or exception comes back.
                    if (!this.mRemote.transact(Stub.TRANSACTION_openCamera, data, null, FLAG_ONEWAY) &&
                            IRemoteCameraViewController.Stub.getDefaultImpl() != null) {
                        IRemoteCameraViewController.Stub.getDefaultImpl().openCamera(camId, pkgName, extra);
                            return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void closeCamera(String camId, String pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(camId);
                    data.writeString(pkgName);
                    if (!this.mRemote.transact(Stub.TRANSACTION_closeCamera, data, null, FLAG_ONEWAY) &&
                            IRemoteCameraViewController.Stub.getDefaultImpl() != null) {
                        IRemoteCameraViewController.Stub.getDefaultImpl().closeCamera(camId, pkgName);
                            return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void doCameraStateCallback() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_doCameraStateCallback, data, null, FLAG_ONEWAY) &&
                            IRemoteCameraViewController.Stub.getDefaultImpl() != null) {
                        IRemoteCameraViewController.Stub.getDefaultImpl().doCameraStateCallback();
                            return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setCameraViewState(CameraViewState cameraViewState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (cameraViewState != null) {
                        data.writeInt(1);
                        cameraViewState.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Synchronous even though it has no result, so the caller waits until the
                    // service has handled the state and receives any exception it reported.
                    if (!this.mRemote.transact(Stub.TRANSACTION_setCameraViewState, data, reply, 0) &&
                            IRemoteCameraViewController.Stub.getDefaultImpl() != null) {
                        IRemoteCameraViewController.Stub.getDefaultImpl().setCameraViewState(cameraViewState);
                            return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void takePicture(List<Surface> surfaces) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Example: a list of two Surfaces is written as a count of 2 followed by each
                    // Surface, and onTransact reads it back with createTypedArrayList.
                    data.writeTypedList(surfaces);
                    if (!this.mRemote.transact(Stub.TRANSACTION_takePicture, data, reply, 0) &&
                            IRemoteCameraViewController.Stub.getDefaultImpl() != null) {
                        IRemoteCameraViewController.Stub.getDefaultImpl().takePicture(surfaces);
                            return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupportCompose() throws RemoteException {
                // Stays false when the reply int is 0; any nonzero value makes it true.
                boolean supportCompose = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_isSupportCompose, data, reply, 0) &&
                            IRemoteCameraViewController.Stub.getDefaultImpl() != null) {
                        return IRemoteCameraViewController.Stub.getDefaultImpl().isSupportCompose();
                    }
                    reply.readException();
                    if (0 != reply.readInt()) {
                        supportCompose = true;
                    }
                    return supportCompose;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
