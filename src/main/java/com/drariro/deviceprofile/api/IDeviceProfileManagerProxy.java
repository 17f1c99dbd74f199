/*
 * Binder interface between DeviceProfileManager and the device profile service, with three calls:
 * syncDeviceProfile, getCacheProfile and clearListener. Proxy turns each call into a parcel
 * holding the interface token and then the arguments in a fixed order, and sends it as a two-way
 * transact. On the service side, Stub.onTransact checks the token, reads the arguments in the same
 * order, calls the method and writes the reply. The listener argument travels as a binder and is
 * rebuilt with IDeviceProfileListener.Stub.asInterface, so the service can call back into the
 * client later. Default and the static default implementation work as they do in
 * IDeviceProfileListener.
 */
package com.drariro.deviceprofile.api;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IDeviceProfileManagerProxy extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IDeviceProfileManagerProxy {
        /**
         * Written first by every Proxy call and checked by enforceInterface in each handled
         * transaction; a mismatch rejects the call.
         */
        private static final String DESCRIPTOR = "com.drariro.deviceprofile.api.IDeviceProfileManagerProxy";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so an in-process client gets it back from
            // queryLocalInterface without marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IDeviceProfileManagerProxy interface,
         * generating a proxy if needed.
         */
        public static IDeviceProfileManagerProxy asInterface(IBinder obj) {
            // A null binder gives null, a local object is returned as is, and a remote binder is
            // wrapped in a Proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDeviceProfileManagerProxy))) {
                return ((IDeviceProfileManagerProxy) iin);
            }
            return new IDeviceProfileManagerProxy.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Reads the remote id, type byte, package name and listener binder in the order
                // Proxy wrote them; a null binder yields a null listener.
                case TRANSACTION_syncDeviceProfile: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    byte _arg1;
                    _arg1 = data.readByte();
                    String _arg2;
                    _arg2 = data.readString();
                    IDeviceProfileListener _arg3;
                    _arg3 = IDeviceProfileListener.Stub.asInterface(data.readStrongBinder());
                    this.syncDeviceProfile(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // The reply holds the no-exception header, then a presence flag, then the info
                // body; Proxy.getCacheProfile reads the same three parts in that order.
                case TRANSACTION_getCacheProfile: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    byte _arg1;
                    _arg1 = data.readByte();
                    RemoteDeviceInfo _result = this.getCacheProfile(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that this object is
                        // being written as a return value.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // DeviceProfileManager sends its own package name here, the same one it passes
                // with each sync request.
                case TRANSACTION_clearListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.clearListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The three codes follow method order from FIRST_CALL_TRANSACTION, and client and service
         * must both use the same order.
         */
        static final int TRANSACTION_syncDeviceProfile = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getCacheProfile = (FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_clearListener = (FIRST_CALL_TRANSACTION + 2);

        private static class Proxy implements IDeviceProfileManagerProxy {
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
            public void syncDeviceProfile(String remoteDeviceId, byte serviceType, String packageName,
                                          IDeviceProfileListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(remoteDeviceId);
                    _data.writeByte(serviceType);
                    _data.writeString(packageName);
                    // A null listener is sent as a null binder, which the Stub side turns back
                    // into null.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // Flag 0 makes the caller block until the service has run the method and
                    // replied.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_syncDeviceProfile, _data, _reply, 0);
                    // When transact returns false and a default implementation is set, the call
                    // goes to that implementation instead.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().syncDeviceProfile(remoteDeviceId, serviceType, packageName, listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public RemoteDeviceInfo getCacheProfile(String remoteDeviceId, byte serviceType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                RemoteDeviceInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(remoteDeviceId);
                    _data.writeByte(serviceType);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getCacheProfile, _data, _reply, 0);
                    // In this case the default implementation's result is returned directly,
                    // without reading the reply.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getCacheProfile(remoteDeviceId, serviceType);
                    }
                    // readException comes before the flag because the stub writes its no-exception
                    // header before the result.
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = RemoteDeviceInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // Null when the reply flag was 0, meaning the service had nothing cached.
                return _result;
            }

            @Override
            public void clearListener(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_clearListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().clearListener(packageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Shared by all Proxy instances and assigned only through setDefaultImpl.
             */
            public static IDeviceProfileManagerProxy sDefaultImpl;
        }

        /**
         * Once a value is stored, any further call throws IllegalStateException. Passing null
         * returns false and stores nothing.
         */
        public static boolean setDefaultImpl(IDeviceProfileManagerProxy impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IDeviceProfileManagerProxy getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation; its getCacheProfile returns null, which DeviceProfileManager turns
     * into an empty set.
     */
    class Default implements IDeviceProfileManagerProxy {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void syncDeviceProfile(String remoteDeviceId, byte serviceType, String packageName,
                                      IDeviceProfileListener listener) throws RemoteException {
        }

        @Override
        public RemoteDeviceInfo getCacheProfile(String remoteDeviceId, byte serviceType) throws RemoteException {
            return null;
        }

        @Override
        public void clearListener(String packageName) throws RemoteException {
        }
    }

    /**
     * serviceType is a single byte: DeviceProfileManager masks its int type down to the low eight
     * bits before calling.
     */
    void syncDeviceProfile(String remoteDeviceId, byte serviceType, String packageName,
                           IDeviceProfileListener listener) throws RemoteException;

    /**
     * Returns null when nothing is cached for the given id and type.
     */
    RemoteDeviceInfo getCacheProfile(String remoteDeviceId, byte serviceType) throws RemoteException;

    void clearListener(String packageName) throws RemoteException;

}
