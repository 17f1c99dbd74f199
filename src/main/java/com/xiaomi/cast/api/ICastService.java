package com.xiaomi.cast.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The cast service's binder interface: scanning, connecting and feeding the cast devices.
 */
public interface ICastService extends IInterface {
    void startScan() throws RemoteException;

    void stopScan() throws RemoteException;

    void connectDevice(DeviceInfo device) throws RemoteException;

    void disConnectDevice(DeviceInfo device) throws RemoteException;

    void disConnectAll() throws RemoteException;

    void setDeviceVolume(double volume) throws RemoteException;

    void setMediaMetaData(MediaMetaData metaData, String packageName) throws RemoteException;

    void setPlaybackState(int state) throws RemoteException;

    abstract class Stub extends Binder implements ICastService {
        private static final String DESCRIPTOR = "com.xiaomi.cast.api.ICastService";
        static final int TRANSACTION_startScan = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_stopScan = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_connectDevice = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_disConnectDevice = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_disConnectAll = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setDeviceVolume = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setMediaMetaData = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setPlaybackState = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICastService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICastService) {
                return (ICastService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startScan:
                    startScan();
                    break;
                case TRANSACTION_stopScan:
                    stopScan();
                    break;
                case TRANSACTION_connectDevice:
                    connectDevice(data.readInt() != 0 ? DeviceInfo.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_disConnectDevice:
                    disConnectDevice(data.readInt() != 0 ? DeviceInfo.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_disConnectAll:
                    disConnectAll();
                    break;
                case TRANSACTION_setDeviceVolume:
                    setDeviceVolume(data.readDouble());
                    break;
                case TRANSACTION_setMediaMetaData: {
                    MediaMetaData metaData = data.readInt() != 0 ? MediaMetaData.CREATOR.createFromParcel(data) : null;
                    setMediaMetaData(metaData, data.readString());
                    break;
                }
                case TRANSACTION_setPlaybackState:
                    setPlaybackState(data.readInt());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ICastService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private static void writeTyped(Parcel data, android.os.Parcelable value) {
                if (value != null) {
                    data.writeInt(1);
                    value.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            @Override
            public void startScan() throws RemoteException {
                call(TRANSACTION_startScan, start());
            }

            @Override
            public void stopScan() throws RemoteException {
                call(TRANSACTION_stopScan, start());
            }

            @Override
            public void connectDevice(DeviceInfo device) throws RemoteException {
                Parcel data = start();
                writeTyped(data, device);
                call(TRANSACTION_connectDevice, data);
            }

            @Override
            public void disConnectDevice(DeviceInfo device) throws RemoteException {
                Parcel data = start();
                writeTyped(data, device);
                call(TRANSACTION_disConnectDevice, data);
            }

            @Override
            public void disConnectAll() throws RemoteException {
                call(TRANSACTION_disConnectAll, start());
            }

            @Override
            public void setDeviceVolume(double volume) throws RemoteException {
                Parcel data = start();
                data.writeDouble(volume);
                call(TRANSACTION_setDeviceVolume, data);
            }

            @Override
            public void setMediaMetaData(MediaMetaData metaData, String packageName) throws RemoteException {
                Parcel data = start();
                writeTyped(data, metaData);
                data.writeString(packageName);
                call(TRANSACTION_setMediaMetaData, data);
            }

            @Override
            public void setPlaybackState(int state) throws RemoteException {
                Parcel data = start();
                data.writeInt(state);
                call(TRANSACTION_setPlaybackState, data);
            }
        }
    }
}
