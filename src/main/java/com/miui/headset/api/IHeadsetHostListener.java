/*
 * Binder interface for one-way notifications about headset hosts: an update carries an int flag
 * and an optional HeadsetHost, and a loss carries the hostMac string. Stub decodes incoming
 * transactions and calls the abstract methods, Proxy encodes calls for a remote binder, and
 * Default does nothing.
 */
package com.miui.headset.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IHeadsetHostListener extends IInterface {
    String DESCRIPTOR = "com.miui.headset.api.IHeadsetHostListener";

    void onHeadsetHostLost(String hostMac) throws RemoteException;

    void onHeadsetHostUpdate(int flag, HeadsetHost host) throws RemoteException;

    /**
     * A nullable Parcelable is written as int 1 followed by its data, or as int 0 alone; reading
     * reverses this.
     */
    public static abstract class HeadsetHostListenerParcelUtils {
        private static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        private static void writeParcelable(Parcel parcel, Parcelable parcelable, int flag) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flag);
                return;
            }
            parcel.writeInt(0);
        }
    }

    public static abstract class Stub extends Binder implements IHeadsetHostListener {
        /**
         * Codes 102 and 103 must match between Proxy and Stub; both lie in the user range, so the
         * interface token is enforced.
         */
        static final int TRANSACTION_onHeadsetHostLost = 103;
        static final int TRANSACTION_onHeadsetHostUpdate = 102;

        public Stub() {
            // Attaching under DESCRIPTOR lets queryLocalInterface find this stub for callers in
            // the same process.
            attachInterface(this, IHeadsetHostListener.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when it implements the interface in the
         * same process, and a Proxy otherwise.
         */
        public static IHeadsetHostListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IHeadsetHostListener.DESCRIPTOR);
            if (iin == null || !(iin instanceof IHeadsetHostListener)) {
                return new Proxy(obj);
            }
            return (IHeadsetHostListener) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = IHeadsetHostListener.DESCRIPTOR;
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(descriptor);
            }
            // Known codes are checked before INTERFACE_TRANSACTION, and anything else falls
            // through to Binder.onTransact.
            if (code == 102) {
                // Reads the flag and then the optional host, matching the write order of
                // Proxy.onHeadsetHostUpdate.
                onHeadsetHostUpdate(data.readInt(), (HeadsetHost) HeadsetHostListenerParcelUtils.readParcelable(data, HeadsetHost.CREATOR));
                return true;
            } else if (code == 103) {
                onHeadsetHostLost(data.readString());
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Descriptor answer for INTERFACE_TRANSACTION queries.
                reply.writeString(descriptor);
                return true;
            }
        }

        private static class Proxy implements IHeadsetHostListener {
            /**
             * Remote binder that receives the encoded calls.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IHeadsetHostListener.DESCRIPTOR;
            }

            @Override
            public void onHeadsetHostUpdate(int flag, HeadsetHost host) throws RemoteException {
                // One-way call: the reply parcel is null, the caller does not wait for the
                // receiver, and the parcel is recycled in finally.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IHeadsetHostListener.DESCRIPTOR);
                    _data.writeInt(flag);
                    // A null host is sent as the 0 flag and arrives as null.
                    HeadsetHostListenerParcelUtils.writeParcelable(_data, host, 0);
                    this.mRemote.transact(TRANSACTION_onHeadsetHostUpdate, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onHeadsetHostLost(String hostMac) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IHeadsetHostListener.DESCRIPTOR);
                    // hostMac is the only argument written after the token.
                    _data.writeString(hostMac);
                    this.mRemote.transact(TRANSACTION_onHeadsetHostLost, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op listener whose asBinder returns null.
     */
    class Default implements IHeadsetHostListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onHeadsetHostLost(String hostMac) throws RemoteException {}

        @Override
        public void onHeadsetHostUpdate(int flag, HeadsetHost host) throws RemoteException {}
    }
}
