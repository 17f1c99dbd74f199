package com.xiaomi.mis.device;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the device proxy service that MisDeviceManager binds to.
 */
public interface IDeviceManager extends IInterface {
    void registerIDeviceListener(IDeviceListener listener, String packageName) throws RemoteException;

    void unregisterIDeviceListener(IDeviceListener listener, String packageName) throws RemoteException;

    int subscribeDevice(List deviceTypes, Bundle param) throws RemoteException;

    int unsubscribeDevice(Bundle param) throws RemoteException;

    int createChannel(byte[] request, Bundle param, IChannelListener listener) throws RemoteException;

    String getDeviceStringProperty(String did, String key, Bundle param) throws RemoteException;

    void publishSpec(String spec, String packageName, Bundle param, IDeviceSpecListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceManager {
        private static final String DESCRIPTOR = "com.xiaomi.mis.device.IDeviceManager";
        static final int TRANSACTION_registerIDeviceListener = 1;
        static final int TRANSACTION_unregisterIDeviceListener = 2;
        static final int TRANSACTION_subscribeDevice = 3;
        static final int TRANSACTION_unsubscribeDevice = 4;
        static final int TRANSACTION_createChannel = 5;
        static final int TRANSACTION_getDeviceStringProperty = 6;
        static final int TRANSACTION_publishSpec = 7;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDeviceManager) {
                return (IDeviceManager) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static Bundle readBundle(Parcel parcel) {
            return parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
        }

        private static void writeBundle(Parcel parcel, Bundle bundle) {
            if (bundle != null) {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_registerIDeviceListener || code > TRANSACTION_publishSpec) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_registerIDeviceListener:
                case TRANSACTION_unregisterIDeviceListener: {
                    IDeviceListener listener = IDeviceListener.Stub.asInterface(data.readStrongBinder());
                    String packageName = data.readString();
                    if (code == TRANSACTION_registerIDeviceListener) {
                        registerIDeviceListener(listener, packageName);
                    } else {
                        unregisterIDeviceListener(listener, packageName);
                    }
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_subscribeDevice: {
                    List deviceTypes = data.readArrayList(getClass().getClassLoader());
                    int result = subscribeDevice(deviceTypes, readBundle(data));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_unsubscribeDevice: {
                    int result = unsubscribeDevice(readBundle(data));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_createChannel: {
                    byte[] request = data.createByteArray();
                    Bundle param = readBundle(data);
                    int result = createChannel(request, param, IChannelListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getDeviceStringProperty: {
                    String did = data.readString();
                    String key = data.readString();
                    String result = getDeviceStringProperty(did, key, readBundle(data));
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default: {
                    String spec = data.readString();
                    String packageName = data.readString();
                    Bundle param = readBundle(data);
                    publishSpec(spec, packageName, param, IDeviceSpecListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
            }
        }

        private static class Proxy implements IDeviceManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Sends data and returns the reply with its exception already read; recycles data. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private static int readInt(Parcel reply) {
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            private Parcel listenerCall(int code, IDeviceListener listener, String packageName) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                data.writeString(packageName);
                return call(code, data);
            }

            @Override
            public void registerIDeviceListener(IDeviceListener listener, String packageName) throws RemoteException {
                listenerCall(TRANSACTION_registerIDeviceListener, listener, packageName).recycle();
            }

            @Override
            public void unregisterIDeviceListener(IDeviceListener listener, String packageName) throws RemoteException {
                listenerCall(TRANSACTION_unregisterIDeviceListener, listener, packageName).recycle();
            }

            @Override
            public int subscribeDevice(List deviceTypes, Bundle param) throws RemoteException {
                Parcel data = start();
                data.writeList(deviceTypes);
                writeBundle(data, param);
                return readInt(call(TRANSACTION_subscribeDevice, data));
            }

            @Override
            public int unsubscribeDevice(Bundle param) throws RemoteException {
                Parcel data = start();
                writeBundle(data, param);
                return readInt(call(TRANSACTION_unsubscribeDevice, data));
            }

            @Override
            public int createChannel(byte[] request, Bundle param, IChannelListener listener) throws RemoteException {
                Parcel data = start();
                data.writeByteArray(request);
                writeBundle(data, param);
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                return readInt(call(TRANSACTION_createChannel, data));
            }

            @Override
            public String getDeviceStringProperty(String did, String key, Bundle param) throws RemoteException {
                Parcel data = start();
                data.writeString(did);
                data.writeString(key);
                writeBundle(data, param);
                Parcel reply = call(TRANSACTION_getDeviceStringProperty, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void publishSpec(String spec, String packageName, Bundle param, IDeviceSpecListener listener) throws RemoteException {
                Parcel data = start();
                data.writeString(spec);
                data.writeString(packageName);
                writeBundle(data, param);
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(TRANSACTION_publishSpec, data).recycle();
            }
        }
    }
}
