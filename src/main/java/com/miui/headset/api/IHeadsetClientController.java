/*
 * Binder interface for reply callbacks, each carrying an id, a command string and either an error
 * code or an optional Bundle. Stub is the receiving side: onTransact checks the interface token,
 * reads the arguments in the order Proxy writes them and dispatches to the abstract methods. Proxy
 * is the sending side that asInterface returns for remote binders; every call is one-way, so it
 * returns without waiting and gets no reply. Default supplies no-op callbacks.
 */
package com.miui.headset.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IHeadsetClientController extends IInterface {
    /**
     * Interface token that every Proxy call writes and Stub.onTransact checks; both sides must use
     * the same string.
     */
    String DESCRIPTOR = "com.miui.headset.api.IHeadsetClientController";

    /**
     * onReply carries an int errorCode, while the other three methods carry an optional Bundle
     * instead.
     */
    void onReply(long id, String cmd, int errorCode) throws RemoteException;

    void onReplyIsMmaHeadset(long id, String cmd, Bundle data) throws RemoteException;

    void onReplyMultipointInfo(long id, String cmd, Bundle data) throws RemoteException;

    void onReplySupportAncMode(long id, String cmd, Bundle data) throws RemoteException;

    /**
     * A nullable Parcelable is encoded as a presence int (1 or 0), followed by its data when
     * present; readParcelable returns null when the int is 0.
     */
    public static abstract class HeadsetClientControllerParcelUtils {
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

    public static abstract class Stub extends Binder implements IHeadsetClientController {
        /**
         * Codes are fixed per method and must match on both sides; the numbering differs from
         * declaration order, and no method uses code 1.
         */
        static final int TRANSACTION_onReply = 2;
        static final int TRANSACTION_onReplyIsMmaHeadset = 4;
        static final int TRANSACTION_onReplyMultipointInfo = 3;
        static final int TRANSACTION_onReplySupportAncMode = 5;

        public Stub() {
            // Registering the stub under DESCRIPTOR lets queryLocalInterface return it to callers
            // in the same process.
            attachInterface(this, IHeadsetClientController.DESCRIPTOR);
        }

        /**
         * A null binder gives null; a local object that implements the interface is returned
         * directly, and otherwise calls go through a Proxy that marshals them.
         */
        public static IHeadsetClientController asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IHeadsetClientController.DESCRIPTOR);
            if (iin == null || !(iin instanceof IHeadsetClientController)) {
                return new Proxy(obj);
            }
            return (IHeadsetClientController) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = IHeadsetClientController.DESCRIPTOR;
            // Codes 1 to 16777215 are the user call range, so only these must carry the matching
            // token; enforceInterface throws on a mismatch.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(descriptor);
            }
            // INTERFACE_TRANSACTION is answered with the descriptor, and codes not handled here
            // fall through to Binder.onTransact.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                if (code == 2) {
                    // Arguments are read in exactly the order Proxy.onReply writes them: id, cmd,
                    // errorCode.
                    long id = data.readLong();
                    String cmd = data.readString();
                    int errorCode = data.readInt();
                    onReply(id, cmd, errorCode);
                    return true;
                } else if (code == 3) {
                    // The Bundle is null when the sender wrote a 0 presence flag.
                    onReplyMultipointInfo(data.readLong(), data.readString(), (Bundle) HeadsetClientControllerParcelUtils.readParcelable(data, Bundle.CREATOR));
                    return true;
                } else if (code == 4) {
                    onReplyIsMmaHeadset(data.readLong(), data.readString(), (Bundle) HeadsetClientControllerParcelUtils.readParcelable(data, Bundle.CREATOR));
                    return true;
                } else if (code != 5) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    onReplySupportAncMode(data.readLong(), data.readString(), (Bundle) HeadsetClientControllerParcelUtils.readParcelable(data, Bundle.CREATOR));
                    return true;
                }
            } else {
                // Written to the reply so the caller can check which interface this binder
                // implements.
                reply.writeString(descriptor);
                return true;
            }
        }

        private static class Proxy implements IHeadsetClientController {
            /**
             * Remote binder on which every call is transacted.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the same token that this proxy writes into each call.
             */
            public String getInterfaceDescriptor() {
                return IHeadsetClientController.DESCRIPTOR;
            }

            @Override
            public void onReply(long id, String cmd, int errorCode) throws RemoteException {
                // One-way transaction with a null reply parcel: the call returns without waiting
                // for the receiver, and the parcel is recycled in finally even if transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IHeadsetClientController.DESCRIPTOR);
                    _data.writeLong(id);
                    _data.writeString(cmd);
                    _data.writeInt(errorCode);
                    this.mRemote.transact(TRANSACTION_onReply, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onReplyMultipointInfo(long id, String cmd, Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IHeadsetClientController.DESCRIPTOR);
                    _data.writeLong(id);
                    _data.writeString(cmd);
                    // A null Bundle is sent as the 0 flag alone.
                    HeadsetClientControllerParcelUtils.writeParcelable(_data, data, 0);
                    this.mRemote.transact(TRANSACTION_onReplyMultipointInfo, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onReplyIsMmaHeadset(long id, String cmd, Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IHeadsetClientController.DESCRIPTOR);
                    _data.writeLong(id);
                    _data.writeString(cmd);
                    HeadsetClientControllerParcelUtils.writeParcelable(_data, data, 0);
                    this.mRemote.transact(TRANSACTION_onReplyIsMmaHeadset, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onReplySupportAncMode(long id, String cmd, Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IHeadsetClientController.DESCRIPTOR);
                    _data.writeLong(id);
                    _data.writeString(cmd);
                    HeadsetClientControllerParcelUtils.writeParcelable(_data, data, 0);
                    this.mRemote.transact(TRANSACTION_onReplySupportAncMode, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation with no binder; asBinder returns null.
     */
    class Default implements IHeadsetClientController {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onReply(long id, String cmd, int errorCode) throws RemoteException {}

        @Override
        public void onReplyIsMmaHeadset(long id, String cmd, Bundle data) throws RemoteException {}

        @Override
        public void onReplyMultipointInfo(long id, String cmd, Bundle data) throws RemoteException {}

        @Override
        public void onReplySupportAncMode(long id, String cmd, Bundle data) throws RemoteException {}
    }
}
