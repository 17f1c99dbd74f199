package com.drariro.inputservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

/**
 * Local control of the remote input service: app info, publishing, entry, top component and the input dialog.
 */
public interface IRemoteInputController extends IInterface {
    abstract class Stub extends Binder implements IRemoteInputController {
        private static final java.lang.String DESCRIPTOR = "com.drariro.inputservice.IRemoteInputController";
        static final int TRANSACTION_getAppInfo = 1;
        static final int TRANSACTION_publishService = 2;
        static final int TRANSACTION_setEntry = 3;
        static final int TRANSACTION_setTopComponent = 4;
        static final int TRANSACTION_showInputDialog = 5;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteInputController asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteInputController))) {
                return ((IRemoteInputController) iin);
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
                case TRANSACTION_getAppInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    DeviceInfo _arg1 = (0 != data.readInt()) ? DeviceInfo.CREATOR.createFromParcel(data) : null;
                    ResultReceiver _arg2 = (0 != data.readInt()) ? ResultReceiver.CREATOR.createFromParcel(data) : null;
                    getAppInfo(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_publishService: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo _arg0 = (0 != data.readInt()) ? DeviceInfo.CREATOR.createFromParcel(data) : null;
                    publishService(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setEntry: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    setEntry(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTopComponent: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo _arg0 = (0 != data.readInt()) ? DeviceInfo.CREATOR.createFromParcel(data) : null;
                    String _arg1 = data.readString();
                    setTopComponent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_showInputDialog: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo _arg0 = (0 != data.readInt()) ? DeviceInfo.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    ResultReceiver _arg2 = (0 != data.readInt()) ? ResultReceiver.CREATOR.createFromParcel(data) : null;
                    showInputDialog(_arg0, _arg1, _arg2);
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

        private static class Proxy implements IRemoteInputController {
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
            public void getAppInfo(String packageName, DeviceInfo deviceInfo, ResultReceiver resultReceiver) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(packageName);
                    if (deviceInfo != null) {
                        data_.writeInt(1);
                        deviceInfo.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    if (resultReceiver != null) {
                        data_.writeInt(1);
                        resultReceiver.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getAppInfo, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void publishService(DeviceInfo deviceInfo) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    if (deviceInfo != null) {
                        data_.writeInt(1);
                        deviceInfo.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_publishService, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void setEntry(String entry) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    data_.writeString(entry);
                    mRemote.transact(Stub.TRANSACTION_setEntry, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void setTopComponent(DeviceInfo deviceInfo, String deeplink) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    if (deviceInfo != null) {
                        data_.writeInt(1);
                        deviceInfo.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    data_.writeString(deeplink);
                    mRemote.transact(Stub.TRANSACTION_setTopComponent, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            @Override
            public void showInputDialog(DeviceInfo deviceInfo, int triggerEvent, ResultReceiver resultReceiver) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken(DESCRIPTOR);
                    if (deviceInfo != null) {
                        data_.writeInt(1);
                        deviceInfo.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    data_.writeInt(triggerEvent);
                    if (resultReceiver != null) {
                        data_.writeInt(1);
                        resultReceiver.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_showInputDialog, data_, reply_, 0);
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }
        }
    }

    void getAppInfo(String packageName, DeviceInfo deviceInfo, ResultReceiver resultReceiver) throws RemoteException;

    void publishService(DeviceInfo deviceInfo) throws RemoteException;

    void setEntry(String entry) throws RemoteException;

    void setTopComponent(DeviceInfo deviceInfo, String deeplink) throws RemoteException;

    void showInputDialog(DeviceInfo deviceInfo, int triggerEvent, ResultReceiver resultReceiver) throws RemoteException;
}
