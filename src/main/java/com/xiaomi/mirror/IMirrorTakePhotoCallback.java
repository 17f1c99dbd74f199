/*
 * Tells the implementing process whether taking a photo is enabled for a given string id, through
 * onTakePhotoChanged. A receiver extends Stub and passes out its IBinder. A sender wraps it with
 * Stub.asInterface and calls the method. Across processes, the Proxy writes the token, the id and
 * the flag and sends transaction 1 one-way, and Stub.onTransact checks the token, reads the values
 * back in that order and calls the receiver.
 */
package com.xiaomi.mirror;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMirrorTakePhotoCallback extends IInterface {
    String DESCRIPTOR = "com.xiaomi.mirror.IMirrorTakePhotoCallback";

    void onTakePhotoChanged(String id, boolean enabled) throws RemoteException;

    public static abstract class Stub extends Binder implements IMirrorTakePhotoCallback {
        static final int TRANSACTION_onTakePhotoChanged = 1;

        public Stub() {
            // Registers under DESCRIPTOR so a same-process asInterface call returns this object
            // instead of a Proxy.
            attachInterface(this, IMirrorTakePhotoCallback.DESCRIPTOR);
        }

        public static IMirrorTakePhotoCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(IMirrorTakePhotoCallback.DESCRIPTOR);
            // Only a local object that really implements this interface is returned directly;
            // every other binder is wrapped in a Proxy.
            return (localInterface == null || !(localInterface instanceof IMirrorTakePhotoCallback)) ? new Proxy(binder) : (IMirrorTakePhotoCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // User call codes must start with this interface's token; enforceInterface throws if
            // it does not match.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IMirrorTakePhotoCallback.DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(IMirrorTakePhotoCallback.DESCRIPTOR);
                return true;
            } else if (code != 1) {
                // Codes other than 1 and INTERFACE_TRANSACTION fall through to Binder's own
                // handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                // The flag is read as an int, so any nonzero value counts as true. For example, 1
                // gives true, 0 gives false, and 2 would also give true.
                onTakePhotoChanged(data.readString(), data.readInt() != 0);
                return true;
            }
        }

        public static class Proxy implements IMirrorTakePhotoCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IMirrorTakePhotoCallback.DESCRIPTOR;
            }

            public void onTakePhotoChanged(String id, boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IMirrorTakePhotoCallback.DESCRIPTOR);
                    data.writeString(id);
                    // Parcel has no plain boolean field here, so true goes out as 1 and false as
                    // 0, matching the nonzero test in onTransact.
                    data.writeInt(enabled ? 1 : 0);
                    // One-way: transact returns once the data is queued, without a reply, and
                    // errors in the receiver are not reported back.
                    this.mRemote.transact(TRANSACTION_onTakePhotoChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation with a null binder, usable only within the calling process.
     */
    public static class Default implements IMirrorTakePhotoCallback {
        @Override // com.xiaomi.mirror.IMirrorTakePhotoCallback
        public void onTakePhotoChanged(String id, boolean enabled) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
