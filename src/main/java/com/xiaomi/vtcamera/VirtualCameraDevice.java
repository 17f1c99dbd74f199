/*
 * Declares the Binder contract for a remote virtual camera device, together with a client-side
 * proxy that turns each call into a Parcel transaction. Stub.asInterface converts an IBinder into
 * a VirtualCameraDevice. It returns the object itself when that object lives in the caller's
 * process, and a Proxy2 otherwise. Each proxy method writes the interface descriptor and then its
 * arguments, and sends a transaction with its own code. It then rethrows any exception written
 * into the reply and recycles both parcels. The descriptor and the transaction codes must match
 * what the receiving Binder reads.
 */
package com.xiaomi.vtcamera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

import java.util.List;

public interface VirtualCameraDevice extends IInterface {
    void configureOutputStreams(List<StreamConfiguration> configurations) throws RemoteException;

    void startRepeating(List<Surface> surfaces) throws RemoteException;

    void stopRepeating() throws RemoteException;

    String getDeviceInfo() throws RemoteException;

    void disconnect() throws RemoteException;

    public static abstract class Stub extends Binder implements VirtualCameraDevice {
        /**
         * A flag value of 0 requests an ordinary two-way call that blocks until the reply parcel
         * is filled.
         */
        public static final int DEFAULT_FLAGS = 0;

        public static VirtualCameraDevice asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy, so callers must null-check the
            // result.
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns the local object only when the binder belongs to this
            // process and was attached under this descriptor. A remote binder gives null and falls
            // through to the proxy.
            IInterface iInterface = binder.queryLocalInterface(
                    "com.xiaomi.vtcamera.IVirtualCameraDevice");
            if (iInterface == null || !(iInterface instanceof VirtualCameraDevice)) {
                return new Proxy2(binder);
            }
            return (VirtualCameraDevice) iInterface;
        }

        /**
         * Wraps a remote IBinder. Every call blocks the calling thread until the other process
         * replies, so a slow peer stalls the caller.
         */
        public static final class Proxy2 implements VirtualCameraDevice {
            public IBinder remote;

            public Proxy2(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void configureOutputStreams(List<StreamConfiguration> list) throws RemoteException {
                // The first parcel carries the request and the second receives the reply. Both
                // come from the Parcel pool and go back to it in the finally block, even when
                // transact or readException throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The interface token lets the receiving side check that the request targets
                    // this descriptor before it reads any arguments.
                    obtain.writeInterfaceToken("com.xiaomi.vtcamera.IVirtualCameraDevice");
                    // writeTypedList writes the element count and then each element's Parcelable
                    // fields, so the receiver must read them back in the same order. A null list
                    // is written as count -1.
                    obtain.writeTypedList(list);
                    if (!this.remote.transact(2, obtain, obtain2, DEFAULT_FLAGS)) {
                        int defaultFlags = Stub.DEFAULT_FLAGS;
                    }
                    // readException rethrows an exception that the remote side wrote into the
                    // reply, so remote failures surface in the caller's process.
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void startRepeating(List<Surface> list) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.vtcamera.IVirtualCameraDevice");
                    obtain.writeTypedList(list);
                    // Transaction code 10 selects startRepeating on the receiving side. Surfaces
                    // are Parcelable, so each one is flattened into the request.
                    if (!this.remote.transact(10, obtain, obtain2, DEFAULT_FLAGS)) {
                        int defaultFlags = Stub.DEFAULT_FLAGS;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void stopRepeating() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.vtcamera.IVirtualCameraDevice");
                    obtain.writeTypedList(null);
                    if (!this.remote.transact(11, obtain, obtain2, DEFAULT_FLAGS)) {
                        int defaultFlags = Stub.DEFAULT_FLAGS;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final String getDeviceInfo() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.vtcamera.IVirtualCameraDevice");
                    // No arguments follow the token. The reply holds the exception status first
                    // and then the string, which is why readException must run before readString.
                    if (!this.remote.transact(1, obtain, obtain2, DEFAULT_FLAGS)) {
                        int defaultFlags = Stub.DEFAULT_FLAGS;
                    }
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void disconnect() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.vtcamera.IVirtualCameraDevice");
                    // No payload is sent. A normal return means only that the remote side wrote no
                    // exception.
                    if (!this.remote.transact(12, obtain, obtain2, DEFAULT_FLAGS)) {
                        int defaultFlags = Stub.DEFAULT_FLAGS;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
