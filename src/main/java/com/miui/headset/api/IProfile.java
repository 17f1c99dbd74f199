package com.miui.headset.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for headset control. Each call carries the request id and the caller key, returns 0 once
 * the request is queued, and the result comes back later through the caller's IHeadsetClientController.
 */
public interface IProfile extends IInterface {
    String DESCRIPTOR = "com.miui.headset.api.IProfile";

    int connect(long requestId, String caller, String hostId, String address, String deviceId) throws RemoteException;

    int disconnect(long requestId, String caller, String hostId, String address, String deviceId) throws RemoteException;

    int getHeadsetProperty(long requestId, String caller, String hostId, String address, String deviceId) throws RemoteException;

    int updateHeadsetAudioEffect(long requestId, String caller, String hostId, String address, String deviceId, int audioEffect) throws RemoteException;

    int updateHeadsetFindRing(long requestId, String caller, String hostId, String address, String deviceId, int ringStatus) throws RemoteException;

    int updateHeadsetMode(long requestId, String caller, String hostId, String address, String deviceId, int mode) throws RemoteException;

    int updateHeadsetVolume(long requestId, String caller, String hostId, String address, String deviceId, int volume) throws RemoteException;

    abstract class Stub extends Binder implements IProfile {
        static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getHeadsetProperty = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_updateHeadsetAudioEffect = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_updateHeadsetFindRing = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_updateHeadsetMode = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_updateHeadsetVolume = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IProfile asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IProfile) {
                return (IProfile) local;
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
                case TRANSACTION_connect: {
                    long requestId = data.readLong();
                    String caller = data.readString();
                    String hostId = data.readString();
                    String address = data.readString();
                    String deviceId = data.readString();
                    int _result = connect(requestId, caller, hostId, address, deviceId);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_disconnect: {
                    long requestId = data.readLong();
                    String caller = data.readString();
                    String hostId = data.readString();
                    String address = data.readString();
                    String deviceId = data.readString();
                    int _result = disconnect(requestId, caller, hostId, address, deviceId);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getHeadsetProperty: {
                    long requestId = data.readLong();
                    String caller = data.readString();
                    String hostId = data.readString();
                    String address = data.readString();
                    String deviceId = data.readString();
                    int _result = getHeadsetProperty(requestId, caller, hostId, address, deviceId);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_updateHeadsetAudioEffect: {
                    long requestId = data.readLong();
                    String caller = data.readString();
                    String hostId = data.readString();
                    String address = data.readString();
                    String deviceId = data.readString();
                    int audioEffect = data.readInt();
                    int _result = updateHeadsetAudioEffect(requestId, caller, hostId, address, deviceId, audioEffect);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_updateHeadsetFindRing: {
                    long requestId = data.readLong();
                    String caller = data.readString();
                    String hostId = data.readString();
                    String address = data.readString();
                    String deviceId = data.readString();
                    int ringStatus = data.readInt();
                    int _result = updateHeadsetFindRing(requestId, caller, hostId, address, deviceId, ringStatus);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_updateHeadsetMode: {
                    long requestId = data.readLong();
                    String caller = data.readString();
                    String hostId = data.readString();
                    String address = data.readString();
                    String deviceId = data.readString();
                    int mode = data.readInt();
                    int _result = updateHeadsetMode(requestId, caller, hostId, address, deviceId, mode);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_updateHeadsetVolume: {
                    long requestId = data.readLong();
                    String caller = data.readString();
                    String hostId = data.readString();
                    String address = data.readString();
                    String deviceId = data.readString();
                    int volume = data.readInt();
                    int _result = updateHeadsetVolume(requestId, caller, hostId, address, deviceId, volume);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IProfile {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int connect(long requestId, String caller, String hostId, String address, String deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(requestId);
                    _data.writeString(caller);
                    _data.writeString(hostId);
                    _data.writeString(address);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_connect, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int disconnect(long requestId, String caller, String hostId, String address, String deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(requestId);
                    _data.writeString(caller);
                    _data.writeString(hostId);
                    _data.writeString(address);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getHeadsetProperty(long requestId, String caller, String hostId, String address, String deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(requestId);
                    _data.writeString(caller);
                    _data.writeString(hostId);
                    _data.writeString(address);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_getHeadsetProperty, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int updateHeadsetAudioEffect(long requestId, String caller, String hostId, String address, String deviceId, int audioEffect) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(requestId);
                    _data.writeString(caller);
                    _data.writeString(hostId);
                    _data.writeString(address);
                    _data.writeString(deviceId);
                    _data.writeInt(audioEffect);
                    mRemote.transact(Stub.TRANSACTION_updateHeadsetAudioEffect, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int updateHeadsetFindRing(long requestId, String caller, String hostId, String address, String deviceId, int ringStatus) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(requestId);
                    _data.writeString(caller);
                    _data.writeString(hostId);
                    _data.writeString(address);
                    _data.writeString(deviceId);
                    _data.writeInt(ringStatus);
                    mRemote.transact(Stub.TRANSACTION_updateHeadsetFindRing, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int updateHeadsetMode(long requestId, String caller, String hostId, String address, String deviceId, int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(requestId);
                    _data.writeString(caller);
                    _data.writeString(hostId);
                    _data.writeString(address);
                    _data.writeString(deviceId);
                    _data.writeInt(mode);
                    mRemote.transact(Stub.TRANSACTION_updateHeadsetMode, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int updateHeadsetVolume(long requestId, String caller, String hostId, String address, String deviceId, int volume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(requestId);
                    _data.writeString(caller);
                    _data.writeString(hostId);
                    _data.writeString(address);
                    _data.writeString(deviceId);
                    _data.writeInt(volume);
                    mRemote.transact(Stub.TRANSACTION_updateHeadsetVolume, _data, _reply, 0);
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
