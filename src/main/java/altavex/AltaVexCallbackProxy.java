/*
 * Caller-side proxy for AltaVexCallback that packs each call into a Parcel headed by the
 * callback's interface token and sends it over the wrapped IBinder. AltaVexStub creates one when
 * the callback binder it receives is not a local object.
 */
package altavex;

import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public final class AltaVexCallbackProxy implements AltaVexCallback {
    public IBinder remote;

    public AltaVexCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }


    /**
     * 应答
     *
     * @throws RemoteException 应答异常
     */
    @Override
    public final void onEvent() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.melmeza.mediacastio.client.IAltaVexCallback");
            // Transaction code 1 is sent one-way with no reply parcel, so the call returns without
            // waiting and learns of no receiver errors.
            remote.transact(1, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    /**
     * 传递接收fd
     *
     * @throws RemoteException 应答异常
     */
    @Override
    public final void onDescriptor(ParcelFileDescriptor parcelFileDescriptor, String callId) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.melmeza.mediacastio.client.IAltaVexCallback");
            // A flag of 1 before the descriptor, or 0 alone for null, tells the receiver whether a
            // descriptor follows; callId comes after in either case.
            if ((parcelFileDescriptor != null)) {
                _data.writeInt(1);
                parcelFileDescriptor.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            _data.writeString(callId);
            remote.transact(4, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

}
