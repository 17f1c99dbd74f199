/*
 * Defines a one-method binder service that registers a device callback under two strings. Its
 * client proxy packs the arguments into a parcel and sends them as transaction 1 without waiting
 * for a reply.
 */
package com.xiaomi.vtcamera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VirtualCameraManagerService extends IInterface
{
    void  registerCallback(String appId, String sbParam, VirtualCameraDeviceCallback callback) throws RemoteException;

    public static abstract class ManagerServiceStub extends Binder
            implements VirtualCameraManagerService {
        public static final int DEFAULT_CODE = 0;

        public static final class ManagerServiceProxy implements VirtualCameraManagerService {

            public IBinder mRemote;

            public ManagerServiceProxy(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            @Override
            public final void registerCallback(String appId, String sbParam,
                            VirtualCameraDeviceCallback callback) throws RemoteException {
                Parcel data;
                data = Parcel.obtain();
                try {
                    // The token must match the descriptor the service's stub enforces, or the call
                    // is rejected there.
                    data.writeInterfaceToken("com.xiaomi.vtcamera.IVirtualCameraManagerService");
                    data.writeString(appId);
                    data.writeString(sbParam);
                    // The callback must be a CallbackStub or this throws ClassCastException; its
                    // binder lets the service call back.
                    data.writeStrongBinder((VirtualCameraDeviceCallback.CallbackStub) callback);
                
                    // One-way call, no reply parcel.
                    if (!this.mRemote.transact(1, data, null, IBinder.FLAG_ONEWAY)) {
                        int code = DEFAULT_CODE;
                    }
                } finally {
                    // Recycling in finally returns the parcel even when a write or transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
