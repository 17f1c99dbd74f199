package com.miui.headset.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the local headset service: caller registration, discovery, circulate and the
 * profile and query sub-binders.
 */
public interface IHeadsetLocalService extends IInterface {
    String DESCRIPTOR = "com.miui.headset.api.IHeadsetLocalService";

    int newCaller(String caller, IHeadsetClientController controller, IHeadsetHostListener listener) throws RemoteException;

    int removeCaller(String caller) throws RemoteException;

    void startDiscovery(String caller) throws RemoteException;

    void stopDiscovery(String caller) throws RemoteException;

    int circulateStart(long requestId, String caller, String fromHostId, String toHostId) throws RemoteException;

    int circulateEnd(long requestId, String caller, String fromHostId, String toHostId) throws RemoteException;

    IProfile getProfile() throws RemoteException;

    IQuery getQuery() throws RemoteException;

    int initChannelService() throws RemoteException;

    int unInitChannelService() throws RemoteException;

    abstract class Stub extends Binder implements IHeadsetLocalService {
        static final int TRANSACTION_newCaller = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_removeCaller = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startDiscovery = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopDiscovery = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_circulateStart = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_circulateEnd = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getProfile = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getQuery = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_initChannelService = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_unInitChannelService = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHeadsetLocalService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IHeadsetLocalService) {
                return (IHeadsetLocalService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_newCaller: {
                    String caller = data.readString();
                    IHeadsetClientController controller = IHeadsetClientController.Stub.asInterface(data.readStrongBinder());
                    IHeadsetHostListener listener = IHeadsetHostListener.Stub.asInterface(data.readStrongBinder());
                    int _result = newCaller(caller, controller, listener);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_removeCaller: {
                    String caller = data.readString();
                    int _result = removeCaller(caller);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_startDiscovery: {
                    String caller = data.readString();
                    startDiscovery(caller);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopDiscovery: {
                    String caller = data.readString();
                    stopDiscovery(caller);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_circulateStart: {
                    long requestId = data.readLong();
                    String caller = data.readString();
                    String fromHostId = data.readString();
                    String toHostId = data.readString();
                    int _result = circulateStart(requestId, caller, fromHostId, toHostId);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_circulateEnd: {
                    long requestId = data.readLong();
                    String caller = data.readString();
                    String fromHostId = data.readString();
                    String toHostId = data.readString();
                    int _result = circulateEnd(requestId, caller, fromHostId, toHostId);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getProfile: {
                    IProfile _result = getProfile();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getQuery: {
                    IQuery _result = getQuery();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_initChannelService: {
                    int _result = initChannelService();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_unInitChannelService: {
                    int _result = unInitChannelService();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IHeadsetLocalService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int newCaller(String caller, IHeadsetClientController controller, IHeadsetHostListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(caller);
                    _data.writeStrongBinder(controller != null ? controller.asBinder() : null);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_newCaller, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int removeCaller(String caller) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(caller);
                    mRemote.transact(Stub.TRANSACTION_removeCaller, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startDiscovery(String caller) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(caller);
                    mRemote.transact(Stub.TRANSACTION_startDiscovery, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopDiscovery(String caller) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(caller);
                    mRemote.transact(Stub.TRANSACTION_stopDiscovery, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int circulateStart(long requestId, String caller, String fromHostId, String toHostId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(requestId);
                    _data.writeString(caller);
                    _data.writeString(fromHostId);
                    _data.writeString(toHostId);
                    mRemote.transact(Stub.TRANSACTION_circulateStart, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int circulateEnd(long requestId, String caller, String fromHostId, String toHostId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(requestId);
                    _data.writeString(caller);
                    _data.writeString(fromHostId);
                    _data.writeString(toHostId);
                    mRemote.transact(Stub.TRANSACTION_circulateEnd, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IProfile getProfile() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getProfile, _data, _reply, 0);
                    _reply.readException();
                    return IProfile.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IQuery getQuery() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getQuery, _data, _reply, 0);
                    _reply.readException();
                    return IQuery.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int initChannelService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_initChannelService, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int unInitChannelService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_unInitChannelService, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
