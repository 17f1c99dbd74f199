/*
 * Client side of a Binder interface for a remote media service. Each Proxy method writes its
 * arguments into a pooled Parcel and sends it to the remote binder under a fixed transaction code.
 * It then rethrows any exception the reply carries and, where the method returns a value, reads an
 * int result. Every request starts with the same interface token, and both parcels are recycled in
 * a finally block whether the call returns or throws.
 */
package garvolor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.view.Surface;

public interface AltaVex extends IInterface
{
    int getState() throws RemoteException;

    int registerCallback(String url, ClientCallback callback) throws RemoteException;

    void setMediaSource(ParcelFileDescriptor pfd, String type) throws RemoteException;

    int setSurface(Surface surface) throws RemoteException;

    abstract class Stub extends Binder implements AltaVex {

        public static final class Proxy implements AltaVex {

            /**
             * The binder of the remote service. Every call goes through its transact, and asBinder
             * hands it back unchanged.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final int registerCallback(String url, ClientCallback callback) throws RemoteException {
                Parcel __data = Parcel.obtain();
                Parcel __reply = Parcel.obtain();
                try {
                    // Written before any argument so the receiving side can check that the caller
                    // speaks the same interface before it reads the rest.
                    __data.writeInterfaceToken("com.xiaomi.melmeza.mediacastio.client.IAltaVex");
                    __data.writeString(url);
                    __data.writeStrongInterface(callback);
                    // Flag 0 makes this a blocking two-way call, so the reply parcel is filled
                    // before transact returns.
                    this.remote.transact(1, __data, __reply, 0);
                    // Rethrows an exception written by the remote side, so the int below is read
                    // only from a reply that reports success.
                    __reply.readException();
                    return __reply.readInt();
                } finally {
                    __reply.recycle();
                    __data.recycle();
                }
            }

            @Override
            public final int setSurface(Surface surface) throws RemoteException {
                Parcel __data = Parcel.obtain();
                Parcel __reply = Parcel.obtain();
                try {
                    __data.writeInterfaceToken("com.xiaomi.melmeza.mediacastio.client.IAltaVex");
                    // A leading 1 or 0 marks whether a Surface follows. This lets null be sent and
                    // tells the reader whether to unparcel one.
                    if (surface != null) {
                        __data.writeInt(1);
                        surface.writeToParcel(__data, 0);
                    } else {
                        __data.writeInt(0);
                    }
                    this.remote.transact(3, __data, __reply, 0);
                    __reply.readException();
                    return __reply.readInt();
                } finally {
                    __reply.recycle();
                    __data.recycle();
                }
            }

            @Override
            public final void setMediaSource(ParcelFileDescriptor pfd, String type) throws RemoteException {
                Parcel __data = Parcel.obtain();
                Parcel __reply = Parcel.obtain();
                try {
                    __data.writeInterfaceToken("com.xiaomi.melmeza.mediacastio.client.IAltaVex");
                    if (pfd != null) {
                        __data.writeInt(1);
                        // Uses the same 1/0 presence marker as setSurface, so a null descriptor
                        // can be sent.
                        pfd.writeToParcel(__data, 0);
                    } else {
                        __data.writeInt(0);
                    }
                    // The type string goes after the descriptor block, and the reader must read
                    // the fields in this same order.
                    __data.writeString(type);
                    this.remote.transact(4, __data, __reply, 0);
                    // No result is read here; the reply only carries a possible exception.
                    __reply.readException();
                } finally {
                    __reply.recycle();
                    __data.recycle();
                }
            }

            @Override
            public final int getState() throws RemoteException {
                Parcel __data = Parcel.obtain();
                Parcel __reply = Parcel.obtain();
                try {
                    __data.writeInterfaceToken("com.xiaomi.melmeza.mediacastio.client.IAltaVex");
                    this.remote.transact(5, __data, __reply, 0);
                    __reply.readException();
                    return __reply.readInt();
                } finally {
                    __reply.recycle();
                    __data.recycle();
                }
            }
        }

        public Stub() {
        }
        /**
         * Value 0 is below FIRST_CALL_TRANSACTION, which is 1, so it matches none of the method
         * codes used above.
         */
        public static final int DEFAULT_TRANSACTION = 0;

    }
}
