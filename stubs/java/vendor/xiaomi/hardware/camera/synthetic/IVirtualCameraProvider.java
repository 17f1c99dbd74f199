// Stand-in for the vendor camera HAL's vendor.xiaomi.hardware.camera.synthetic
// .IVirtualCameraProvider: the virtual camera provider the app serves, in the form AIDL generates
// for a stable interface (the Stub unparcels each call and hands it to the implementation).
package vendor.xiaomi.hardware.camera.synthetic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVirtualCameraProvider extends IInterface {
    int TRANSACTION_getInterfaceVersion = 16777214;
    int TRANSACTION_getInterfaceHash = 16777213;

    IVirtualCamera open(IVirtualCameraCallback callback, String cameraId, int facing, int orientation,
            CallingAppInfo callingInfo) throws RemoteException;

    String[] getVirtualCameraIdList() throws RemoteException;

    CameraDesc getCameraInfo(String cameraId) throws RemoteException;

    SupportedStreamConfiguration[] getSupportedStreamConfigurations(String cameraId) throws RemoteException;

    int getInterfaceVersion() throws RemoteException;

    String getInterfaceHash() throws RemoteException;

    abstract class Stub extends Binder implements IVirtualCameraProvider {
        static final String DESCRIPTOR = "vendor.xiaomi.hardware.camera.synthetic.IVirtualCameraProvider";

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
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_getInterfaceVersion) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getInterfaceVersion:
                    reply.writeNoException();
                    reply.writeInt(getInterfaceVersion());
                    return true;
                case TRANSACTION_getInterfaceHash:
                    reply.writeNoException();
                    reply.writeString(getInterfaceHash());
                    return true;
                case FIRST_CALL_TRANSACTION: {
                    IVirtualCamera camera = open(IVirtualCameraCallback.Stub.asInterface(data.readStrongBinder()),
                            data.readString(), data.readInt(), data.readInt(),
                            data.readTypedObject(CallingAppInfo.CREATOR));
                    reply.writeNoException();
                    reply.writeStrongInterface(camera);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 1:
                    reply.writeNoException();
                    reply.writeStringArray(getVirtualCameraIdList());
                    return true;
                case FIRST_CALL_TRANSACTION + 2: {
                    CameraDesc desc = getCameraInfo(data.readString());
                    reply.writeNoException();
                    reply.writeTypedObject(desc, 0);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 3: {
                    SupportedStreamConfiguration[] configs = getSupportedStreamConfigurations(data.readString());
                    reply.writeNoException();
                    reply.writeTypedArray(configs, 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
