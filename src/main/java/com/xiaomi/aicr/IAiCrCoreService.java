/*
 * Defines a Binder interface with three calls to a core service, plus the two sides that carry
 * those calls across processes. A caller gets an IAiCrCoreService from asInterface, which returns
 * the local object in the same process or a Proxy. The Proxy writes the interface token and
 * arguments into a Parcel, sends them with a transaction code and reads the reply. On the
 * receiving side, Stub.onTransact checks the token, reads the arguments in the same order, calls
 * the implementation and writes the result. Default is a do-nothing implementation that returns
 * null or false.
 */
package com.xiaomi.aicr;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IAiCrCoreService extends IInterface {
    String DESCRIPTOR = "com.xiaomi.aicr.IAiCrCoreService";

    /**
     * bundle is not sent to the service; the service fills one, and Proxy copies its contents into
     * the caller's object.
     */
    IBinder getPluginBinder(ICoreServiceCallback iCoreServiceCallback, String pluginName, String packageName, String version, Bundle bundle) throws RemoteException;

    boolean isSupport(String pluginName) throws RemoteException;

    void releaseConnect(String packageName) throws RemoteException;

    class ParcelWriter {
        /**
         * Writes 1 followed by the object's contents, or only 0 for null, so the reader can tell
         * the two cases apart before reading.
         */
        private static <T extends Parcelable> void writeParcelable(Parcel parcel, T parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    abstract class Stub extends Binder implements IAiCrCoreService {
        /**
         * The codes are not in declaration order: getPluginBinder is 1, releaseConnect 2 and
         * isSupport 3, and both sides must use the same numbers.
         */
        static final int TRANSACTION_getPluginBinder = 1;
        static final int TRANSACTION_isSupport = 3;
        static final int TRANSACTION_releaseConnect = 2;
        public Stub() {
            this.attachInterface(this, "com.xiaomi.aicr.IAiCrCoreService");
        }

        public static IAiCrCoreService asInterface(IBinder ibinder) {
            if (ibinder == null) {
                return null;
            }
            IInterface iinterface = ibinder.queryLocalInterface("com.xiaomi.aicr.IAiCrCoreService");
            // queryLocalInterface returns this Stub when it was attached in the same process, so
            // calls then skip parceling; any other binder is wrapped in a Proxy.
            return iinterface == null || !(iinterface instanceof IAiCrCoreService) ? new Proxy(ibinder) : (IAiCrCoreService)iinterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every code from FIRST_CALL_TRANSACTION (1) to LAST_CALL_TRANSACTION (16777215) must
            // begin with this interface's token, and enforceInterface rejects a parcel written for
            // another interface.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.xiaomi.aicr.IAiCrCoreService");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.xiaomi.aicr.IAiCrCoreService");
                return true;
            }
            if (code == 1) {
                // A null callback binder arrives as null, since asInterface maps null to null.
                ICoreServiceCallback iCoreServiceCallback = ICoreServiceCallback.Stub.asInterface(data.readStrongBinder());
                String pluginName = data.readString();
                String packageName = data.readString();
                String version = data.readString();
                // The implementation writes into this fresh, empty Bundle. It is sent back after
                // the returned binder, preceded by a presence flag of 1; the flags value 1 passed
                // to writeParcelable is Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                Bundle bundle = new Bundle();
                IBinder iBinder = this.getPluginBinder(iCoreServiceCallback, pluginName, packageName, version, bundle);
                reply.writeNoException();
                reply.writeStrongBinder(iBinder);
                ParcelWriter.writeParcelable(reply, bundle, 1);
                return true;
            }
            if (code == 2) {
                this.releaseConnect(data.readString());
                reply.writeNoException();
                return true;
            }
            if (code != 3) {
                return super.onTransact(code, data, reply, flags);
            }
            boolean supported = this.isSupport(data.readString());
            reply.writeNoException();
            // The boolean travels as 1 or 0, and Proxy treats any nonzero int as true.
            reply.writeInt(supported ? 1 : 0);
            return true;
        }

        private static class Proxy implements IAiCrCoreService {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public IBinder getPluginBinder(ICoreServiceCallback iCoreServiceCallback, String pluginName, String packageName, String version, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.aicr.IAiCrCoreService");
                    // The callback's binder is written so the service can call back into this
                    // process; the bundle argument is not written at all.
                    data.writeStrongInterface(iCoreServiceCallback);
                    data.writeString(pluginName);
                    data.writeString(packageName);
                    data.writeString(version);
                    this.mRemote.transact(TRANSACTION_getPluginBinder, data, reply, 0);
                    reply.readException();
                    // Reads must follow the order Stub wrote: exception status, then binder, then
                    // bundle.
                    IBinder iBinder = reply.readStrongBinder();
                    // Stub always sends a bundle, so this branch runs on every successful call and
                    // requires bundle to be non-null.
                    if (reply.readInt() != 0) {
                        bundle.readFromParcel(reply);
                    }
                    return iBinder;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "com.xiaomi.aicr.IAiCrCoreService";
            }

            @Override
            public boolean isSupport(String pluginName) throws RemoteException {
                boolean supported;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.aicr.IAiCrCoreService");
                    data.writeString(pluginName);
                    this.mRemote.transact(TRANSACTION_isSupport, data, reply, 0);
                    reply.readException();
                    supported = reply.readInt() != 0;
                }
                catch (Throwable throwable) {
                    reply.recycle();
                    data.recycle();
                    throw throwable;
                }
                reply.recycle();
                data.recycle();
                return supported;
            }

            @Override
            public void releaseConnect(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.aicr.IAiCrCoreService");
                    data.writeString(packageName);
                    this.mRemote.transact(TRANSACTION_releaseConnect, data, reply, 0);
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }

    /**
     * No binder backs this implementation; each call returns null or false or does nothing.
     */
    class Default implements IAiCrCoreService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public IBinder getPluginBinder(ICoreServiceCallback iCoreServiceCallback, String pluginName, String packageName, String version, Bundle bundle) throws RemoteException {
            return null;
        }

        @Override
        public boolean isSupport(String pluginName) throws RemoteException {
            return false;
        }

        @Override
        public void releaseConnect(String packageName) throws RemoteException {
        }
    }

}
