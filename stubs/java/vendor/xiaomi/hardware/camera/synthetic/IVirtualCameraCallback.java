// Stand-in for the vendor camera HAL's vendor.xiaomi.hardware.camera.synthetic
// .IVirtualCameraCallback: the client callback a virtual camera reports events to, in the form
// AIDL generates (a remote callback is reached through a Proxy making one-way calls).
package vendor.xiaomi.hardware.camera.synthetic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVirtualCameraCallback extends IInterface {
    void notify(EventDesc event) throws RemoteException;

    abstract class Stub extends Binder implements IVirtualCameraCallback {
        static final String DESCRIPTOR = "vendor.xiaomi.hardware.camera.synthetic.IVirtualCameraCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVirtualCameraCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IVirtualCameraCallback ? (IVirtualCameraCallback) local : new Proxy(binder);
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
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            notify(data.readTypedObject(EventDesc.CREATOR));
            return true;
        }

        private static class Proxy implements IVirtualCameraCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void notify(EventDesc event) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedObject(event, 0);
                    remote.transact(FIRST_CALL_TRANSACTION, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
