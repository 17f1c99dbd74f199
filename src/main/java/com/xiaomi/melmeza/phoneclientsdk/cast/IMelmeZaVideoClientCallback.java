package com.xiaomi.melmeza.phoneclientsdk.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback a cast client hands to IMelmeZaVideoClient.initAsync; the video cast service reports init, cast and playback
 * events and requests through it. Written as AIDL generates it.
 */
public interface IMelmeZaVideoClientCallback extends IInterface {
    void onInitSuccess() throws RemoteException;

    void onInitError() throws RemoteException;

    void onCastVideoSuccess() throws RemoteException;

    void onCastVideoFail(String reason) throws RemoteException;

    void onCastVideoDisconnected() throws RemoteException;

    void onPaused() throws RemoteException;

    void onResumed() throws RemoteException;

    void onSeekToed() throws RemoteException;

    void onVolumeChange(double volume) throws RemoteException;

    void onBinderDied() throws RemoteException;

    void onRequestMediaInfo() throws RemoteException;

    void onRequestNext() throws RemoteException;

    void onRequestPrev() throws RemoteException;

    void onRequestPlayRate() throws RemoteException;

    void onRequestSequel() throws RemoteException;

    void onRequestPosition() throws RemoteException;

    void onPositionChanged(long position) throws RemoteException;

    void onNotifyPropertiesInfo(String info) throws RemoteException;

    void onRequestPlayState() throws RemoteException;

    abstract class Stub extends Binder implements IMelmeZaVideoClientCallback {
        private static final String DESCRIPTOR = "com.xiaomi.melmeza.phoneclientsdk.cast.IMelmeZaVideoClientCallback";
        static final int TRANSACTION_onInitSuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onInitError = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onCastVideoSuccess = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onCastVideoFail = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onCastVideoDisconnected = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onPaused = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onResumed = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onSeekToed = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onVolumeChange = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onBinderDied = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onRequestMediaInfo = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onRequestNext = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onRequestPrev = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_onRequestPlayRate = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_onRequestSequel = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_onRequestPosition = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_onPositionChanged = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_onNotifyPropertiesInfo = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_onRequestPlayState = IBinder.FIRST_CALL_TRANSACTION + 18;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMelmeZaVideoClientCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMelmeZaVideoClientCallback) {
                return (IMelmeZaVideoClientCallback) iin;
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
                case TRANSACTION_onInitSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onInitSuccess();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInitError: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onInitError();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCastVideoSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onCastVideoSuccess();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCastVideoFail: {
                    data.enforceInterface(DESCRIPTOR);
                    String _reason = data.readString();
                    this.onCastVideoFail(_reason);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCastVideoDisconnected: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onCastVideoDisconnected();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPaused: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onPaused();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onResumed: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onResumed();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSeekToed: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onSeekToed();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onVolumeChange: {
                    data.enforceInterface(DESCRIPTOR);
                    double _volume = data.readDouble();
                    this.onVolumeChange(_volume);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBinderDied: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onBinderDied();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRequestMediaInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onRequestMediaInfo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRequestNext: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onRequestNext();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRequestPrev: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onRequestPrev();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRequestPlayRate: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onRequestPlayRate();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRequestSequel: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onRequestSequel();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRequestPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onRequestPosition();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPositionChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    long _position = data.readLong();
                    this.onPositionChanged(_position);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNotifyPropertiesInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _info = data.readString();
                    this.onNotifyPropertiesInfo(_info);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRequestPlayState: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onRequestPlayState();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMelmeZaVideoClientCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onInitSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onInitSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onInitError() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onInitError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCastVideoSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onCastVideoSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCastVideoFail(String reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(reason);
                    mRemote.transact(TRANSACTION_onCastVideoFail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCastVideoDisconnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onCastVideoDisconnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPaused() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onPaused, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onResumed() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onResumed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSeekToed() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onSeekToed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onVolumeChange(double volume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(volume);
                    mRemote.transact(TRANSACTION_onVolumeChange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onBinderDied() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onBinderDied, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRequestMediaInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onRequestMediaInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRequestNext() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onRequestNext, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRequestPrev() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onRequestPrev, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRequestPlayRate() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onRequestPlayRate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRequestSequel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onRequestSequel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRequestPosition() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onRequestPosition, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPositionChanged(long position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(position);
                    mRemote.transact(TRANSACTION_onPositionChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onNotifyPropertiesInfo(String info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(info);
                    mRemote.transact(TRANSACTION_onNotifyPropertiesInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRequestPlayState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onRequestPlayState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
