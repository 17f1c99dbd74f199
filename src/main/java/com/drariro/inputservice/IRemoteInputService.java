package com.drariro.inputservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The input service a peer device calls: request, continue, re-enter, sync and end input.
 */
public interface IRemoteInputService extends IInterface {
    abstract class Stub extends Binder implements IRemoteInputService {
        private static final java.lang.String DESCRIPTOR = "com.drariro.inputservice.IRemoteInputService";
        static final int TRANSACTION_endInput = 1;
        static final int TRANSACTION_nextInput = 2;
        static final int TRANSACTION_reInput = 3;
        static final int TRANSACTION_requestInput = 4;
        static final int TRANSACTION_syncContent = 5;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteInputService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteInputService))) {
                return ((IRemoteInputService) iin);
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
                case TRANSACTION_endInput: {
                    data.enforceInterface(DESCRIPTOR);
                    endInput();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_nextInput: {
                    data.enforceInterface(DESCRIPTOR);
                    InputParams _arg0 = (0 != data.readInt()) ? InputParams.CREATOR.createFromParcel(data) : null;
                    nextInput(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reInput: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    reInput(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestInput: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteInputListener _arg0 = IRemoteInputListener.Stub.asInterface(data.readStrongBinder());
                    InputParams _arg1 = (0 != data.readInt()) ? InputParams.CREATOR.createFromParcel(data) : null;
                    requestInput(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_syncContent: {
                    data.enforceInterface(DESCRIPTOR);
                    InputContent _arg0 = (0 != data.readInt()) ? InputContent.CREATOR.createFromParcel(data) : null;
                    syncContent(_arg0);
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

        private static class Proxy implements IRemoteInputService {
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
            public void endInput() throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_endInput, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void nextInput(InputParams params) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    if (params != null) {
                        data_.writeInt(1);
                        params.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_nextInput, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void reInput(String entry) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(entry);
                    mRemote.transact(Stub.TRANSACTION_reInput, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void requestInput(IRemoteInputListener listener, InputParams params) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (params != null) {
                        data_.writeInt(1);
                        params.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_requestInput, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void syncContent(InputContent content) throws RemoteException {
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
                    mRemote.transact(Stub.TRANSACTION_syncContent, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }
        }
    }

    void endInput() throws RemoteException;

    void nextInput(InputParams params) throws RemoteException;

    void reInput(String entry) throws RemoteException;

    void requestInput(IRemoteInputListener listener, InputParams params) throws RemoteException;

    void syncContent(InputContent content) throws RemoteException;

}
