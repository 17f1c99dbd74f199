/*
 * Defines the binder callback through which a remote side reports a virtual camera device
 * connecting, disconnecting or failing, plus a stub that unpacks incoming transactions. For codes
 * 1 to 4, onTransact checks the interface token and reads arguments in the writer's order. It
 * wraps each device binder with VirtualCameraDevice.Stub.asInterface and calls the matching method
 * on this object as IpCameraManager.DeviceCallback.
 */
package com.xiaomi.vtcamera;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import camera.IpCameraManager;

public interface VirtualCameraDeviceCallback extends IInterface {
    void onConnect(VirtualCameraDevice device);

    void onDisconnect(VirtualCameraDevice device);

    void onError(VirtualCameraDevice device, int errorCode);

    public static abstract class CallbackStub extends Binder implements VirtualCameraDeviceCallback {
        public CallbackStub() {
            // Attaching the descriptor lets queryLocalInterface on this binder return the object
            // itself for callers in the same process.
            attachInterface(this, "com.xiaomi.vtcamera.IVirtualCameraDeviceCallback");
        }

        @Override // android.os.IInterface
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IpCameraManager.DeviceCallback deviceCallback;
            switch (code) {
                case 1:
                    // Arguments are read and discarded.
                    data.enforceInterface("com.xiaomi.vtcamera.IVirtualCameraDeviceCallback");
                    data.readInt();
                    data.readInt();
                    data.readInt();
                    // The presence flag comes before the Bundle, following the usual pattern for
                    // nullable parcelables: 0 means none was written.
                    if (data.readInt() != 0) {
                        Bundle.CREATOR.createFromParcel(data);
                    }
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.xiaomi.vtcamera.IVirtualCameraDeviceCallback");
                    // The cast requires the concrete subclass to implement
                    // IpCameraManager.DeviceCallback; otherwise it throws ClassCastException.
                    deviceCallback = (IpCameraManager.DeviceCallback) this;
                    deviceCallback.onConnect(VirtualCameraDevice.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 3:
                    // The device binder is read before the error code, and swapping the two reads
                    // would misparse the parcel.
                    data.enforceInterface("com.xiaomi.vtcamera.IVirtualCameraDeviceCallback");
                    ((IpCameraManager.DeviceCallback) this).onError(
                            VirtualCameraDevice.Stub.asInterface(data.readStrongBinder()),
                            data.readInt());
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.xiaomi.vtcamera.IVirtualCameraDeviceCallback");
                    deviceCallback = (IpCameraManager.DeviceCallback) this;
                    deviceCallback.onDisconnect(
                            VirtualCameraDevice.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // This answers the standard descriptor query without checking an interface token.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.xiaomi.vtcamera.IVirtualCameraDeviceCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
