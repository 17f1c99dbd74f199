package com.miui.miplay.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.List;

/**
 * The audio service's binder: device and session queries, scans, projection state and callback registration.
 */
public interface IMelmeZaAudioService extends IInterface {
    String DESCRIPTOR = "com.miui.miplay.audio.IMelmeZaAudioService";

    int getCastState() throws RemoteException;

    int getProjectionState() throws RemoteException;

    int getProjectionStateV2(int pushSystemType) throws RemoteException;

    int getServiceState() throws RemoteException;

    int getServiceVersion() throws RemoteException;

    void markUIStart(int pushSystemType) throws RemoteException;

    void markUIStop(int pushSystemType) throws RemoteException;

    int openRoutePicker(Bundle params) throws RemoteException;

    List<ActiveAudioSessionToken> queryActiveAudioSession() throws RemoteException;

    List<AudioDeviceToken> queryDeviceList() throws RemoteException;

    List<AudioDeviceTokenV2> queryDeviceListV2(int filterType) throws RemoteException;

    void registerMelmeZaServiceCallback(IMelmeZaServiceCallback callback) throws RemoteException;

    boolean scanDevice() throws RemoteException;

    boolean scanDeviceV2(int deviceType) throws RemoteException;

    boolean stopScanDevice() throws RemoteException;

    void unregisterMelmeZaServiceCallback(IMelmeZaServiceCallback callback) throws RemoteException;

    class Default implements IMelmeZaAudioService {
        @Override
        public int getCastState() throws RemoteException {
            return 0;
        }

        @Override
        public int getProjectionState() throws RemoteException {
            return 0;
        }

        @Override
        public int getProjectionStateV2(int pushSystemType) throws RemoteException {
            return 0;
        }

        @Override
        public int getServiceState() throws RemoteException {
            return 0;
        }

        @Override
        public int getServiceVersion() throws RemoteException {
            return 0;
        }

        @Override
        public void markUIStart(int pushSystemType) throws RemoteException {
        }

        @Override
        public void markUIStop(int pushSystemType) throws RemoteException {
        }

        @Override
        public int openRoutePicker(Bundle params) throws RemoteException {
            return 0;
        }

        @Override
        public List<ActiveAudioSessionToken> queryActiveAudioSession() throws RemoteException {
            return null;
        }

        @Override
        public List<AudioDeviceToken> queryDeviceList() throws RemoteException {
            return null;
        }

        @Override
        public List<AudioDeviceTokenV2> queryDeviceListV2(int filterType) throws RemoteException {
            return null;
        }

        @Override
        public void registerMelmeZaServiceCallback(IMelmeZaServiceCallback callback) throws RemoteException {
        }

        @Override
        public boolean scanDevice() throws RemoteException {
            return false;
        }

        @Override
        public boolean scanDeviceV2(int deviceType) throws RemoteException {
            return false;
        }

        @Override
        public boolean stopScanDevice() throws RemoteException {
            return false;
        }

        @Override
        public void unregisterMelmeZaServiceCallback(IMelmeZaServiceCallback callback) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IMelmeZaAudioService {
        static final int TRANSACTION_getCastState = 1;
        static final int TRANSACTION_getProjectionState = 2;
        static final int TRANSACTION_getProjectionStateV2 = 3;
        static final int TRANSACTION_getServiceState = 4;
        static final int TRANSACTION_getServiceVersion = 5;
        static final int TRANSACTION_markUIStart = 6;
        static final int TRANSACTION_markUIStop = 7;
        static final int TRANSACTION_openRoutePicker = 8;
        static final int TRANSACTION_queryActiveAudioSession = 9;
        static final int TRANSACTION_queryDeviceList = 10;
        static final int TRANSACTION_queryDeviceListV2 = 11;
        static final int TRANSACTION_registerMelmeZaServiceCallback = 12;
        static final int TRANSACTION_scanDevice = 13;
        static final int TRANSACTION_scanDeviceV2 = 14;
        static final int TRANSACTION_stopScanDevice = 15;
        static final int TRANSACTION_unregisterMelmeZaServiceCallback = 16;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMelmeZaAudioService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMelmeZaAudioService) {
                return (IMelmeZaAudioService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getCastState: {
                    int _result = this.getCastState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getProjectionState: {
                    int _result = this.getProjectionState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getProjectionStateV2: {
                    int _pushSystemType = data.readInt();
                    int _result = this.getProjectionStateV2(_pushSystemType);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getServiceState: {
                    int _result = this.getServiceState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getServiceVersion: {
                    int _result = this.getServiceVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_markUIStart: {
                    int _pushSystemType = data.readInt();
                    this.markUIStart(_pushSystemType);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_markUIStop: {
                    int _pushSystemType = data.readInt();
                    this.markUIStop(_pushSystemType);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openRoutePicker: {
                    Bundle _params = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    int _result = this.openRoutePicker(_params);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_queryActiveAudioSession: {
                    List<ActiveAudioSessionToken> _result = this.queryActiveAudioSession();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_queryDeviceList: {
                    List<AudioDeviceToken> _result = this.queryDeviceList();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_queryDeviceListV2: {
                    int _filterType = data.readInt();
                    List<AudioDeviceTokenV2> _result = this.queryDeviceListV2(_filterType);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_registerMelmeZaServiceCallback: {
                    IMelmeZaServiceCallback _callback = IMelmeZaServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerMelmeZaServiceCallback(_callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_scanDevice: {
                    boolean _result = this.scanDevice();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_scanDeviceV2: {
                    int _deviceType = data.readInt();
                    boolean _result = this.scanDeviceV2(_deviceType);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_stopScanDevice: {
                    boolean _result = this.stopScanDevice();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unregisterMelmeZaServiceCallback: {
                    IMelmeZaServiceCallback _callback = IMelmeZaServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterMelmeZaServiceCallback(_callback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMelmeZaAudioService {
            private final IBinder mRemote;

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
            public int getCastState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCastState, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getProjectionState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getProjectionState, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getProjectionStateV2(int pushSystemType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pushSystemType);
                    mRemote.transact(Stub.TRANSACTION_getProjectionStateV2, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getServiceState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getServiceState, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getServiceVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getServiceVersion, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void markUIStart(int pushSystemType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pushSystemType);
                    mRemote.transact(Stub.TRANSACTION_markUIStart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void markUIStop(int pushSystemType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pushSystemType);
                    mRemote.transact(Stub.TRANSACTION_markUIStop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int openRoutePicker(Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_openRoutePicker, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<ActiveAudioSessionToken> queryActiveAudioSession() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_queryActiveAudioSession, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createTypedArrayList(ActiveAudioSessionToken.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<AudioDeviceToken> queryDeviceList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_queryDeviceList, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createTypedArrayList(AudioDeviceToken.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<AudioDeviceTokenV2> queryDeviceListV2(int filterType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(filterType);
                    mRemote.transact(Stub.TRANSACTION_queryDeviceListV2, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createTypedArrayList(AudioDeviceTokenV2.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerMelmeZaServiceCallback(IMelmeZaServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerMelmeZaServiceCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean scanDevice() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_scanDevice, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean scanDeviceV2(int deviceType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(deviceType);
                    mRemote.transact(Stub.TRANSACTION_scanDeviceV2, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean stopScanDevice() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopScanDevice, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterMelmeZaServiceCallback(IMelmeZaServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterMelmeZaServiceCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
