package com.xiaomi.continuity.messagecenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the message center reports the result of a publish.
 */
public interface IPublishResultCallback extends IInterface {
    String DESCRIPTOR = "com.xiaomi.continuity.messagecenter.IPublishResultCallback";

    void onSendFailed(MessageData data, int code) throws RemoteException;

    void onSendSuccess(MessageData data, int code) throws RemoteException;

    class Default implements IPublishResultCallback {
        @Override
        public void onSendFailed(MessageData data, int code) {
        }

        @Override
        public void onSendSuccess(MessageData data, int code) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IPublishResultCallback {
        static final int TRANSACTION_onSendFailed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onSendSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPublishResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPublishResultCallback) {
                return (IPublishResultCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSendFailed: {
                    MessageData _arg_data = (data.readInt() != 0 ? MessageData.CREATOR.createFromParcel(data) : null);
                    int _arg_code = data.readInt();
                    onSendFailed(_arg_data, _arg_code);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSendSuccess: {
                    MessageData _arg_data = (data.readInt() != 0 ? MessageData.CREATOR.createFromParcel(data) : null);
                    int _arg_code = data.readInt();
                    onSendSuccess(_arg_data, _arg_code);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPublishResultCallback {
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
            public void onSendFailed(MessageData data, int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(code);
                    mRemote.transact(Stub.TRANSACTION_onSendFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSendSuccess(MessageData data, int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(code);
                    mRemote.transact(Stub.TRANSACTION_onSendSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
