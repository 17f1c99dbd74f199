package com.miui.miplay.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.miui.miplay.audio.data.DeviceInfo;


/**
 * Told by an audio device's controller when the device's info, connection, selection or volume changes.
 * Calls are one-way: the service never waits on a client.
 */
public interface IDeviceChangeListener extends IInterface {
    String DESCRIPTOR = "com.miui.miplay.audio.IDeviceChangeListener";

    void onDeviceInfoChange(DeviceInfo deviceInfo) throws RemoteException;

    void onDeviceConnectionStateChange(int deviceConnectionState) throws RemoteException;

    void onDeviceSelectStatusChange(int selectStatus) throws RemoteException;

    void onVolumeChange(int volume, int flag) throws RemoteException;

    class Default implements IDeviceChangeListener {
        @Override
        public void onDeviceInfoChange(DeviceInfo deviceInfo) throws RemoteException {
        }

        @Override
        public void onDeviceConnectionStateChange(int deviceConnectionState) throws RemoteException {
        }

        @Override
        public void onDeviceSelectStatusChange(int selectStatus) throws RemoteException {
        }

        @Override
        public void onVolumeChange(int volume, int flag) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IDeviceChangeListener {
        static final int TRANSACTION_onDeviceInfoChange = 1;
        static final int TRANSACTION_onDeviceConnectionStateChange = 2;
        static final int TRANSACTION_onDeviceSelectStatusChange = 3;
        static final int TRANSACTION_onVolumeChange = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceChangeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDeviceChangeListener) {
                return (IDeviceChangeListener) iin;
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
                case TRANSACTION_onDeviceInfoChange: {
                    DeviceInfo deviceInfo = data.readInt() != 0 ? DeviceInfo.CREATOR.createFromParcel(data) : null;
                    this.onDeviceInfoChange(deviceInfo);
                    return true;
                }
                case TRANSACTION_onDeviceConnectionStateChange: {
                    int deviceConnectionState = data.readInt();
                    this.onDeviceConnectionStateChange(deviceConnectionState);
                    return true;
                }
                case TRANSACTION_onDeviceSelectStatusChange: {
                    int selectStatus = data.readInt();
                    this.onDeviceSelectStatusChange(selectStatus);
                    return true;
                }
                case TRANSACTION_onVolumeChange: {
                    int volume = data.readInt();
                    int flag = data.readInt();
                    this.onVolumeChange(volume, flag);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDeviceChangeListener {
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
            public void onDeviceInfoChange(DeviceInfo deviceInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (deviceInfo != null) {
                        _data.writeInt(1);
                        deviceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDeviceInfoChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceConnectionStateChange(int deviceConnectionState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(deviceConnectionState);
                    mRemote.transact(Stub.TRANSACTION_onDeviceConnectionStateChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceSelectStatusChange(int selectStatus) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(selectStatus);
                    mRemote.transact(Stub.TRANSACTION_onDeviceSelectStatusChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onVolumeChange(int volume, int flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(volume);
                    _data.writeInt(flag);
                    mRemote.transact(Stub.TRANSACTION_onVolumeChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

        }
    }
}
