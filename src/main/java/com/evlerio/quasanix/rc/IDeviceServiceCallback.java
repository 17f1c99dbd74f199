/*
 * Defines the cross-process callback contract through which a service reports a device list,
 * device additions and removals, and WOL device additions and removals, each carried as
 * ParcelDeviceData. On the calling side, Proxy writes each call into a Parcel headed by DESCRIPTOR
 * and sends it through the remote binder under a fixed transaction code. On the receiving side,
 * Stub.onTransact checks that token, reads the arguments back in the same order, and dispatches by
 * code to the abstract method a subclass implements. Stub.asInterface returns the local object
 * directly when caller and callee share a process, and wraps the binder in a Proxy otherwise.
 * Default is a do-nothing implementation.
 */
package com.evlerio.quasanix.rc;

import android.os.IInterface;
import android.os.RemoteException;

import com.evlerio.quasanix.common.aidl.ParcelDeviceData;

/**
 * 获取设备服务回调
 *
 */
public interface IDeviceServiceCallback extends IInterface
{
    /**
     * Interface token that Proxy writes first on every call and Stub checks with enforceInterface,
     * so both sides must use the identical string or the call is rejected; Stub also returns it
     * for INTERFACE_TRANSACTION queries.
     */
    String DESCRIPTOR = "com.evlerio.quasanix.rc.IDeviceServiceCallback";

    /**
     * Default implementation for IDeviceServiceCallback.
     */
    class Default implements IDeviceServiceCallback {

        /**
         * Default has no binder behind it, and each of its callbacks ignores its argument.
         */
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public void onServiceInform(ParcelDeviceData[] datas) throws RemoteException {
        }

        @Override
        public void onDeviceAdded(ParcelDeviceData device) throws RemoteException {
        }

        @Override
        public void onDeviceRemoved(ParcelDeviceData device) throws RemoteException {
        }

        @Override
        public void onWOLDeviceAdded(ParcelDeviceData device) throws RemoteException {
        }

        @Override
        public void onWOLDeviceRemoved(ParcelDeviceData device) throws RemoteException {
        }
    }

    /**
     * Nullable encoding shared by Proxy and Stub: an int 1 followed by the object's own data, or a
     * lone int 0 for null; writer and reader must stay in step or every later field is misread.
     */
    abstract class ParcelUtils {


        private static <T extends android.os.Parcelable> void writeNullableParcelable(android.os.Parcel parcel, T p, int flags) {
            if (p != null) {
                parcel.writeInt(1);
                p.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }

        /**
         * Consumes the marker int first; with 0 the creator is never called and null is returned,
         * so a null device sent by Proxy arrives as null.
         */
        private static <T> T readNullableParcelable(android.os.Parcel parcel, android.os.Parcelable.Creator<T> creator) {
            return (parcel.readInt() != 0) ? creator.createFromParcel(parcel) : null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements IDeviceServiceCallback {


        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Registers this object under DESCRIPTOR, which is what lets queryLocalInterface in
            // asInterface find it and skip parcels for same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.evlerio.quasanix.rc.IDeviceServiceCallback interface,
         * generating a proxy if needed.
         */
        public static IDeviceServiceCallback asInterface(android.os.IBinder obj)
        {
            // A null binder yields null rather than a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // A local object registered under the same descriptor is returned as is; any other
            // binder gets a Proxy, so calls then cross a process boundary.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IDeviceServiceCallback) {
                return ((IDeviceServiceCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return Stub.this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            // Only codes in the user call range carry the token; system codes such as
            // INTERFACE_TRANSACTION arrive without one and would fail this check.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onServiceInform: {
                    // Mirror of writeTypedArray in Proxy.onServiceInform; a null array written
                    // there comes back as null here.
                    onServiceInform(data.createTypedArray(ParcelDeviceData.CREATOR));
                    // Writes the status header that Proxy's readException consumes; it is only
                    // reached after the callback returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceAdded: {
                    onDeviceAdded(ParcelUtils.readNullableParcelable(data, ParcelDeviceData.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceRemoved: {
                    onDeviceRemoved(ParcelUtils.readNullableParcelable(data, ParcelDeviceData.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onWOLDeviceAdded: {
                    onWOLDeviceAdded(ParcelUtils.readNullableParcelable(data, ParcelDeviceData.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onWOLDeviceRemoved: {
                    onWOLDeviceRemoved(ParcelUtils.readNullableParcelable(data, ParcelDeviceData.CREATOR));
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to the Binder default, which handles the system codes it knows and
            // returns false otherwise.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION, which is 1, and must match on both sides; a peer
         * with different numbers would run the wrong callback.
         */
        static final int TRANSACTION_onServiceInform = 1;
        static final int TRANSACTION_onDeviceAdded = 2;
        static final int TRANSACTION_onDeviceRemoved = 3;
        static final int TRANSACTION_onWOLDeviceAdded = 4;
        static final int TRANSACTION_onWOLDeviceRemoved = 5;


        private static class Proxy implements IDeviceServiceCallback {

            /**
             * The binder of the receiving side; every call in this Proxy transacts on it.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onServiceInform(ParcelDeviceData[] datas) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in the finally block,
                // even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedArray(datas, 0);
                    // Flags 0 makes this a blocking call: it returns only after the receiving Stub
                    // has finished onTransact.
                    mRemote.transact(Stub.TRANSACTION_onServiceInform, _data, _reply, 0);
                    // Rethrows on this side an exception that the receiving side reported in the
                    // reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onWOLDeviceAdded(ParcelDeviceData device) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the 0 or 1 marker before the device so Stub's readNullableParcelable
                    // can restore null.
                    ParcelUtils.writeNullableParcelable(_data, device, 0);
                    mRemote.transact(Stub.TRANSACTION_onWOLDeviceAdded, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onWOLDeviceRemoved(ParcelDeviceData device) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    ParcelUtils.writeNullableParcelable(_data, device, 0);
                    mRemote.transact(Stub.TRANSACTION_onWOLDeviceRemoved, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceAdded(ParcelDeviceData device) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    ParcelUtils.writeNullableParcelable(_data, device, 0);
                    mRemote.transact(Stub.TRANSACTION_onDeviceAdded, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceRemoved(ParcelDeviceData device) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    ParcelUtils.writeNullableParcelable(_data, device, 0);
                    mRemote.transact(Stub.TRANSACTION_onDeviceRemoved, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


        }
    }

    /**
     * 服务返回的设备信息
     *
     * @param datas 设备列表
     */
    void onServiceInform(ParcelDeviceData[] datas) throws RemoteException;

    /**
     * 新发现设备返回
     *
     * @param device 设备信息
     */
    void onDeviceAdded(ParcelDeviceData device) throws RemoteException;

    /**
     * 新发现设备移除
     *
     * @param device 设备信息
     */
    void onDeviceRemoved(ParcelDeviceData device) throws RemoteException;

    /**
     * 把新发现设备当做是WOL设备添加
     *
     * @param device 设备信息
     */
    void onWOLDeviceAdded(ParcelDeviceData device) throws RemoteException;

    /**
     * 把设备从WOL中移除
     *
     * @param device 设备信息
     */
    void onWOLDeviceRemoved(ParcelDeviceData device) throws RemoteException;

}
