/*
 * Binder interface for a TV remote service. A caller passes a context string and an
 * ITvRemoteListener to init and a context string to unInit. It also checks authority, reads or
 * writes remote data, and sends raw command bytes for a device id. Proxy marshals each call's
 * arguments into a Parcel and transacts with that call's code. Stub.onTransact checks the token,
 * unmarshals the same fields in the same order and dispatches to the abstract methods of a service
 * subclass. Listener arguments travel as binders and are rebuilt on the receiving side with their
 * own Stub.asInterface. Default implements every method as a no-op.
 */
package com.drariro.tvremote.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITvRemoteManagerProxy extends IInterface {
    String DESCRIPTOR = "com.drariro.tvremote.api.ITvRemoteManagerProxy";

    void checkAuthority(String deviceId, String action, String serverIp, byte[] sn, ITvCheckAuthorityListener listener) throws RemoteException;

    void getTvRemote(String deviceId, byte[] data) throws RemoteException;

    void init(String context, ITvRemoteListener listener) throws RemoteException;

    void sendTvCommand(String deviceId, byte[] cmd) throws RemoteException;

    void setTvRemote(String deviceId, byte[] data, ITvRemoteSetListener listener) throws RemoteException;

    void unInit(String context) throws RemoteException;

    public static abstract class Stub extends Binder implements ITvRemoteManagerProxy {
        /**
         * Codes are fixed across both processes, so renumbering one side breaks every peer built
         * against the other. The constants are listed by name, not by code.
         */
        static final int TRANSACTION_checkAuthority = 5;
        static final int TRANSACTION_getTvRemote = 4;
        static final int TRANSACTION_init = 1;
        static final int TRANSACTION_sendTvCommand = 6;
        static final int TRANSACTION_setTvRemote = 3;
        static final int TRANSACTION_unInit = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from this process is returned as-is; a remote one is wrapped so that calls go
         * through transact. Null gives null.
         */
        public static ITvRemoteManagerProxy asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof ITvRemoteManagerProxy)) {
                return (ITvRemoteManagerProxy) iin;
            }
            return new Proxy(obj);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // User call codes 1 to 0x00FFFFFF must start with this descriptor's token, or
            // enforceInterface throws SecurityException.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            // Lets a peer ask which interface this binder implements.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_init:
                    // A null listener binder from the caller arrives as null, because
                    // asInterface(null) returns null.
                    init(data.readString(), ITvRemoteListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unInit:
                    unInit(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setTvRemote:
                    // Fields are read as string, byte array, then binder, matching the write order
                    // in Proxy.setTvRemote. createByteArray returns null when the sender wrote a
                    // null array.
                    setTvRemote(data.readString(), data.createByteArray(), ITvRemoteSetListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getTvRemote:
                    getTvRemote(data.readString(), data.createByteArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_checkAuthority:
                    // The three strings are read by position as deviceId, action and serverIp.
                    // Swapping any write in Proxy.checkAuthority would silently swap these
                    // arguments.
                    checkAuthority(data.readString(), data.readString(), data.readString(), data.createByteArray(), ITvCheckAuthorityListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendTvCommand:
                    sendTvCommand(data.readString(), data.createByteArray());
                    reply.writeNoException();
                    return true;
                // Unknown codes go to Binder.onTransact, which handles system codes and otherwise
                // returns false.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ITvRemoteManagerProxy {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.drariro.tvremote.api.ITvRemoteManagerProxy
            public void init(String context, ITvRemoteListener listener) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    request.writeString(context);
                    // writeStrongInterface writes the listener's binder, or a null binder when the
                    // listener is null. The receiving side then gets a proxy to a listener living
                    // in this process.
                    request.writeStrongInterface(listener);
                    // Flags 0 make this a blocking call that waits for the reply; readException
                    // then rethrows any exception the service wrote.
                    this.mRemote.transact(TRANSACTION_init, request, reply, 0);
                    reply.readException();
                } finally {
                    // Parcels are recycled in finally, so they return to the pool even when
                    // transact throws, for example on a dead remote.
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override // com.drariro.tvremote.api.ITvRemoteManagerProxy
            public void unInit(String context) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    request.writeString(context);
                    this.mRemote.transact(TRANSACTION_unInit, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override // com.drariro.tvremote.api.ITvRemoteManagerProxy
            public void setTvRemote(String deviceId, byte[] data, ITvRemoteSetListener listener) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    request.writeString(deviceId);
                    // writeByteArray records the length before the bytes, so an empty array and
                    // null stay distinguishable on the receiving side.
                    request.writeByteArray(data);
                    request.writeStrongInterface(listener);
                    this.mRemote.transact(TRANSACTION_setTvRemote, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override // com.drariro.tvremote.api.ITvRemoteManagerProxy
            public void getTvRemote(String deviceId, byte[] data) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    request.writeString(deviceId);
                    request.writeByteArray(data);
                    this.mRemote.transact(TRANSACTION_getTvRemote, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override // com.drariro.tvremote.api.ITvRemoteManagerProxy
            public void checkAuthority(String deviceId, String action, String serverIp, byte[] sn, ITvCheckAuthorityListener listener) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Example: checkAuthority("d1", "a", "ip", sn, l) sends the token, then "d1",
                    // "a", "ip", the sn bytes and l's binder, under code 5.
                    request.writeString(deviceId);
                    request.writeString(action);
                    request.writeString(serverIp);
                    request.writeByteArray(sn);
                    request.writeStrongInterface(listener);
                    this.mRemote.transact(TRANSACTION_checkAuthority, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override // com.drariro.tvremote.api.ITvRemoteManagerProxy
            public void sendTvCommand(String deviceId, byte[] cmd) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    request.writeString(deviceId);
                    // The command bytes are passed through unchanged; this layer attaches no
                    // meaning to them.
                    request.writeByteArray(cmd);
                    this.mRemote.transact(TRANSACTION_sendTvCommand, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation whose asBinder returns null, so sending it as a listener delivers null
     * to the other side.
     */
    public static class Default implements ITvRemoteManagerProxy {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.drariro.tvremote.api.ITvRemoteManagerProxy
        public void init(String context, ITvRemoteListener listener) throws RemoteException {
        }

        @Override // com.drariro.tvremote.api.ITvRemoteManagerProxy
        public void unInit(String context) throws RemoteException {
        }

        @Override // com.drariro.tvremote.api.ITvRemoteManagerProxy
        public void setTvRemote(String deviceId, byte[] data, ITvRemoteSetListener listener) throws RemoteException {
        }

        @Override // com.drariro.tvremote.api.ITvRemoteManagerProxy
        public void getTvRemote(String deviceId, byte[] data) throws RemoteException {
        }

        /**
         * Parameter names differ from the interface declaration, but only position matters to the
         * override.
         */
        @Override // com.drariro.tvremote.api.ITvRemoteManagerProxy
        public void checkAuthority(String deviceId, String action, String serverDevice, byte[] param, ITvCheckAuthorityListener listener) throws RemoteException {
        }

        @Override // com.drariro.tvremote.api.ITvRemoteManagerProxy
        public void sendTvCommand(String deviceId, byte[] cmd) throws RemoteException {
        }
    }
}
