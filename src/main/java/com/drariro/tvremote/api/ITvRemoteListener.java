/*
 * Binder interface for pushing TV state changes, as a TvRemoteInfo, to a registered listener.
 * Proxy flattens the info into a Parcel and transacts. Stub.onTransact checks the token, rebuilds
 * the info with TvRemoteInfo.CREATOR and calls the subclass's onTvStateChange. Both sides use
 * ParcelUtils, so a null info crosses the boundary as null.
 */
package com.drariro.tvremote.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ITvRemoteListener extends IInterface {
    String DESCRIPTOR = "com.drariro.tvremote.api.ITvRemoteListener";

    void onTvStateChange(TvRemoteInfo info) throws RemoteException;

    public static abstract class Stub extends Binder implements ITvRemoteListener {
        static final int TRANSACTION_onTvStateChange = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same-process binders are returned directly without a Proxy; a null input returns null.
         */
        public static ITvRemoteListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof ITvRemoteListener)) {
                return (ITvRemoteListener) iin;
            }
            return new Proxy(obj);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes 1 to 0x00FFFFFF need the token check. Any other unknown code
            // falls through to Binder.onTransact.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Reads the presence flag written by writeParcelable before the body, which keeps
                // reader and writer in step.
                onTvStateChange((TvRemoteInfo) ParcelUtils.readParcelable(data, TvRemoteInfo.CREATOR));
                reply.writeNoException();
                return true;
            }
        }

        private static class Proxy implements ITvRemoteListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.drariro.tvremote.api.ITvRemoteListener
            public void onTvStateChange(TvRemoteInfo info) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The 0 passes no parcelable write flags. The info is preceded by a flag of 1,
                    // or replaced by a lone 0 when it is null.
                    ParcelUtils.writeParcelable(request, info, 0);
                    this.mRemote.transact(TRANSACTION_onTvStateChange, request, reply, 0);
                    // Blocks for the reply and rethrows any exception the listener side reported.
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }
        }
    }

    public static class Default implements ITvRemoteListener {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.drariro.tvremote.api.ITvRemoteListener
        public void onTvStateChange(TvRemoteInfo info) throws RemoteException {
        }
    }

    // Null-aware parcelable reading and writing with a leading presence flag
    public static abstract class ParcelUtils {
        /**
         * Returns null when the flag is 0; any nonzero flag means a body follows, which the
         * creator consumes.
         */
        private static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * A non-null parcelable is written as 1 followed by its own fields. Null writes just 0, so
         * the reader never calls the creator.
         */
        private static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }
    }
}
