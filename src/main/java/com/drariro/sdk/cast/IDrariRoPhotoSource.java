package com.drariro.sdk.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 图片源
 */
public interface IDrariRoPhotoSource extends IInterface {
    abstract class Stub extends Binder implements IDrariRoPhotoSource {
        private static final java.lang.String DESCRIPTOR = "com.drariro.sdk.cast.IDrariRoPhotoSource";
        static final int TRANSACTION_getNextPhoto = 1;
        static final int TRANSACTION_getPrevPhoto = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDrariRoPhotoSource asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDrariRoPhotoSource))) {
                return ((IDrariRoPhotoSource) iin);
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
                case TRANSACTION_getNextPhoto: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _arg1 = (0 != data.readInt());
                    String _result = getNextPhoto(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getPrevPhoto: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _arg1 = (0 != data.readInt());
                    String _result = getPrevPhoto(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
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

        private static class Proxy implements IDrariRoPhotoSource {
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
            public String getNextPhoto(String currentPhotoId, boolean isClicked) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                String result_;
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(currentPhotoId);
                    data_.writeInt((isClicked) ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_getNextPhoto, data_, reply_, 0);
                    reply_.readException();
                    result_ = reply_.readString();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
                return result_;
            }

            @Override
            public String getPrevPhoto(String currentPhotoId, boolean isClicked) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                String result_;
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(currentPhotoId);
                    data_.writeInt((isClicked) ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_getPrevPhoto, data_, reply_, 0);
                    reply_.readException();
                    result_ = reply_.readString();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
                return result_;
            }
        }
    }

    String getNextPhoto(String currentPhotoId, boolean isClicked) throws RemoteException;

    String getPrevPhoto(String currentPhotoId, boolean isClicked) throws RemoteException;
}
