// Stand-in for the vendor framework's android.gui.IHdrTransferListener: the binder callback the
// display compositor calls when a display's HDR transfer changes, in the form AIDL generates.
package android.gui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHdrTransferListener extends IInterface {
    void onHdrTransferChanged(String name, int event) throws RemoteException;

    abstract class Stub extends Binder implements IHdrTransferListener {
        private static final String DESCRIPTOR = "android.gui.IHdrTransferListener";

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
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            onHdrTransferChanged(data.readString(), data.readInt());
            return true;
        }
    }
}
