package com.drariro.sdk.cast.v2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.drariro.sdk.cast.DrariRoDevice;
import com.drariro.sdk.cast.IDrariRoCastCallback;
import com.drariro.sdk.cast.IDrariRoDataCallback;
import com.drariro.sdk.cast.IDrariRoDeviceListener;
import com.drariro.sdk.cast.IDrariRoMediaCallback;
import com.drariro.sdk.cast.IDrariRoPhotoSource;

/**
 * Cast service of the v2 SDK; every call names the calling package.
 */
public interface IDrariRoCastServiceV2 extends IInterface {
    abstract class Stub extends Binder implements IDrariRoCastServiceV2 {
        private static final java.lang.String DESCRIPTOR = "com.drariro.sdk.cast.v2.IDrariRoCastServiceV2";
        static final int TRANSACTION_getConnectDrariRoDevice = 1;
        static final int TRANSACTION_getDuration = 2;
        static final int TRANSACTION_getProgress = 3;
        static final int TRANSACTION_getRate = 4;
        static final int TRANSACTION_getVolume = 5;
        static final int TRANSACTION_init = 6;
        static final int TRANSACTION_isAgreePrivacy = 7;
        static final int TRANSACTION_isAuthDevice = 8;
        static final int TRANSACTION_isAuthDeviceConnecting = 9;
        static final int TRANSACTION_isVerifyCodeInputShown = 10;
        static final int TRANSACTION_operatePhoto = 11;
        static final int TRANSACTION_release = 12;
        static final int TRANSACTION_send = 13;
        static final int TRANSACTION_setAgreePrivacy = 14;
        static final int TRANSACTION_setClickSource = 15;
        static final int TRANSACTION_setDataCallback = 16;
        static final int TRANSACTION_setMediaCallback = 17;
        static final int TRANSACTION_setPhotoSource = 18;
        static final int TRANSACTION_setProgress = 19;
        static final int TRANSACTION_setRate = 20;
        static final int TRANSACTION_setVolume = 21;
        static final int TRANSACTION_showPhoto = 22;
        static final int TRANSACTION_showSlide = 23;
        static final int TRANSACTION_startConnect = 24;
        static final int TRANSACTION_startDiscovery = 25;
        static final int TRANSACTION_startPhotoShow = 26;
        static final int TRANSACTION_startPlayAudio = 27;
        static final int TRANSACTION_startPlayVideo = 28;
        static final int TRANSACTION_startWithUI = 29;
        static final int TRANSACTION_stopConnect = 30;
        static final int TRANSACTION_stopDiscovery = 31;
        static final int TRANSACTION_stopPhotoShow = 32;
        static final int TRANSACTION_stopPlay = 33;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDrariRoCastServiceV2 asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDrariRoCastServiceV2))) {
                return ((IDrariRoCastServiceV2) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case TRANSACTION_getConnectDrariRoDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    DrariRoDevice _result = getConnectDrariRoDevice();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getDuration: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    long _result = getDuration(_arg0);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    long _result = getProgress(_arg0);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getRate: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    float _result = getRate(_arg0);
                    reply.writeNoException();
                    reply.writeFloat(_result);
                    return true;
                }
                case TRANSACTION_getVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _result = getVolume(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_init: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IDrariRoCastCallback _arg1 = IDrariRoCastCallback.Stub.asInterface(data.readStrongBinder());
                    init(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isAgreePrivacy: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isAgreePrivacy();
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAuthDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _result = isAuthDevice(_arg0);
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAuthDeviceConnecting: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isAuthDeviceConnecting();
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isVerifyCodeInputShown: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isVerifyCodeInputShown();
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_operatePhoto: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    int _arg5 = data.readInt();
                    int _arg6 = data.readInt();
                    int _arg7 = data.readInt();
                    float _arg8 = data.readFloat();
                    operatePhoto(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_release: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    release(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_send: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    byte[] _arg1 = data.createByteArray();
                    send(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAgreePrivacy: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    int _result = setAgreePrivacy(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setClickSource: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = setClickSource(_arg0);
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setDataCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IDrariRoDataCallback _arg1 = IDrariRoDataCallback.Stub.asInterface(data.readStrongBinder());
                    setDataCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMediaCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IDrariRoMediaCallback _arg1 = IDrariRoMediaCallback.Stub.asInterface(data.readStrongBinder());
                    setMediaCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPhotoSource: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IDrariRoPhotoSource _arg1 = IDrariRoPhotoSource.Stub.asInterface(data.readStrongBinder());
                    setPhotoSource(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    long _arg1 = data.readLong();
                    setProgress(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setRate: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    float _arg1 = data.readFloat();
                    setRate(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    setVolume(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_showPhoto: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    showPhoto(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_showSlide: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    showSlide(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startConnect: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    DrariRoDevice _arg1 = (0 != data.readInt()) ? DrariRoDevice.CREATOR.createFromParcel(data) : null;
                    int _arg2 = data.readInt();
                    startConnect(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startDiscovery: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    IDrariRoDeviceListener _arg2 = IDrariRoDeviceListener.Stub.asInterface(data.readStrongBinder());
                    startDiscovery(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startPhotoShow: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    startPhotoShow(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startPlayAudio: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    int _arg4 = data.readInt();
                    double _arg5 = data.readDouble();
                    startPlayAudio(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startPlayVideo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    int _arg4 = data.readInt();
                    double _arg5 = data.readDouble();
                    startPlayVideo(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startWithUI: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    startWithUI(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopConnect: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    stopConnect(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopDiscovery: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    stopDiscovery(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopPhotoShow: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    stopPhotoShow(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopPlay: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    stopPlay(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IDrariRoCastServiceV2 {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public DrariRoDevice getConnectDrariRoDevice() throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                DrariRoDevice result_;
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getConnectDrariRoDevice, data_, reply_, 0);
                    reply_.readException();
                    result_ = (0 != reply_.readInt()) ? DrariRoDevice.CREATOR.createFromParcel(reply_) : null;
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
                return result_;
            }

            @Override
            public long getDuration(String packageName) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                long result_;
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getDuration, data_, reply_, 0);
                    reply_.readException();
                    result_ = reply_.readLong();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
                return result_;
            }

            @Override
            public long getProgress(String packageName) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                long result_;
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getProgress, data_, reply_, 0);
                    reply_.readException();
                    result_ = reply_.readLong();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
                return result_;
            }

            @Override
            public float getRate(String packageName) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                float result_;
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getRate, data_, reply_, 0);
                    reply_.readException();
                    result_ = reply_.readFloat();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
                return result_;
            }

            @Override
            public int getVolume(String packageName) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                int result_;
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getVolume, data_, reply_, 0);
                    reply_.readException();
                    result_ = reply_.readInt();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
                return result_;
            }

            @Override
            public void init(String packageName, IDrariRoCastCallback callback) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    data_.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_init, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public boolean isAgreePrivacy() throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                boolean result_;
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAgreePrivacy, data_, reply_, 0);
                    reply_.readException();
                    result_ = (0 != reply_.readInt());
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
                return result_;
            }

            @Override
            public boolean isAuthDevice(String packageName) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                boolean result_;
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_isAuthDevice, data_, reply_, 0);
                    reply_.readException();
                    result_ = (0 != reply_.readInt());
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
                return result_;
            }

            @Override
            public boolean isAuthDeviceConnecting() throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                boolean result_;
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAuthDeviceConnecting, data_, reply_, 0);
                    reply_.readException();
                    result_ = (0 != reply_.readInt());
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
                return result_;
            }

            @Override
            public boolean isVerifyCodeInputShown() throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                boolean result_;
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isVerifyCodeInputShown, data_, reply_, 0);
                    reply_.readException();
                    result_ = (0 != reply_.readInt());
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
                return result_;
            }

            @Override
            public void operatePhoto(String packageName, String id, int operateType, int pivotX, int pivotY, int left, int top, int right, float rotate) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    data_.writeString(id);
                    data_.writeInt(operateType);
                    data_.writeInt(pivotX);
                    data_.writeInt(pivotY);
                    data_.writeInt(left);
                    data_.writeInt(top);
                    data_.writeInt(right);
                    data_.writeFloat(rotate);
                    mRemote.transact(Stub.TRANSACTION_operatePhoto, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void release(String packageName) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_release, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void send(String packageName, byte[] message) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    data_.writeByteArray(message);
                    mRemote.transact(Stub.TRANSACTION_send, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public int setAgreePrivacy(boolean isAgree) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                int result_;
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeInt((isAgree) ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setAgreePrivacy, data_, reply_, 0);
                    reply_.readException();
                    result_ = reply_.readInt();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
                return result_;
            }

            @Override
            public boolean setClickSource(int flag) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                boolean result_;
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeInt(flag);
                    mRemote.transact(Stub.TRANSACTION_setClickSource, data_, reply_, 0);
                    reply_.readException();
                    result_ = (0 != reply_.readInt());
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
                return result_;
            }

            @Override
            public void setDataCallback(String packageName, IDrariRoDataCallback callback) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    data_.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setDataCallback, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void setMediaCallback(String packageName, IDrariRoMediaCallback callback) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    data_.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setMediaCallback, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void setPhotoSource(String packageName, IDrariRoPhotoSource source) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    data_.writeStrongBinder(source != null ? source.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setPhotoSource, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void setProgress(String packageName, long progress) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    data_.writeLong(progress);
                    mRemote.transact(Stub.TRANSACTION_setProgress, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void setRate(String packageName, float rate) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    data_.writeFloat(rate);
                    mRemote.transact(Stub.TRANSACTION_setRate, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void setVolume(String packageName, int volume) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    data_.writeInt(volume);
                    mRemote.transact(Stub.TRANSACTION_setVolume, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void showPhoto(String packageName, String id) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    data_.writeString(id);
                    mRemote.transact(Stub.TRANSACTION_showPhoto, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void showSlide(String packageName, int duration) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    data_.writeInt(duration);
                    mRemote.transact(Stub.TRANSACTION_showSlide, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void startConnect(String packageName, DrariRoDevice device, int validate) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    if (device != null) {
                        data_.writeInt(1);
                        device.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    data_.writeInt(validate);
                    mRemote.transact(Stub.TRANSACTION_startConnect, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void startDiscovery(String packageName, int deviceType, IDrariRoDeviceListener listener) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    data_.writeInt(deviceType);
                    data_.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_startDiscovery, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void startPhotoShow(String packageName) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_startPhotoShow, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void startPlayAudio(String packageName, String playUrl, String title, String album, int duration, double startTime) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    data_.writeString(playUrl);
                    data_.writeString(title);
                    data_.writeString(album);
                    data_.writeInt(duration);
                    data_.writeDouble(startTime);
                    mRemote.transact(Stub.TRANSACTION_startPlayAudio, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void startPlayVideo(String packageName, String playUrl, String title, String album, int duration, double startTime) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    data_.writeString(playUrl);
                    data_.writeString(title);
                    data_.writeString(album);
                    data_.writeInt(duration);
                    data_.writeDouble(startTime);
                    mRemote.transact(Stub.TRANSACTION_startPlayVideo, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void startWithUI(String packageName, int deviceType) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    data_.writeInt(deviceType);
                    mRemote.transact(Stub.TRANSACTION_startWithUI, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void stopConnect(String packageName, int validate) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    data_.writeInt(validate);
                    mRemote.transact(Stub.TRANSACTION_stopConnect, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void stopDiscovery(String packageName, int deviceType) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    data_.writeInt(deviceType);
                    mRemote.transact(Stub.TRANSACTION_stopDiscovery, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void stopPhotoShow(String packageName) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_stopPhotoShow, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void stopPlay(String packageName) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_stopPlay, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }
        }
    }

    DrariRoDevice getConnectDrariRoDevice() throws RemoteException;

    long getDuration(String packageName) throws RemoteException;

    long getProgress(String packageName) throws RemoteException;

    float getRate(String packageName) throws RemoteException;

    int getVolume(String packageName) throws RemoteException;

    void init(String packageName, IDrariRoCastCallback callback) throws RemoteException;

    boolean isAgreePrivacy() throws RemoteException;

    boolean isAuthDevice(String packageName) throws RemoteException;

    boolean isAuthDeviceConnecting() throws RemoteException;

    boolean isVerifyCodeInputShown() throws RemoteException;

    void operatePhoto(String packageName, String id, int operateType, int pivotX, int pivotY, int left, int top, int right, float rotate) throws RemoteException;

    void release(String packageName) throws RemoteException;

    void send(String packageName, byte[] message) throws RemoteException;

    int setAgreePrivacy(boolean isAgree) throws RemoteException;

    boolean setClickSource(int flag) throws RemoteException;

    void setDataCallback(String packageName, IDrariRoDataCallback callback) throws RemoteException;

    void setMediaCallback(String packageName, IDrariRoMediaCallback callback) throws RemoteException;

    void setPhotoSource(String packageName, IDrariRoPhotoSource source) throws RemoteException;

    void setProgress(String packageName, long progress) throws RemoteException;

    void setRate(String packageName, float rate) throws RemoteException;

    void setVolume(String packageName, int volume) throws RemoteException;

    void showPhoto(String packageName, String id) throws RemoteException;

    void showSlide(String packageName, int duration) throws RemoteException;

    void startConnect(String packageName, DrariRoDevice device, int validate) throws RemoteException;

    void startDiscovery(String packageName, int deviceType, IDrariRoDeviceListener listener) throws RemoteException;

    void startPhotoShow(String packageName) throws RemoteException;

    void startPlayAudio(String packageName, String playUrl, String title, String album, int duration, double startTime) throws RemoteException;

    void startPlayVideo(String packageName, String playUrl, String title, String album, int duration, double startTime) throws RemoteException;

    void startWithUI(String packageName, int deviceType) throws RemoteException;

    void stopConnect(String packageName, int validate) throws RemoteException;

    void stopDiscovery(String packageName, int deviceType) throws RemoteException;

    void stopPhotoShow(String packageName) throws RemoteException;

    void stopPlay(String packageName) throws RemoteException;
}
