package com.miui.miplay.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.miui.miplay.audio.data.MediaMetaData;

import java.util.List;


/**
 * Told by a device's media controller when playback, buffering, position, metadata or the playing app changes.
 * Calls are one-way: the service never waits on a client.
 */
public interface IMediaChangeListener extends IInterface {
    String DESCRIPTOR = "com.miui.miplay.audio.IMediaChangeListener";

    void onPlaybackStateChange(int state) throws RemoteException;

    void onBufferStateChange(int bufferState) throws RemoteException;

    void onPositionChange(long timeMs) throws RemoteException;

    void onMediaMetaChange(MediaMetaData metaData) throws RemoteException;

    void onCPAppStateChange(int appCode, String message) throws RemoteException;

    void onCastModeChange(int mode, int priority) throws RemoteException;

    void onCpStateChange(String cpName, int state) throws RemoteException;

    void onPlayingAdvertisementChange(int type, String url, int time) throws RemoteException;

    void onVideoPlayRateChange(float playRate) throws RemoteException;

    void onVideoPlayRateListChange(List<String> playRateList) throws RemoteException;

    void onVideoSequelChange(int sequel) throws RemoteException;

    class Default implements IMediaChangeListener {
        @Override
        public void onPlaybackStateChange(int state) throws RemoteException {
        }

        @Override
        public void onBufferStateChange(int bufferState) throws RemoteException {
        }

        @Override
        public void onPositionChange(long timeMs) throws RemoteException {
        }

        @Override
        public void onMediaMetaChange(MediaMetaData metaData) throws RemoteException {
        }

        @Override
        public void onCPAppStateChange(int appCode, String message) throws RemoteException {
        }

        @Override
        public void onCastModeChange(int mode, int priority) throws RemoteException {
        }

        @Override
        public void onCpStateChange(String cpName, int state) throws RemoteException {
        }

        @Override
        public void onPlayingAdvertisementChange(int type, String url, int time) throws RemoteException {
        }

        @Override
        public void onVideoPlayRateChange(float playRate) throws RemoteException {
        }

        @Override
        public void onVideoPlayRateListChange(List<String> playRateList) throws RemoteException {
        }

        @Override
        public void onVideoSequelChange(int sequel) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IMediaChangeListener {
        static final int TRANSACTION_onPlaybackStateChange = 1;
        static final int TRANSACTION_onBufferStateChange = 2;
        static final int TRANSACTION_onPositionChange = 3;
        static final int TRANSACTION_onMediaMetaChange = 4;
        static final int TRANSACTION_onCPAppStateChange = 5;
        static final int TRANSACTION_onCastModeChange = 6;
        static final int TRANSACTION_onCpStateChange = 7;
        static final int TRANSACTION_onPlayingAdvertisementChange = 8;
        static final int TRANSACTION_onVideoPlayRateChange = 9;
        static final int TRANSACTION_onVideoPlayRateListChange = 10;
        static final int TRANSACTION_onVideoSequelChange = 11;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMediaChangeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMediaChangeListener) {
                return (IMediaChangeListener) iin;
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
                case TRANSACTION_onPlaybackStateChange: {
                    int state = data.readInt();
                    this.onPlaybackStateChange(state);
                    return true;
                }
                case TRANSACTION_onBufferStateChange: {
                    int bufferState = data.readInt();
                    this.onBufferStateChange(bufferState);
                    return true;
                }
                case TRANSACTION_onPositionChange: {
                    long timeMs = data.readLong();
                    this.onPositionChange(timeMs);
                    return true;
                }
                case TRANSACTION_onMediaMetaChange: {
                    MediaMetaData metaData = data.readInt() != 0 ? MediaMetaData.CREATOR.createFromParcel(data) : null;
                    this.onMediaMetaChange(metaData);
                    return true;
                }
                case TRANSACTION_onCPAppStateChange: {
                    int appCode = data.readInt();
                    String message = data.readString();
                    this.onCPAppStateChange(appCode, message);
                    return true;
                }
                case TRANSACTION_onCastModeChange: {
                    int mode = data.readInt();
                    int priority = data.readInt();
                    this.onCastModeChange(mode, priority);
                    return true;
                }
                case TRANSACTION_onCpStateChange: {
                    String cpName = data.readString();
                    int state = data.readInt();
                    this.onCpStateChange(cpName, state);
                    return true;
                }
                case TRANSACTION_onPlayingAdvertisementChange: {
                    int type = data.readInt();
                    String url = data.readString();
                    int time = data.readInt();
                    this.onPlayingAdvertisementChange(type, url, time);
                    return true;
                }
                case TRANSACTION_onVideoPlayRateChange: {
                    float playRate = data.readFloat();
                    this.onVideoPlayRateChange(playRate);
                    return true;
                }
                case TRANSACTION_onVideoPlayRateListChange: {
                    List<String> playRateList = data.createStringArrayList();
                    this.onVideoPlayRateListChange(playRateList);
                    return true;
                }
                case TRANSACTION_onVideoSequelChange: {
                    int sequel = data.readInt();
                    this.onVideoSequelChange(sequel);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMediaChangeListener {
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
            public void onPlaybackStateChange(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_onPlaybackStateChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onBufferStateChange(int bufferState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(bufferState);
                    mRemote.transact(Stub.TRANSACTION_onBufferStateChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPositionChange(long timeMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(timeMs);
                    mRemote.transact(Stub.TRANSACTION_onPositionChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onMediaMetaChange(MediaMetaData metaData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (metaData != null) {
                        _data.writeInt(1);
                        metaData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onMediaMetaChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCPAppStateChange(int appCode, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(appCode);
                    _data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_onCPAppStateChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCastModeChange(int mode, int priority) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    _data.writeInt(priority);
                    mRemote.transact(Stub.TRANSACTION_onCastModeChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCpStateChange(String cpName, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cpName);
                    _data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_onCpStateChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPlayingAdvertisementChange(int type, String url, int time) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(url);
                    _data.writeInt(time);
                    mRemote.transact(Stub.TRANSACTION_onPlayingAdvertisementChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onVideoPlayRateChange(float playRate) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeFloat(playRate);
                    mRemote.transact(Stub.TRANSACTION_onVideoPlayRateChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onVideoPlayRateListChange(List<String> playRateList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(playRateList);
                    mRemote.transact(Stub.TRANSACTION_onVideoPlayRateListChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onVideoSequelChange(int sequel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sequel);
                    mRemote.transact(Stub.TRANSACTION_onVideoSequelChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

        }
    }
}
