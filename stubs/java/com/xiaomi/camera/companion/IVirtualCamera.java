// Stand-in for the camera companion's com.xiaomi.camera.companion.IVirtualCamera: the binder a
// connected app drives the virtual camera through, with the calls the virtual camera implements.
// Written in the form AIDL generates. configureOutputStreams is left out: its stream type is the
// app's own StreamConfiguration, which a stand-in cannot name.
package com.xiaomi.camera.companion;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.Surface;

import java.util.List;

public interface IVirtualCamera extends IInterface {
    void autoFocus() throws RemoteException;

    void cancelAutoFocus() throws RemoteException;

    void disconnect() throws RemoteException;

    String getParameters(String keys) throws RemoteException;

    void setParameters(String parameters) throws RemoteException;

    Bundle sendCommand(int cmd, int arg1, int arg2, Bundle data) throws RemoteException;

    void setDisplayOrientation(int degree) throws RemoteException;

    void startCapture(List<Surface> surfaces) throws RemoteException;

    void startRepeating(List<Surface> surfaces) throws RemoteException;

    void stopRepeating() throws RemoteException;

    abstract class Stub extends Binder implements IVirtualCamera {
        private static final String DESCRIPTOR = "com.xiaomi.camera.companion.IVirtualCamera";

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
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 9) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: autoFocus(); break;
                case 1: cancelAutoFocus(); break;
                case 2: disconnect(); break;
                case 3: {
                    String result = getParameters(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 4: setParameters(data.readString()); break;
                case 5: {
                    Bundle result = sendCommand(data.readInt(), data.readInt(), data.readInt(),
                            data.readTypedObject(Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 6: setDisplayOrientation(data.readInt()); break;
                case 7: startCapture(data.createTypedArrayList(Surface.CREATOR)); break;
                case 8: startRepeating(data.createTypedArrayList(Surface.CREATOR)); break;
                default: stopRepeating(); break;
            }
            reply.writeNoException();
            return true;
        }
    }
}
