/*
 * Defines a binder IPC contract for remote file operations keyed by a device id string, in three
 * parts: a server-side Stub that unpacks incoming parcels and calls the abstract methods, a
 * client-side Proxy that packs arguments and sends them, and a Default whose methods do nothing.
 * Every Proxy method writes the interface token and then its arguments in parameter order, and
 * sends them one-way with no reply parcel. Results can therefore only come back through the
 * ResultReceiver or listener binders passed in. Stub.onTransact must read fields in exactly the
 * order Proxy writes them, with each nullable parcelable preceded by an int flag of 1 or 0. A
 * process-wide fallback implementation, set once through Stub.setDefaultImpl, is called by a Proxy
 * whenever transact reports false.
 */
package com.xiaomi.dist.file.client.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.ResultReceiver;

import com.xiaomi.dist.file.client.common.model.DeviceFilter;
import com.xiaomi.dist.file.client.common.model.QueryParams;
import com.xiaomi.dist.file.client.common.model.SearchParams;

/**
 * Every method returns void and may throw RemoteException, and each has a matching transaction
 * code in Stub. Any outcome reaches the caller asynchronously, through a ResultReceiver or a
 * listener binder in the arguments, never through a return value.
 */
public interface IDistFileClientKit extends IInterface {
    /**
     * The listener crosses the process boundary as a binder, so the callee gets a handle it can
     * call back on rather than a copy.
     */
    void connect(String deviceId, IConnectionListener listener) throws RemoteException;

    /**
     * Takes only the device id, the same first argument connect takes.
     */
    void disconnect(String deviceId) throws RemoteException;

    /**
     * The filter may be null; on the wire it is preceded by a presence flag so the receiving side
     * can tell null from an empty filter.
     */
    void addDeviceStateListener(DeviceFilter deviceFilter, IDeviceStateListener listener) throws RemoteException;

    /**
     * Carries only the listener binder, with no filter and no device id.
     */
    void removeDeviceStateListener(IDeviceStateListener listener) throws RemoteException;

    /**
     * Both arguments may be null, and each gets its own presence flag on the wire.
     */
    void getDeviceList(DeviceFilter deviceFilter, ResultReceiver resultReceiver) throws RemoteException;

    void list(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException;

    /**
     * File content is passed as a ParcelFileDescriptor rather than as bytes in the parcel; size
     * travels as a long and option as an int, neither checked here. cancelUpload takes the same
     * deviceId and taskId pair.
     */
    void upload(String deviceId, String path, ParcelFileDescriptor parcelFileDescriptor, String taskId, long size, IFileOperationProgressListener listener, int option) throws RemoteException;

    void cancelUpload(String deviceId, String taskId) throws RemoteException;

    /**
     * Same argument shape and wire layout as upload, in the same order, with its own transaction
     * code.
     */
    void download(String deviceId, String path, ParcelFileDescriptor parcelFileDescriptor, String taskId, long size, IFileOperationProgressListener listener, int option) throws RemoteException;

    /**
     * Same two-string shape as cancelUpload and cancelCopy; only the transaction code tells them
     * apart.
     */
    void cancelDownload(String deviceId, String taskId) throws RemoteException;

    void mkdir(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException;

    void rmdir(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException;

    void delete(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException;

    /**
     * path and newName are both strings, so only their position distinguishes them on the wire.
     */
    void rename(String deviceId, String path, String newName, ResultReceiver resultReceiver) throws RemoteException;

    /**
     * sourcePath and targetPath are both strings; swapping them at a call site compiles and
     * transmits without any error.
     */
    void move(String deviceId, String sourcePath, String targetPath, ResultReceiver resultReceiver) throws RemoteException;

    void exists(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException;

    void getMd5(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException;

    void getMediaURL(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException;

    void removeDirectory(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException;

    /**
     * Unlike most operations, copy takes no ResultReceiver; the listener binder is its only route
     * back to the caller.
     */
    void copy(String deviceId, String sourcePath, String targetPath, String taskId, IFileOperationProgressListener listener) throws RemoteException;

    void cancelCopy(String deviceId, String taskId) throws RemoteException;

    void getSharePathInfo(String deviceId, ResultReceiver resultReceiver) throws RemoteException;

    /**
     * type is passed through as a raw int with no range check on either side.
     */
    void initSearch(String deviceId, int type, ResultReceiver resultReceiver) throws RemoteException;

    void search(String deviceId, SearchParams searchParams, ResultReceiver resultReceiver) throws RemoteException;

    /**
     * width and height are raw ints sent unchecked, ahead of the receiver's presence flag.
     */
    void getThumbnail(String deviceId, String path, int width, int height, ResultReceiver resultReceiver) throws RemoteException;

    /**
     * queryParams may be null; like search, it uses two presence flags, one for the params and one
     * for the receiver.
     */
    void queryTypeDbPage(String deviceId, QueryParams queryParams, ResultReceiver resultReceiver) throws RemoteException;

    /**
     * Server-side base: a service subclasses Stub, implements the interface methods, and hands the
     * Stub out as its binder. Incoming calls arrive in onTransact, which decodes each one and
     * calls the subclass's method on the binder thread that received it.
     */
    public static abstract class Stub extends Binder implements IDistFileClientKit {
        /**
         * Written first into every outgoing parcel and checked by enforceInterface on arrival; it
         * is also the answer to an interface-name query. Both ends must use exactly this string or
         * every call is rejected.
         */
        private static final java.lang.String DESCRIPTOR = "com.xiaomi.dist.file.client.common.IDistFileClientKit";
        /**
         * One code per method, covering 1 to 26 with no gaps. Proxy sends them and onTransact
         * switches on them, so both sides must agree. Renumbering on one side only would run a
         * different method on the other, with arguments read from a parcel laid out for the wrong
         * call.
         */
        static final int TRANSACTION_addDeviceStateListener = 3;
        static final int TRANSACTION_cancelCopy = 21;
        static final int TRANSACTION_cancelDownload = 10;
        static final int TRANSACTION_cancelUpload = 8;
        static final int TRANSACTION_connect = 1;
        static final int TRANSACTION_copy = 20;
        static final int TRANSACTION_delete = 13;
        static final int TRANSACTION_disconnect = 2;
        static final int TRANSACTION_download = 9;
        static final int TRANSACTION_exists = 16;
        static final int TRANSACTION_getDeviceList = 5;
        static final int TRANSACTION_getMd5 = 17;
        static final int TRANSACTION_getMediaURL = 18;
        static final int TRANSACTION_getSharePathInfo = 22;
        static final int TRANSACTION_getThumbnail = 25;
        static final int TRANSACTION_initSearch = 23;
        static final int TRANSACTION_list = 6;
        static final int TRANSACTION_mkdir = 11;
        static final int TRANSACTION_move = 15;
        static final int TRANSACTION_queryTypeDbPage = 26;
        static final int TRANSACTION_removeDeviceStateListener = 4;
        static final int TRANSACTION_removeDirectory = 19;
        static final int TRANSACTION_rename = 14;
        static final int TRANSACTION_rmdir = 12;
        static final int TRANSACTION_search = 24;
        static final int TRANSACTION_upload = 7;

        /**
         * Turns a raw binder into something callable. null gives null. If the binder lives in this
         * process and has a local IDistFileClientKit registered under DESCRIPTOR, that object is
         * returned, so calls become plain Java calls with no parceling. Otherwise a new Proxy
         * wraps the binder on each call.
         */
        public static IDistFileClientKit asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            java.lang.String descriptor = DESCRIPTOR;
            IInterface localInterface = binder.queryLocalInterface(descriptor);
            // A local object registered under the same descriptor but of another type also falls
            // through to a Proxy instead of causing a bad cast.
            if (localInterface == null || !(localInterface instanceof IDistFileClientKit)) {
                return new Proxy(binder);
            }
            // Same-process path: the cast is safe because the instanceof check above passed.
            return (IDistFileClientKit) localInterface;
        }

        /**
         * Registers this object as the local interface for DESCRIPTOR, which is what lets
         * asInterface in the same process skip the Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A Stub is itself the Binder, so it returns itself.
         */
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Used only by the addDeviceStateListener case; every other case decodes its
            // parcelables inline.
            DeviceFilter deviceFilter = null;
            // The interface-name query is answered in the else branch below; every other code goes
            // through the switch.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_connect:
                        // enforceInterface rejects a parcel whose token is not DESCRIPTOR before
                        // any argument is read. It also consumes the token, so the next read
                        // starts at the first argument.
                        data.enforceInterface(DESCRIPTOR);
                        // Reads a string and then a strong binder, mirroring Proxy.connect; the
                        // binder is wrapped back into a listener interface.
                        connect(data.readString(), IConnectionListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case TRANSACTION_disconnect:
                        data.enforceInterface(DESCRIPTOR);
                        disconnect(data.readString());
                        return true;
                    case TRANSACTION_addDeviceStateListener:
                        data.enforceInterface(DESCRIPTOR);
                        // A flag of 0 means the sender had null and wrote no filter bytes, so
                        // deviceFilter stays null and the next read is the listener binder.
                        if (data.readInt() != 0) {
                            deviceFilter = DeviceFilter.CREATOR.createFromParcel(data);
                        }
                        // The listener is read after the filter, matching the write order in
                        // Proxy.addDeviceStateListener.
                        addDeviceStateListener(deviceFilter, IDeviceStateListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case TRANSACTION_removeDeviceStateListener:
                        data.enforceInterface(DESCRIPTOR);
                        removeDeviceStateListener(IDeviceStateListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case TRANSACTION_getDeviceList:
                        data.enforceInterface(DESCRIPTOR);
                        // Two flags are read in turn. For example, with a null filter and a
                        // present receiver the parcel holds 0, then 1, then the receiver. Reading
                        // the 0 yields null without consuming further bytes, so the second readInt
                        // lands on the receiver's flag.
                        getDeviceList(data.readInt() != 0 ? DeviceFilter.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                        return true;
                    case TRANSACTION_list:
                        data.enforceInterface(DESCRIPTOR);
                        // Layout is deviceId, path, receiver flag, then receiver if the flag is 1.
                        list(data.readString(), data.readString(), data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                        return true;
                    case TRANSACTION_upload:
                        data.enforceInterface(DESCRIPTOR);
                        // Upload layout: deviceId, path, descriptor flag plus descriptor, taskId,
                        // a long size (for example 4096 read as 8 bytes), the listener binder, and
                        // a trailing int option. Reading size as an int instead would shift every
                        // later field.
                        upload(data.readString(), data.readString(), data.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(data) : null, data.readString(), data.readLong(), IFileOperationProgressListener.Stub.asInterface(data.readStrongBinder()), data.readInt());
                        return true;
                    case TRANSACTION_cancelUpload:
                        data.enforceInterface(DESCRIPTOR);
                        // Two strings, deviceId then taskId.
                        cancelUpload(data.readString(), data.readString());
                        return true;
                    case TRANSACTION_download:
                        data.enforceInterface(DESCRIPTOR);
                        // Same layout as upload; only the transaction code selects download.
                        download(data.readString(), data.readString(), data.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(data) : null, data.readString(), data.readLong(), IFileOperationProgressListener.Stub.asInterface(data.readStrongBinder()), data.readInt());
                        return true;
                    case TRANSACTION_cancelDownload:
                        data.enforceInterface(DESCRIPTOR);
                        // Same two-string layout as cancelUpload.
                        cancelDownload(data.readString(), data.readString());
                        return true;
                    case TRANSACTION_mkdir:
                        data.enforceInterface(DESCRIPTOR);
                        // mkdir, rmdir, delete, exists, getMd5, getMediaURL and removeDirectory
                        // all share this layout: two strings, then a flagged receiver.
                        mkdir(data.readString(), data.readString(), data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                        return true;
                    case TRANSACTION_rmdir:
                        data.enforceInterface(DESCRIPTOR);
                        rmdir(data.readString(), data.readString(), data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                        return true;
                    case TRANSACTION_delete:
                        data.enforceInterface(DESCRIPTOR);
                        delete(data.readString(), data.readString(), data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                        return true;
                    case TRANSACTION_rename:
                        data.enforceInterface(DESCRIPTOR);
                        // Three strings in the order deviceId, path, newName, then a flagged
                        // receiver.
                        rename(data.readString(), data.readString(), data.readString(), data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                        return true;
                    case TRANSACTION_move /* 15 */:
                        data.enforceInterface(DESCRIPTOR);
                        // Three strings in the order deviceId, sourcePath, targetPath, then a
                        // flagged receiver.
                        move(data.readString(), data.readString(), data.readString(), data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                        return true;
                    case TRANSACTION_exists /* 16 */:
                        data.enforceInterface(DESCRIPTOR);
                        exists(data.readString(), data.readString(), data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                        return true;
                    case TRANSACTION_getMd5 /* 17 */:
                        data.enforceInterface(DESCRIPTOR);
                        getMd5(data.readString(), data.readString(), data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                        return true;
                    case TRANSACTION_getMediaURL /* 18 */:
                        data.enforceInterface(DESCRIPTOR);
                        getMediaURL(data.readString(), data.readString(), data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                        return true;
                    case TRANSACTION_removeDirectory /* 19 */:
                        data.enforceInterface(DESCRIPTOR);
                        removeDirectory(data.readString(), data.readString(), data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                        return true;
                    case TRANSACTION_copy /* 20 */:
                        data.enforceInterface(DESCRIPTOR);
                        // Four strings (deviceId, sourcePath, targetPath, taskId) and then a
                        // listener binder; there is no receiver flag here.
                        copy(data.readString(), data.readString(), data.readString(), data.readString(), IFileOperationProgressListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case TRANSACTION_cancelCopy /* 21 */:
                        data.enforceInterface(DESCRIPTOR);
                        // Two strings, the same shape as the other cancel calls.
                        cancelCopy(data.readString(), data.readString());
                        return true;
                    case TRANSACTION_getSharePathInfo /* 22 */:
                        data.enforceInterface(DESCRIPTOR);
                        // Only the device id and a flagged receiver.
                        getSharePathInfo(data.readString(), data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                        return true;
                    case TRANSACTION_initSearch /* 23 */:
                        data.enforceInterface(DESCRIPTOR);
                        // Both the type and the receiver flag are ints, so position alone
                        // separates them. For example, type 2 with a present receiver arrives as 2
                        // and then 1.
                        initSearch(data.readString(), data.readInt(), data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                        return true;
                    case TRANSACTION_search /* 24 */:
                        data.enforceInterface(DESCRIPTOR);
                        // Two flagged parcelables in a row: SearchParams, then the receiver.
                        search(data.readString(), data.readInt() != 0 ? SearchParams.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                        return true;
                    case TRANSACTION_getThumbnail /* 25 */:
                        data.enforceInterface(DESCRIPTOR);
                        // Reads width, then height, then the receiver flag. For example, 320x240
                        // with a receiver present arrives as the ints 320, 240 and 1.
                        getThumbnail(data.readString(), data.readString(), data.readInt(), data.readInt(), data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                        return true;
                    case TRANSACTION_queryTypeDbPage /* 26 */:
                        data.enforceInterface(DESCRIPTOR);
                        // Same two-flag pattern as search, with QueryParams in the first slot.
                        queryTypeDbPage(data.readString(), data.readInt() != 0 ? QueryParams.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                        return true;
                    default:
                        // Codes outside 1 to 26 go to Binder's own handling, and its result is
                        // returned unchanged.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Answers an interface-name query with DESCRIPTOR; this is the only branch that
                // writes to reply.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Client side of the contract. It holds the remote binder, and each method packs its
         * arguments into a pooled Parcel, sends it one-way, and recycles it. Because each call is
         * one-way, a method returns once the parcel is handed off, without waiting for the service
         * to run the operation.
         */
        private static class Proxy implements IDistFileClientKit {
            /**
             * Shared by every Proxy instance. When set, it receives any call whose transact
             * returned false; it is filled only through Stub.setDefaultImpl.
             */
            public static IDistFileClientKit sDefaultImpl;
            /**
             * The binder that every transact in this class is sent through.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the wrapped remote binder, not the Proxy, so passing the result on sends the
             * underlying binder.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the same descriptor the Stub registers under and checks.
             */
            public java.lang.String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void connect(String deviceId, IConnectionListener listener) throws RemoteException {
                // Taken from the Parcel pool; the finally block returns it even if a write or
                // transact throws.
                Parcel data = Parcel.obtain();
                try {
                    // The token must come first so enforceInterface on the receiving side accepts
                    // the parcel.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    // A null listener is written as a null binder rather than skipped, so the
                    // reader's position stays aligned.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // One-way with a null reply parcel. If transact reports true, or no default
                    // implementation is registered, the method returns here. Only a false result
                    // with a registered default falls through. The fallback is called with the
                    // original Java arguments, not with the parcel.
                    if (this.mRemote.transact(TRANSACTION_connect, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    // Runs the default synchronously in this process; any exception it throws
                    // propagates to this caller.
                    Stub.getDefaultImpl().connect(deviceId, listener);
                } finally {
                    // After recycle the parcel belongs to the pool again and must not be touched.
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void disconnect(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    // A false transact with no default registered ends here as well, so the call
                    // is dropped without an error.
                    if (this.mRemote.transact(TRANSACTION_disconnect, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().disconnect(deviceId);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void addDeviceStateListener(DeviceFilter deviceFilter, IDeviceStateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Presence flag: 1 followed by the filter's own fields, or 0 with nothing
                    // after it. This must mirror the readInt check in onTransact.
                    if (deviceFilter != null) {
                        data.writeInt(1);
                        deviceFilter.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The listener binder is written after the filter block, so the two always
                    // arrive in this order.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_addDeviceStateListener, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().addDeviceStateListener(deviceFilter, listener);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void removeDeviceStateListener(IDeviceStateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The listener is the only argument, sent as a binder or as null.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_removeDeviceStateListener, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().removeDeviceStateListener(listener);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void getDeviceList(DeviceFilter deviceFilter, ResultReceiver resultReceiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Two independent presence flags. A null filter writes a single 0, and the
                    // receiver's flag follows right after it.
                    if (deviceFilter != null) {
                        data.writeInt(1);
                        deviceFilter.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (resultReceiver != null) {
                        data.writeInt(1);
                        // Writing the receiver lets the service send a result back to this process
                        // later.
                        resultReceiver.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_getDeviceList, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().getDeviceList(deviceFilter, resultReceiver);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void list(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // deviceId then path, the order onTransact reads them.
                    data.writeString(deviceId);
                    data.writeString(path);
                    if (resultReceiver != null) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_list, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().list(deviceId, path, resultReceiver);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void upload(String deviceId, String path, ParcelFileDescriptor parcelFileDescriptor, String taskId, long size, IFileOperationProgressListener listener, int option) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(path);
                    // Writing with flags 0 does not close the descriptor, so the caller keeps
                    // ownership of its own copy.
                    if (parcelFileDescriptor != null) {
                        data.writeInt(1);
                        parcelFileDescriptor.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // taskId comes after the descriptor block, so a missing descriptor (flag 0)
                    // puts taskId right after the flag.
                    data.writeString(taskId);
                    // size is written as a long and must be read back with readLong.
                    data.writeLong(size);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // option is the last field written, matching the last read in onTransact.
                    data.writeInt(option);
                    if (this.mRemote.transact(TRANSACTION_upload, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    // The fallback receives the same descriptor object the caller passed in.
                    Stub.getDefaultImpl().upload(deviceId, path, parcelFileDescriptor, taskId, size, listener, option);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void cancelUpload(String deviceId, String taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    // deviceId then taskId, two strings only.
                    data.writeString(taskId);
                    if (this.mRemote.transact(TRANSACTION_cancelUpload, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().cancelUpload(deviceId, taskId);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void download(String deviceId, String path, ParcelFileDescriptor parcelFileDescriptor, String taskId, long size, IFileOperationProgressListener listener, int option) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(path);
                    // Same descriptor handling as upload: a presence flag, and flags 0 so the
                    // caller's descriptor stays open.
                    if (parcelFileDescriptor != null) {
                        data.writeInt(1);
                        parcelFileDescriptor.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(taskId);
                    // size is a long here too, to match the readLong in onTransact.
                    data.writeLong(size);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // option is written last, as in upload.
                    data.writeInt(option);
                    if (this.mRemote.transact(TRANSACTION_download, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().download(deviceId, path, parcelFileDescriptor, taskId, size, listener, option);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void cancelDownload(String deviceId, String taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    // Same two strings as cancelUpload.
                    data.writeString(taskId);
                    if (this.mRemote.transact(TRANSACTION_cancelDownload, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().cancelDownload(deviceId, taskId);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void mkdir(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(path);
                    // A missing receiver still writes a 0 flag, so the parcel layout stays fixed.
                    if (resultReceiver != null) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_mkdir, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().mkdir(deviceId, path, resultReceiver);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void rmdir(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(path);
                    // Same layout as mkdir.
                    if (resultReceiver != null) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_rmdir, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().rmdir(deviceId, path, resultReceiver);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void delete(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(path);
                    // Same layout as mkdir; only the transaction code differs.
                    if (resultReceiver != null) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_delete, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().delete(deviceId, path, resultReceiver);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void rename(String deviceId, String path, String newName, ResultReceiver resultReceiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(path);
                    // newName is written after path, so the receiver must read path first.
                    data.writeString(newName);
                    if (resultReceiver != null) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_rename, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().rename(deviceId, path, newName, resultReceiver);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void move(String deviceId, String sourcePath, String targetPath, ResultReceiver resultReceiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    // sourcePath goes before targetPath; both are strings, so nothing on the wire
                    // marks which is which.
                    data.writeString(sourcePath);
                    data.writeString(targetPath);
                    if (resultReceiver != null) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // From here on the codes are written as Stub.TRANSACTION_*; these are the same
                    // constants used above.
                    if (this.mRemote.transact(Stub.TRANSACTION_move, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().move(deviceId, sourcePath, targetPath, resultReceiver);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void exists(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(path);
                    // Same receiver flag pattern as the other path-based operations.
                    if (resultReceiver != null) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(Stub.TRANSACTION_exists, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().exists(deviceId, path, resultReceiver);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void getMd5(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(path);
                    // Same two-string-plus-receiver layout as exists.
                    if (resultReceiver != null) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(Stub.TRANSACTION_getMd5, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().getMd5(deviceId, path, resultReceiver);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void getMediaURL(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(path);
                    // Same two-string-plus-receiver layout as exists.
                    if (resultReceiver != null) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(Stub.TRANSACTION_getMediaURL, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().getMediaURL(deviceId, path, resultReceiver);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void removeDirectory(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(path);
                    // Same two-string-plus-receiver layout as exists.
                    if (resultReceiver != null) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(Stub.TRANSACTION_removeDirectory, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().removeDirectory(deviceId, path, resultReceiver);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void copy(String deviceId, String sourcePath, String targetPath, String taskId, IFileOperationProgressListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(sourcePath);
                    data.writeString(targetPath);
                    data.writeString(taskId);
                    // The listener binder follows the four strings; there is no receiver block for
                    // copy.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_copy, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().copy(deviceId, sourcePath, targetPath, taskId, listener);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void cancelCopy(String deviceId, String taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    // Same two-string shape as the other cancel calls.
                    data.writeString(taskId);
                    if (this.mRemote.transact(Stub.TRANSACTION_cancelCopy, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().cancelCopy(deviceId, taskId);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void getSharePathInfo(String deviceId, ResultReceiver resultReceiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    // Only the device id precedes the receiver block.
                    if (resultReceiver != null) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(Stub.TRANSACTION_getSharePathInfo, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().getSharePathInfo(deviceId, resultReceiver);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void initSearch(String deviceId, int type, ResultReceiver resultReceiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    // type is written before the receiver flag; both are ints, so this order must
                    // match the reader exactly.
                    data.writeInt(type);
                    if (resultReceiver != null) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(Stub.TRANSACTION_initSearch, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().initSearch(deviceId, type, resultReceiver);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void search(String deviceId, SearchParams searchParams, ResultReceiver resultReceiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    // The search params get their own presence flag ahead of the receiver's flag.
                    if (searchParams != null) {
                        data.writeInt(1);
                        searchParams.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (resultReceiver != null) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(Stub.TRANSACTION_search, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().search(deviceId, searchParams, resultReceiver);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void getThumbnail(String deviceId, String path, int width, int height, ResultReceiver resultReceiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(path);
                    // width then height, unchecked, before the receiver flag.
                    data.writeInt(width);
                    data.writeInt(height);
                    if (resultReceiver != null) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(Stub.TRANSACTION_getThumbnail, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().getThumbnail(deviceId, path, width, height, resultReceiver);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
            public void queryTypeDbPage(String deviceId, QueryParams queryParams, ResultReceiver resultReceiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceId);
                    // Same two-flag layout as search, with QueryParams in the first slot.
                    if (queryParams != null) {
                        data.writeInt(1);
                        queryParams.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (resultReceiver != null) {
                        data.writeInt(1);
                        resultReceiver.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Last code in the table; onTransact's final case reads this layout.
                    if (this.mRemote.transact(Stub.TRANSACTION_queryTypeDbPage, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().queryTypeDbPage(deviceId, queryParams, resultReceiver);
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * Sets the fallback exactly once. For example, setDefaultImpl(null) returns false and
         * leaves nothing set, setDefaultImpl(a) then returns true, and any later call, even with
         * null, throws IllegalStateException. The checks are not synchronized.
         */
        public static boolean setDefaultImpl(IDistFileClientKit impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * Read by every Proxy method after a false transact, to decide whether to run the
         * fallback.
         */
        public static IDistFileClientKit getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Implements every method as a no-op: no receiver is ever sent a result and no listener is
     * ever called. Registering it through setDefaultImpl makes a Proxy's unhandled calls return
     * quietly.
     */
    class Default implements IDistFileClientKit {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            // No binder backs this object, so it has nothing to send to another process.
            return null;
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void addDeviceStateListener(DeviceFilter deviceFilter, IDeviceStateListener listener) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void cancelCopy(String deviceId, String taskId) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void cancelDownload(String deviceId, String taskId) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void cancelUpload(String deviceId, String taskId) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void connect(String deviceId, IConnectionListener listener) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void copy(String deviceId, String sourcePath, String targetPath, String taskId, IFileOperationProgressListener listener) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void delete(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void disconnect(String deviceId) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void download(String deviceId, String path, ParcelFileDescriptor parcelFileDescriptor, String taskId, long size, IFileOperationProgressListener listener, int option) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void exists(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void getDeviceList(DeviceFilter deviceFilter, ResultReceiver resultReceiver) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void getMd5(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void getMediaURL(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void getSharePathInfo(String deviceId, ResultReceiver resultReceiver) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void getThumbnail(String deviceId, String path, int width, int height, ResultReceiver resultReceiver) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void initSearch(String deviceId, int type, ResultReceiver resultReceiver) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void list(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void mkdir(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void move(String deviceId, String sourcePath, String targetPath, ResultReceiver resultReceiver) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void queryTypeDbPage(String deviceId, QueryParams queryParams, ResultReceiver resultReceiver) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void removeDeviceStateListener(IDeviceStateListener listener) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void removeDirectory(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void rename(String deviceId, String path, String newName, ResultReceiver resultReceiver) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void rmdir(String deviceId, String path, ResultReceiver resultReceiver) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void search(String deviceId, SearchParams searchParams, ResultReceiver resultReceiver) throws RemoteException {
        }

        @Override // com.xiaomi.dist.file.client.common.IDistFileClientKit
        public void upload(String deviceId, String path, ParcelFileDescriptor parcelFileDescriptor, String taskId, long size, IFileOperationProgressListener listener, int option) throws RemoteException {
        }
    }
}
