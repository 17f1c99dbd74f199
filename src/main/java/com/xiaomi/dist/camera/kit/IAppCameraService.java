/*
 * Defines a Binder interface with one call, connect, which sends three strings to a service and
 * gets an int back. Stub is the service side, and its asInterface gives callers either the local
 * object or a Proxy. The Proxy packs the arguments into a Parcel, and onTransact unpacks them on
 * the receiving side in the same order. Default is a no-op implementation that can serve as a
 * fallback.
 */
package com.xiaomi.dist.camera.kit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppCameraService extends IInterface {

    int connect(String value, String deviceId, String deviceName) throws RemoteException;

    abstract class Stub extends Binder implements IAppCameraService {
        private static final String DESCRIPTOR = "com.xiaomi.dist.camera.kit.IAppCameraService";

        /**
         * Transaction code that the Proxy sends and onTransact matches for connect.
         */
        static final int TRANSACTION_connect = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process, and a
         * Proxy otherwise.
         */
        public static IAppCameraService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAppCameraService))) {
                return ((IAppCameraService) iin);
            }
            return new IAppCameraService.Stub.Proxy(obj);
        }

        public static IAppCameraService getDefaultImpl() {
            return IAppCameraService.Stub.Proxy.sDefaultImpl;
        }

        /**
         * The fallback implementation can be set only once. A second set throws, and a null
         * argument returns false without setting anything.
         */
        public static boolean setDefaultImpl(IAppCameraService impl) {
            if (IAppCameraService.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IAppCameraService.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IAppCameraService {
            public static IAppCameraService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int connect(String value, String deviceId, String deviceName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(value);
                    _data.writeString(deviceId);
                    _data.writeString(deviceName);
                    // When transact returns false and a fallback is set, the call goes to the
                    // fallback instead of reading the reply.
                    boolean _status = this.mRemote.transact(TRANSACTION_connect, _data, _reply, 0);
                    if ((!_status && (IAppCameraService.Stub.getDefaultImpl() != null))) {
                        return IAppCameraService.Stub.getDefaultImpl().connect(value, deviceId, deviceName);
                    }
                    // Rethrows any exception the remote side wrote before the result.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Both parcels are recycled on every path, including the fallback return and
                    // exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_connect: {
                    // Checks the interface token written by the Proxy, then reads the three
                    // strings in the order value, deviceId, deviceName.
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _result = this.connect(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }

    /**
     * Returns 0 from connect and no binder.
     */
    class Default implements IAppCameraService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int connect(String value, String deviceId, String deviceName) throws RemoteException {
            return 0;
        }
    }
}
