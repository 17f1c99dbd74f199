package com.xiaomi.dist.camera.kit;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import java.util.List;

/**
 * Opens, closes and streams a remote camera.
 * Written in the form the AIDL compiler gives a Binder interface.
 */
public interface IRemoteCameraManager extends IInterface {
    boolean isAvailable(HardwareInfo deviceInfo) throws RemoteException;

    void openCamera(HardwareInfo deviceInfo, String sessionId, String token, Bundle extras) throws RemoteException;

    void closeCamera(HardwareInfo deviceInfo, String sessionId, boolean switchDevice) throws RemoteException;

    void startCapture(List<Surface> surfaces) throws RemoteException;

    /** Does nothing; for callers that need a local no-op. */
    class Default implements IRemoteCameraManager {
        @Override
        public boolean isAvailable(HardwareInfo deviceInfo) throws RemoteException {
            return false;
        }

        @Override
        public void openCamera(HardwareInfo deviceInfo, String sessionId, String token, Bundle extras) throws RemoteException {
        }

        @Override
        public void closeCamera(HardwareInfo deviceInfo, String sessionId, boolean switchDevice) throws RemoteException {
        }

        @Override
        public void startCapture(List<Surface> surfaces) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IRemoteCameraManager {
        private static final String DESCRIPTOR = "com.xiaomi.dist.camera.kit.IRemoteCameraManager";
        static final int TRANSACTION_isAvailable = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_openCamera = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_closeCamera = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_startCapture = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteCameraManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRemoteCameraManager) {
                return (IRemoteCameraManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isAvailable: {
                    data.enforceInterface(DESCRIPTOR);
                    HardwareInfo _deviceInfo = (0 != data.readInt()) ? HardwareInfo.CREATOR.createFromParcel(data) : null;
                    boolean _result = this.isAvailable(_deviceInfo);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_openCamera: {
                    data.enforceInterface(DESCRIPTOR);
                    HardwareInfo _deviceInfo = (0 != data.readInt()) ? HardwareInfo.CREATOR.createFromParcel(data) : null;
                    String _sessionId = data.readString();
                    String _token = data.readString();
                    Bundle _extras = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.openCamera(_deviceInfo, _sessionId, _token, _extras);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_closeCamera: {
                    data.enforceInterface(DESCRIPTOR);
                    HardwareInfo _deviceInfo = (0 != data.readInt()) ? HardwareInfo.CREATOR.createFromParcel(data) : null;
                    String _sessionId = data.readString();
                    boolean _switchDevice = data.readInt() != 0;
                    this.closeCamera(_deviceInfo, _sessionId, _switchDevice);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startCapture: {
                    data.enforceInterface(DESCRIPTOR);
                    List<Surface> _surfaces = data.createTypedArrayList(Surface.CREATOR);
                    this.startCapture(_surfaces);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRemoteCameraManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isAvailable(HardwareInfo deviceInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (deviceInfo != null) { _data.writeInt(1); deviceInfo.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_isAvailable, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void openCamera(HardwareInfo deviceInfo, String sessionId, String token, Bundle extras) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (deviceInfo != null) { _data.writeInt(1); deviceInfo.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    _data.writeString(sessionId);
                    _data.writeString(token);
                    if (extras != null) { _data.writeInt(1); extras.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_openCamera, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void closeCamera(HardwareInfo deviceInfo, String sessionId, boolean switchDevice) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (deviceInfo != null) { _data.writeInt(1); deviceInfo.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    _data.writeString(sessionId);
                    _data.writeInt(switchDevice ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_closeCamera, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startCapture(List<Surface> surfaces) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(surfaces);
                    mRemote.transact(Stub.TRANSACTION_startCapture, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
