// Stand-in for the camera companion's com.xiaomi.camera.companion.IVirtualCameraService: the
// binder the virtual camera service returns from onBind; the camera app lists the virtual
// cameras, reads their characteristics and connects to one. Written in the form AIDL generates.
package com.xiaomi.camera.companion;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVirtualCameraService extends IInterface {
    String[] getVirtualCameraIdList() throws RemoteException;

    String getVirtualCameraCharacteristics(String cameraId) throws RemoteException;

    IVirtualCamera connect(IVirtualCameraClient client, String cameraId, int maxImages, int imageFormat,
            int rotation, int options, AppEntityInfo appInfo) throws RemoteException;

    abstract class Stub extends Binder implements IVirtualCameraService {
        private static final String DESCRIPTOR = "com.xiaomi.camera.companion.IVirtualCameraService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    data.enforceInterface(DESCRIPTOR);
                    String[] ids = getVirtualCameraIdList();
                    reply.writeNoException();
                    reply.writeStringArray(ids);
                    return true;
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    String characteristics = getVirtualCameraCharacteristics(data.readString());
                    reply.writeNoException();
                    reply.writeString(characteristics);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    IVirtualCamera camera = connect(IVirtualCameraClient.Stub.asInterface(data.readStrongBinder()),
                            data.readString(), data.readInt(), data.readInt(), data.readInt(), data.readInt(),
                            data.readTypedObject(AppEntityInfo.CREATOR));
                    reply.writeNoException();
                    reply.writeStrongBinder(camera == null ? null : camera.asBinder());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
