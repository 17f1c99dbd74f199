package com.drariro.inputservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callbacks of one remote input session: start, each content change, cancel, end and errors.
 */
public interface IRemoteInputListener extends IInterface {
    abstract class Stub extends Binder implements IRemoteInputListener {
        private static final java.lang.String DESCRIPTOR = "com.drariro.inputservice.IRemoteInputListener";
        static final int TRANSACTION_onCancel = 1;
        static final int TRANSACTION_onContentChanged = 2;
        static final int TRANSACTION_onEnd = 3;
        static final int TRANSACTION_onError = 4;
        static final int TRANSACTION_onStart = 5;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteInputListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteInputListener))) {
                return ((IRemoteInputListener) iin);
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
                case TRANSACTION_onCancel: {
                    data.enforceInterface(DESCRIPTOR);
                    onCancel();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onContentChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    InputContent _arg0 = (0 != data.readInt()) ? InputContent.CREATOR.createFromParcel(data) : null;
                    onContentChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    onEnd();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    onError(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStart: {
                    data.enforceInterface(DESCRIPTOR);
                    onStart();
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

        private static class Proxy implements IRemoteInputListener {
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
            public void onCancel() throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onCancel, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void onContentChanged(InputContent content) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    if (content != null) {
                        data_.writeInt(1);
                        content.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onContentChanged, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void onEnd() throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onEnd, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void onError(int code, String errorMessage) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeInt(code);
                    data_.writeString(errorMessage);
                    mRemote.transact(Stub.TRANSACTION_onError, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void onStart() throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onStart, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }
        }
    }

    void onCancel() throws RemoteException;

    void onContentChanged(InputContent content) throws RemoteException;

    void onEnd() throws RemoteException;

    void onError(int code, String errorMessage) throws RemoteException;

    void onStart() throws RemoteException;

}
