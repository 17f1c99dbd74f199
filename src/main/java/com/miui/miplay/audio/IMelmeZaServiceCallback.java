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
 * Told by the audio service of device list, session, cast, projection and connection changes. Calls are one-way.
 */
public interface IMelmeZaServiceCallback extends IInterface {
    String DESCRIPTOR = "com.miui.miplay.audio.IMelmeZaServiceCallback";

    void onActiveAudioSessionChange(List<ActiveAudioSessionToken> activeAudioSessionTokens) throws RemoteException;

    void onAudioDeviceListChange(List<AudioDeviceToken> list) throws RemoteException;

    void onAudioDeviceListChangeV2(List<AudioDeviceTokenV2> list) throws RemoteException;

    void onBluetoothDeviceConnectFail(String deviceId) throws RemoteException;

    void onBluetoothDeviceConnectSuccess(String deviceId) throws RemoteException;

    void onCastStateChange(int state) throws RemoteException;

    void onDeviceStartPlaying(Bundle deviceInfoBundle) throws RemoteException;

    void onError(int errorCode, String msg) throws RemoteException;

    void onProjectionStateChange(int projectionState) throws RemoteException;

    void onProjectionStateChangeV2(int projectionState, int mediaType) throws RemoteException;

    void onServiceStateChange(int state) throws RemoteException;

    void onVideoCastModeChange(int castMode, int castState) throws RemoteException;

    void onVideoCpAppStateChange(int cpCode, String packageName) throws RemoteException;

    void onWiredDeviceConnectFail(String deviceId) throws RemoteException;

    void onWiredDeviceConnectSuccess(String deviceId) throws RemoteException;

    class Default implements IMelmeZaServiceCallback {
        @Override
        public void onActiveAudioSessionChange(List<ActiveAudioSessionToken> activeAudioSessionTokens) throws RemoteException {
        }

        @Override
        public void onAudioDeviceListChange(List<AudioDeviceToken> list) throws RemoteException {
        }

        @Override
        public void onAudioDeviceListChangeV2(List<AudioDeviceTokenV2> list) throws RemoteException {
        }

        @Override
        public void onBluetoothDeviceConnectFail(String deviceId) throws RemoteException {
        }

        @Override
        public void onBluetoothDeviceConnectSuccess(String deviceId) throws RemoteException {
        }

        @Override
        public void onCastStateChange(int state) throws RemoteException {
        }

        @Override
        public void onDeviceStartPlaying(Bundle deviceInfoBundle) throws RemoteException {
        }

        @Override
        public void onError(int errorCode, String msg) throws RemoteException {
        }

        @Override
        public void onProjectionStateChange(int projectionState) throws RemoteException {
        }

        @Override
        public void onProjectionStateChangeV2(int projectionState, int mediaType) throws RemoteException {
        }

        @Override
        public void onServiceStateChange(int state) throws RemoteException {
        }

        @Override
        public void onVideoCastModeChange(int castMode, int castState) throws RemoteException {
        }

        @Override
        public void onVideoCpAppStateChange(int cpCode, String packageName) throws RemoteException {
        }

        @Override
        public void onWiredDeviceConnectFail(String deviceId) throws RemoteException {
        }

        @Override
        public void onWiredDeviceConnectSuccess(String deviceId) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IMelmeZaServiceCallback {
        static final int TRANSACTION_onActiveAudioSessionChange = 1;
        static final int TRANSACTION_onAudioDeviceListChange = 2;
        static final int TRANSACTION_onAudioDeviceListChangeV2 = 3;
        static final int TRANSACTION_onBluetoothDeviceConnectFail = 4;
        static final int TRANSACTION_onBluetoothDeviceConnectSuccess = 5;
        static final int TRANSACTION_onCastStateChange = 6;
        static final int TRANSACTION_onDeviceStartPlaying = 7;
        static final int TRANSACTION_onError = 8;
        static final int TRANSACTION_onProjectionStateChange = 9;
        static final int TRANSACTION_onProjectionStateChangeV2 = 10;
        static final int TRANSACTION_onServiceStateChange = 11;
        static final int TRANSACTION_onVideoCastModeChange = 12;
        static final int TRANSACTION_onVideoCpAppStateChange = 13;
        static final int TRANSACTION_onWiredDeviceConnectFail = 14;
        static final int TRANSACTION_onWiredDeviceConnectSuccess = 15;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMelmeZaServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMelmeZaServiceCallback) {
                return (IMelmeZaServiceCallback) iin;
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
                case TRANSACTION_onActiveAudioSessionChange: {
                    List<ActiveAudioSessionToken> _activeAudioSessionTokens = data.createTypedArrayList(ActiveAudioSessionToken.CREATOR);
                    this.onActiveAudioSessionChange(_activeAudioSessionTokens);
                    return true;
                }
                case TRANSACTION_onAudioDeviceListChange: {
                    List<AudioDeviceToken> _list = data.createTypedArrayList(AudioDeviceToken.CREATOR);
                    this.onAudioDeviceListChange(_list);
                    return true;
                }
                case TRANSACTION_onAudioDeviceListChangeV2: {
                    List<AudioDeviceTokenV2> _list = data.createTypedArrayList(AudioDeviceTokenV2.CREATOR);
                    this.onAudioDeviceListChangeV2(_list);
                    return true;
                }
                case TRANSACTION_onBluetoothDeviceConnectFail: {
                    String _deviceId = data.readString();
                    this.onBluetoothDeviceConnectFail(_deviceId);
                    return true;
                }
                case TRANSACTION_onBluetoothDeviceConnectSuccess: {
                    String _deviceId = data.readString();
                    this.onBluetoothDeviceConnectSuccess(_deviceId);
                    return true;
                }
                case TRANSACTION_onCastStateChange: {
                    int _state = data.readInt();
                    this.onCastStateChange(_state);
                    return true;
                }
                case TRANSACTION_onDeviceStartPlaying: {
                    Bundle _deviceInfoBundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.onDeviceStartPlaying(_deviceInfoBundle);
                    return true;
                }
                case TRANSACTION_onError: {
                    int _errorCode = data.readInt();
                    String _msg = data.readString();
                    this.onError(_errorCode, _msg);
                    return true;
                }
                case TRANSACTION_onProjectionStateChange: {
                    int _projectionState = data.readInt();
                    this.onProjectionStateChange(_projectionState);
                    return true;
                }
                case TRANSACTION_onProjectionStateChangeV2: {
                    int _projectionState = data.readInt();
                    int _mediaType = data.readInt();
                    this.onProjectionStateChangeV2(_projectionState, _mediaType);
                    return true;
                }
                case TRANSACTION_onServiceStateChange: {
                    int _state = data.readInt();
                    this.onServiceStateChange(_state);
                    return true;
                }
                case TRANSACTION_onVideoCastModeChange: {
                    int _castMode = data.readInt();
                    int _castState = data.readInt();
                    this.onVideoCastModeChange(_castMode, _castState);
                    return true;
                }
                case TRANSACTION_onVideoCpAppStateChange: {
                    int _cpCode = data.readInt();
                    String _packageName = data.readString();
                    this.onVideoCpAppStateChange(_cpCode, _packageName);
                    return true;
                }
                case TRANSACTION_onWiredDeviceConnectFail: {
                    String _deviceId = data.readString();
                    this.onWiredDeviceConnectFail(_deviceId);
                    return true;
                }
                case TRANSACTION_onWiredDeviceConnectSuccess: {
                    String _deviceId = data.readString();
                    this.onWiredDeviceConnectSuccess(_deviceId);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMelmeZaServiceCallback {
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
            public void onActiveAudioSessionChange(List<ActiveAudioSessionToken> activeAudioSessionTokens) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(activeAudioSessionTokens);
                    mRemote.transact(Stub.TRANSACTION_onActiveAudioSessionChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onAudioDeviceListChange(List<AudioDeviceToken> list) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(list);
                    mRemote.transact(Stub.TRANSACTION_onAudioDeviceListChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onAudioDeviceListChangeV2(List<AudioDeviceTokenV2> list) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(list);
                    mRemote.transact(Stub.TRANSACTION_onAudioDeviceListChangeV2, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onBluetoothDeviceConnectFail(String deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_onBluetoothDeviceConnectFail, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onBluetoothDeviceConnectSuccess(String deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_onBluetoothDeviceConnectSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCastStateChange(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_onCastStateChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceStartPlaying(Bundle deviceInfoBundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (deviceInfoBundle != null) {
                        _data.writeInt(1);
                        deviceInfoBundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDeviceStartPlaying, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onError(int errorCode, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    _data.writeString(msg);
                    mRemote.transact(Stub.TRANSACTION_onError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onProjectionStateChange(int projectionState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(projectionState);
                    mRemote.transact(Stub.TRANSACTION_onProjectionStateChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onProjectionStateChangeV2(int projectionState, int mediaType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(projectionState);
                    _data.writeInt(mediaType);
                    mRemote.transact(Stub.TRANSACTION_onProjectionStateChangeV2, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onServiceStateChange(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_onServiceStateChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onVideoCastModeChange(int castMode, int castState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(castMode);
                    _data.writeInt(castState);
                    mRemote.transact(Stub.TRANSACTION_onVideoCastModeChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onVideoCpAppStateChange(int cpCode, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(cpCode);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_onVideoCpAppStateChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onWiredDeviceConnectFail(String deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_onWiredDeviceConnectFail, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onWiredDeviceConnectSuccess(String deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    mRemote.transact(Stub.TRANSACTION_onWiredDeviceConnectSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

        }
    }
}
