package com.xiaomi.melmeza.phoneclientsdk.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.xiaomi.melmeza.phoneclientsdk.info.MediaMetaData;
import com.xiaomi.melmeza.phoneclientsdk.info.PropertiesInfo;

/**
 * Binder interface of the video cast service (MelmezaVideoService) that MelmezaClientCtl binds by action. Each call is
 * addressed by the client's id. Written as AIDL generates it.
 */
public interface IMelmeZaVideoClient extends IInterface {
    boolean initAsync(String id, IMelmeZaVideoClientCallback callback) throws RemoteException;

    void unInit(String id) throws RemoteException;

    int stop(String id) throws RemoteException;

    int pause(String id) throws RemoteException;

    int resume(String id) throws RemoteException;

    int seekTo(String id, long position) throws RemoteException;

    int setVolume(String id, double volume) throws RemoteException;

    int getPosition(String id) throws RemoteException;

    int getVolume(String id) throws RemoteException;

    String getSourceName(String id) throws RemoteException;

    int getCirculateState(String id) throws RemoteException;

    int mediaInfoChange(String id, int type, MediaMetaData metaData) throws RemoteException;

    int playRate(String id, float rate) throws RemoteException;

    int sequel(String id, boolean hasSequel) throws RemoteException;

    int positionChanged(String id, long position) throws RemoteException;

    int sendPropertiesInfo(String id, PropertiesInfo propertiesInfo) throws RemoteException;

    int setCastMode(String id, int type, int mode) throws RemoteException;

    int setCPState(String id, String sourceName, int state) throws RemoteException;

    int setPlayingAdvertisement(String id, int advertisement) throws RemoteException;

    int playState(String id, int state) throws RemoteException;

    int activeSessionChange(String id, int sessionState) throws RemoteException;

    int seekDone(String id) throws RemoteException;

    abstract class Stub extends Binder implements IMelmeZaVideoClient {
        private static final String DESCRIPTOR = "com.xiaomi.melmeza.phoneclientsdk.cast.IMelmeZaVideoClient";
        static final int TRANSACTION_initAsync = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unInit = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_seekTo = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setVolume = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getPosition = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getVolume = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getSourceName = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getCirculateState = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_mediaInfoChange = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_playRate = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_sequel = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_positionChanged = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_sendPropertiesInfo = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setCastMode = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_setCPState = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_setPlayingAdvertisement = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_playState = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_activeSessionChange = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_seekDone = IBinder.FIRST_CALL_TRANSACTION + 21;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMelmeZaVideoClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMelmeZaVideoClient) {
                return (IMelmeZaVideoClient) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_initAsync: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    IMelmeZaVideoClientCallback _callback = IMelmeZaVideoClientCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.initAsync(_id, _callback);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unInit: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    this.unInit(_id);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    int _result = this.stop(_id);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    int _result = this.pause(_id);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_resume: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    int _result = this.resume(_id);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_seekTo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    long _position = data.readLong();
                    int _result = this.seekTo(_id, _position);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    double _volume = data.readDouble();
                    int _result = this.setVolume(_id, _volume);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    int _result = this.getPosition(_id);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    int _result = this.getVolume(_id);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getSourceName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    String _result = this.getSourceName(_id);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getCirculateState: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    int _result = this.getCirculateState(_id);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_mediaInfoChange: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    int _type = data.readInt();
                    MediaMetaData _metaData = (0 != data.readInt()) ? MediaMetaData.CREATOR.createFromParcel(data) : null;
                    int _result = this.mediaInfoChange(_id, _type, _metaData);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_playRate: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    float _rate = data.readFloat();
                    int _result = this.playRate(_id, _rate);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_sequel: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    boolean _hasSequel = (0 != data.readInt());
                    int _result = this.sequel(_id, _hasSequel);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_positionChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    long _position = data.readLong();
                    int _result = this.positionChanged(_id, _position);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_sendPropertiesInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    PropertiesInfo _propertiesInfo = (0 != data.readInt()) ? PropertiesInfo.CREATOR.createFromParcel(data) : null;
                    int _result = this.sendPropertiesInfo(_id, _propertiesInfo);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setCastMode: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    int _type = data.readInt();
                    int _mode = data.readInt();
                    int _result = this.setCastMode(_id, _type, _mode);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setCPState: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    String _sourceName = data.readString();
                    int _state = data.readInt();
                    int _result = this.setCPState(_id, _sourceName, _state);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setPlayingAdvertisement: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    int _advertisement = data.readInt();
                    int _result = this.setPlayingAdvertisement(_id, _advertisement);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_playState: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    int _state = data.readInt();
                    int _result = this.playState(_id, _state);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_activeSessionChange: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    int _sessionState = data.readInt();
                    int _result = this.activeSessionChange(_id, _sessionState);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_seekDone: {
                    data.enforceInterface(DESCRIPTOR);
                    String _id = data.readString();
                    int _result = this.seekDone(_id);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMelmeZaVideoClient {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean initAsync(String id, IMelmeZaVideoClientCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_initAsync, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void unInit(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    mRemote.transact(TRANSACTION_unInit, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int stop(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    mRemote.transact(TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int pause(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    mRemote.transact(TRANSACTION_pause, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int resume(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    mRemote.transact(TRANSACTION_resume, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int seekTo(String id, long position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeLong(position);
                    mRemote.transact(TRANSACTION_seekTo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setVolume(String id, double volume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeDouble(volume);
                    mRemote.transact(TRANSACTION_setVolume, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getPosition(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    mRemote.transact(TRANSACTION_getPosition, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getVolume(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    mRemote.transact(TRANSACTION_getVolume, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getSourceName(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    mRemote.transact(TRANSACTION_getSourceName, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getCirculateState(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    mRemote.transact(TRANSACTION_getCirculateState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int mediaInfoChange(String id, int type, MediaMetaData metaData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeInt(type);
                    if (metaData != null) {
                        _data.writeInt(1);
                        metaData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_mediaInfoChange, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int playRate(String id, float rate) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeFloat(rate);
                    mRemote.transact(TRANSACTION_playRate, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int sequel(String id, boolean hasSequel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeInt(hasSequel ? 1 : 0);
                    mRemote.transact(TRANSACTION_sequel, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int positionChanged(String id, long position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeLong(position);
                    mRemote.transact(TRANSACTION_positionChanged, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int sendPropertiesInfo(String id, PropertiesInfo propertiesInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    if (propertiesInfo != null) {
                        _data.writeInt(1);
                        propertiesInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_sendPropertiesInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setCastMode(String id, int type, int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeInt(type);
                    _data.writeInt(mode);
                    mRemote.transact(TRANSACTION_setCastMode, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setCPState(String id, String sourceName, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeString(sourceName);
                    _data.writeInt(state);
                    mRemote.transact(TRANSACTION_setCPState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setPlayingAdvertisement(String id, int advertisement) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeInt(advertisement);
                    mRemote.transact(TRANSACTION_setPlayingAdvertisement, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int playState(String id, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeInt(state);
                    mRemote.transact(TRANSACTION_playState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int activeSessionChange(String id, int sessionState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeInt(sessionState);
                    mRemote.transact(TRANSACTION_activeSessionChange, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int seekDone(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    mRemote.transact(TRANSACTION_seekDone, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
