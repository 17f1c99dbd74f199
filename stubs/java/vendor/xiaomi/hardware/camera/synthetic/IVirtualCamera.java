// Stand-in for the vendor camera HAL's vendor.xiaomi.hardware.camera.synthetic.IVirtualCamera: one
// opened virtual camera, served by the app to its client, in the form AIDL generates for a stable
// interface (the Stub unparcels each call and hands it to the implementation).
package vendor.xiaomi.hardware.camera.synthetic;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

public interface IVirtualCamera extends IInterface {
    int TRANSACTION_getInterfaceVersion = 16777214;
    int TRANSACTION_getInterfaceHash = 16777213;

    void autoFocus() throws RemoteException;

    void cancelAutoFocus() throws RemoteException;

    void close() throws RemoteException;

    void configureOutputStreams(OutputConfiguration[] configs) throws RemoteException;

    String getLastestCameraParameters() throws RemoteException;

    String getParameters(String params) throws RemoteException;

    void notifyCallback(int msgType, int ext1, int ext2, Bundle extra) throws RemoteException;

    Bundle sendCommand(int command, int arg1, int arg2, Bundle extra) throws RemoteException;

    void setCameraParameters(int version, CameraMetadata metadata) throws RemoteException;

    void setDisplayOrientation(int degrees) throws RemoteException;

    void setParameters(String params) throws RemoteException;

    void startCapture(Surface[] surfaces) throws RemoteException;

    void startRepeating(Surface[] surfaces) throws RemoteException;

    void stopRepeating() throws RemoteException;

    int getInterfaceVersion() throws RemoteException;

    String getInterfaceHash() throws RemoteException;

    abstract class Stub extends Binder implements IVirtualCamera {
        static final String DESCRIPTOR = "vendor.xiaomi.hardware.camera.synthetic.IVirtualCamera";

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
                default:
                    break;
            }
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: autoFocus(); break;
                case 1: cancelAutoFocus(); break;
                case 2: close(); break;
                case 3: configureOutputStreams(data.createTypedArray(OutputConfiguration.CREATOR)); break;
                case 4:
                    reply.writeNoException();
                    reply.writeString(getLastestCameraParameters());
                    return true;
                case 5: {
                    String result = getParameters(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 6:
                    notifyCallback(data.readInt(), data.readInt(), data.readInt(), data.readTypedObject(Bundle.CREATOR));
                    break;
                case 7: {
                    Bundle result = sendCommand(data.readInt(), data.readInt(), data.readInt(),
                            data.readTypedObject(Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeTypedObject(result, 0);
                    return true;
                }
                case 8: setCameraParameters(data.readInt(), data.readTypedObject(CameraMetadata.CREATOR)); break;
                case 9: setDisplayOrientation(data.readInt()); break;
                case 10: setParameters(data.readString()); break;
                case 11: startCapture(data.createTypedArray(Surface.CREATOR)); break;
                case 12: startRepeating(data.createTypedArray(Surface.CREATOR)); break;
                case 13: stopRepeating(); break;
                default: return super.onTransact(code, data, reply, flags);
            }
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }
}
