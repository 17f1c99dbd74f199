package com.xiaomi.melmeza.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Both ends must agree on DESCRIPTOR and on the transaction codes below, because calls are matched
 * by those values alone.
 */
public interface IMelmeZaClient extends IInterface {
    String DESCRIPTOR = "com.xiaomi.miplay.client.IMelmeZaClient";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IMelmeZaClient {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it, so
            // in-process callers skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.xiaomi.miplay.client.IMelmeZaClient interface,
         * generating a proxy if needed.
         */
        public static IMelmeZaClient asInterface(IBinder obj) {
            // A null binder yields null, not a Proxy, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            // In the same process the stub is returned directly and calls run without parcels.
            // Otherwise a Proxy is created that marshals over the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMelmeZaClient))) {
                return ((IMelmeZaClient) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user-range codes carry an interface token; system codes such as
            // INTERFACE_TRANSACTION do not. A token that does not match DESCRIPTOR throws
            // SecurityException before any dispatch.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_init: {
                    int callerUid;
                    // The uid written by the Proxy is read only to move past it to the callback
                    // binder. The value passed to init comes from Binder.getCallingUid instead.
                    data.readInt();
                    callerUid = Binder.getCallingUid();
                    IMelmeZaClientCallback callback;
                    // If the sender wrote a null binder, callback is null.
                    callback = IMelmeZaClientCallback.Stub.asInterface(data.readStrongBinder());
                    this.init(callerUid, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unInit: {
                    this.unInit();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startDiscovery: {
                    int filter;
                    filter = data.readInt();
                    this.startDiscovery(filter);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopDiscovery: {
                    this.stopDiscovery();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isDiscovering: {
                    boolean _result = this.isDiscovering();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0; the Proxy reads any nonzero value as
                    // true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_requestService: {
                    MelmeZaDevice device;
                    // A leading 0 flag yields a null device, and requestService receives that
                    // null.
                    device = _Parcel.readTypedObject(data, MelmeZaDevice.CREATOR);
                    int _result = this.requestService(device);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IMelmeZaClient {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void init(int callerUid, IMelmeZaClientCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first; the stub's enforceInterface checks it before
                    // reading any arguments.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The stub ignores this value and uses the caller's kernel-reported uid.
                    _data.writeInt(callerUid);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
                    // readException rethrows an exception from the remote side before any reply
                    // data is read.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unInit() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_unInit, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startDiscovery(int filter) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(filter);
                    mRemote.transact(Stub.TRANSACTION_startDiscovery, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopDiscovery() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopDiscovery, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isDiscovering() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isDiscovering, _data, _reply, 0);
                    _reply.readException();
                        // readException must run before this read, because the stub writes the
                        // no-exception marker ahead of the result.
                        return (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int requestService(MelmeZaDevice device) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The device is sent as a presence flag plus its contents, so that a null
                    // device can be sent and read back as null.
                    _Parcel.writeTypedObject(_data, device, 0);
                    mRemote.transact(Stub.TRANSACTION_requestService, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The codes are offsets from FIRST_CALL_TRANSACTION. Reordering or inserting one changes
         * the wire protocol on both sides.
         */
        static final int TRANSACTION_init = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unInit = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_startDiscovery = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_stopDiscovery = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_isDiscovering = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_requestService = (IBinder.FIRST_CALL_TRANSACTION + 5);
    }

    static class _Parcel {
        /**
         * Format: int 1 followed by the object, or int 0 alone for null. It must stay in step with
         * readTypedObject.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            // Any nonzero flag means an object follows. With 0, nothing more is read and null is
            // returned.
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }
    }

    /**
     * Default no-op implementation.
     */
    class Default implements IMelmeZaClient {
        @Override
        public IBinder asBinder() {
            // The no-op implementation has no binder, so asBinder returns null.
            return null;
        }

        @Override
        public void init(int callerUid, IMelmeZaClientCallback callback) throws RemoteException {
        }

        @Override
        public boolean isDiscovering() throws RemoteException {
            return false;
        }

        @Override
        public int requestService(MelmeZaDevice device) throws RemoteException {
            // The no-op result is 0, the same value whatever device is passed.
            return 0;
        }

        @Override
        public void startDiscovery(int filter) throws RemoteException {
        }

        @Override
        public void stopDiscovery() throws RemoteException {
        }

        @Override
        public void unInit() throws RemoteException {
        }
    }

    /**
     * Client calls init.
     * @param callerUid Caller uid
     * @param callback  Client implemented IMelmeZaClientCallback
     * @throws RemoteException
     */
    void init(int callerUid, IMelmeZaClientCallback callback) throws RemoteException;

    /**
     * CLient calls unInit.
     * @throws RemoteException
     */
    void unInit() throws RemoteException;

    /**
     * Client calls startDiscovery.
     * @throws RemoteException
     */
    void startDiscovery(int filter) throws RemoteException;

    /**
     * Client calls stopDiscovery.
     * @throws RemoteException
     */
    void stopDiscovery() throws RemoteException;

    /**
     * is Discovering.
     * @return
     * @throws RemoteException
     */
    boolean isDiscovering() throws RemoteException;

    /**
     * request Service.
     * @return
     * @throws RemoteException
     */
    int requestService(MelmeZaDevice device) throws RemoteException;
}
