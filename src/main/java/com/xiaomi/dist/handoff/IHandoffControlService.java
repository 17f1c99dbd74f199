package com.xiaomi.dist.handoff;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.dist.handoff.parcel.HandoffSessionInfo;
import com.xiaomi.dist.handoff.parcel.LocalHandoffTask;
import com.xiaomi.dist.handoff.parcel.RemoteHandoffDevice;

/**
 * Binder interface of the system handoff control service: active local tasks, discovery of remote
 * handoff devices and transfer of a session in either direction. Transaction codes follow method
 * order.
 */
public interface IHandoffControlService extends IInterface {

    public abstract static class Stub extends Binder implements IHandoffControlService {
        private static final String DESCRIPTOR = "com.xiaomi.dist.handoff.IHandoffControlService";

        static final int TRANSACTION_queryActiveLocalHandoffTask = FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_queryOnlineRemoteHandoffDevice = (FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_registerActiveLocalHandoffTaskListener = (FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_unregisterActiveLocalHandoffTaskListener = (FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_startDiscoveryRemoteHandoffDevice = (FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_stopDiscoveryRemoteHandoffDevice = (FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_startTransferSessionToRemote = (FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_startTransferSessionToLocal = (FIRST_CALL_TRANSACTION + 7);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IHandoffControlService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IHandoffControlService) {
                return (IHandoffControlService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_queryActiveLocalHandoffTask: {
                    data.enforceInterface(descriptor);
                    LocalHandoffTask[] _result = this.queryActiveLocalHandoffTask();
                    reply.writeNoException();
                    reply.writeTypedArray(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_queryOnlineRemoteHandoffDevice: {
                    data.enforceInterface(descriptor);
                    HandoffSessionInfo _arg0 = (0 != data.readInt())
                            ? HandoffSessionInfo.CREATOR.createFromParcel(data) : null;
                    RemoteHandoffDevice[] _result = this.queryOnlineRemoteHandoffDevice(_arg0);
                    reply.writeNoException();
                    reply.writeTypedArray(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_registerActiveLocalHandoffTaskListener: {
                    data.enforceInterface(descriptor);
                    IActiveLocalHandoffTaskListener _arg0 =
                            IActiveLocalHandoffTaskListener.Stub.asInterface(data.readStrongBinder());
                    int _result = this.registerActiveLocalHandoffTaskListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_unregisterActiveLocalHandoffTaskListener: {
                    data.enforceInterface(descriptor);
                    this.unregisterActiveLocalHandoffTaskListener(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startDiscoveryRemoteHandoffDevice: {
                    data.enforceInterface(descriptor);
                    HandoffSessionInfo _arg0 = (0 != data.readInt())
                            ? HandoffSessionInfo.CREATOR.createFromParcel(data) : null;
                    IRemoteHandoffDeviceCallback _arg1 =
                            IRemoteHandoffDeviceCallback.Stub.asInterface(data.readStrongBinder());
                    int _result = this.startDiscoveryRemoteHandoffDevice(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_stopDiscoveryRemoteHandoffDevice: {
                    data.enforceInterface(descriptor);
                    this.stopDiscoveryRemoteHandoffDevice(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startTransferSessionToRemote: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    int _result = this.startTransferSessionToRemote(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_startTransferSessionToLocal: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    IRelayCallBack _arg1 = IRelayCallBack.Stub.asInterface(data.readStrongBinder());
                    this.startTransferSessionToLocal(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IHandoffControlService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public LocalHandoffTask[] queryActiveLocalHandoffTask() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_queryActiveLocalHandoffTask, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArray(LocalHandoffTask.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public RemoteHandoffDevice[] queryOnlineRemoteHandoffDevice(HandoffSessionInfo sessionInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeSessionInfo(data, sessionInfo);
                    mRemote.transact(Stub.TRANSACTION_queryOnlineRemoteHandoffDevice, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArray(RemoteHandoffDevice.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int registerActiveLocalHandoffTaskListener(IActiveLocalHandoffTaskListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(listener);
                    mRemote.transact(Stub.TRANSACTION_registerActiveLocalHandoffTaskListener, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterActiveLocalHandoffTaskListener(int listenerId) throws RemoteException {
                transactInt(Stub.TRANSACTION_unregisterActiveLocalHandoffTaskListener, listenerId);
            }

            @Override
            public int startDiscoveryRemoteHandoffDevice(HandoffSessionInfo sessionInfo,
                    IRemoteHandoffDeviceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeSessionInfo(data, sessionInfo);
                    data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_startDiscoveryRemoteHandoffDevice, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopDiscoveryRemoteHandoffDevice(int discoveryId) throws RemoteException {
                transactInt(Stub.TRANSACTION_stopDiscoveryRemoteHandoffDevice, discoveryId);
            }

            @Override
            public int startTransferSessionToRemote(int taskId, String deeplink) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    data.writeString(deeplink);
                    mRemote.transact(Stub.TRANSACTION_startTransferSessionToRemote, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startTransferSessionToLocal(int taskId, IRelayCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    data.writeStrongInterface(callBack);
                    mRemote.transact(Stub.TRANSACTION_startTransferSessionToLocal, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static void writeSessionInfo(Parcel data, HandoffSessionInfo sessionInfo) {
                if (sessionInfo != null) {
                    data.writeInt(1);
                    sessionInfo.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            private void transactInt(int code, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    LocalHandoffTask[] queryActiveLocalHandoffTask() throws RemoteException;

    RemoteHandoffDevice[] queryOnlineRemoteHandoffDevice(HandoffSessionInfo sessionInfo) throws RemoteException;

    int registerActiveLocalHandoffTaskListener(IActiveLocalHandoffTaskListener listener) throws RemoteException;

    void unregisterActiveLocalHandoffTaskListener(int listenerId) throws RemoteException;

    int startDiscoveryRemoteHandoffDevice(HandoffSessionInfo sessionInfo,
            IRemoteHandoffDeviceCallback callback) throws RemoteException;

    void stopDiscoveryRemoteHandoffDevice(int discoveryId) throws RemoteException;

    int startTransferSessionToRemote(int taskId, String deeplink) throws RemoteException;

    void startTransferSessionToLocal(int taskId, IRelayCallBack callBack) throws RemoteException;
}
