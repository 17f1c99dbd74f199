/*
 * Reports on a named LA script through two callbacks, one for its version with a status and one
 * for its data with a status. Over Binder, a Proxy marshals each call into a Parcel under
 * transaction 1 (data) or 2 (version). Stub.onTransact reads the fields back in the same order and
 * invokes the implementation. The data call treats the byte array as an out parameter: only its
 * length travels to the receiver, the receiver fills a new buffer of that length, and the reply
 * carries the filled bytes back into the caller's array. As elsewhere, asInterface picks the local
 * Stub or a Proxy, and a once-only static fallback takes calls the remote side leaves unhandled.
 */
package com.xiaomi.mis.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface for LA script callback.
 */
public interface ILaScriptListener extends IInterface
{
    void onLaScriptVersion(String laName, int version, int status) throws RemoteException;
    void onLaScriptData(String laName, byte[] data, int status) throws RemoteException;

    public abstract static class Stub extends Binder implements ILaScriptListener
    {
        private static final String DESCRIPTOR = "com.xiaomi.mis.device.ILaScriptListener";
        /**
         * Transaction codes do not follow the order in which the methods are declared: data is 1
         * and version is 2. Proxy and onTransact must agree on both.
         */
        static final int TRANSACTION_onLaScriptData = 1;
        static final int TRANSACTION_onLaScriptVersion = 2;

        public Stub() {
            this.attachInterface(this, "com.xiaomi.mis.device.ILaScriptListener");
        }

        public static ILaScriptListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.xiaomi.mis.device.ILaScriptListener");
                return localInterface != null && localInterface instanceof ILaScriptListener ? (ILaScriptListener)localInterface : new Proxy(binder);
            }
        }

        public static ILaScriptListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ILaScriptListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_onLaScriptData:
                    data.enforceInterface("com.xiaomi.mis.device.ILaScriptListener");
                    String laName = data.readString();
                    // This is the length sent by Proxy in place of the bytes. For example, 16
                    // yields a zero-filled byte[16] for the implementation to fill, and -1 yields
                    // null.
                    int length = data.readInt();
                    // Out parameter: allocate a buffer of the requested length and send it back
                    byte[] laScriptData = length < 0 ? null : new byte[length];
                    // Status is read after the length because Proxy writes the name, then the
                    // length, then the status.
                    int status = data.readInt();
                    this.onLaScriptData(laName, laScriptData, status);
                    reply.writeNoException();
                    // Written after the no-exception marker, so Proxy reads the marker first and
                    // the array second. A null buffer goes back as a null array.
                    reply.writeByteArray(laScriptData);
                    return true;
                case TRANSACTION_onLaScriptVersion:
                    data.enforceInterface("com.xiaomi.mis.device.ILaScriptListener");
                    // Reads the name first and then two ints, which become version and status in
                    // the order Proxy writes them.
                    this.onLaScriptVersion(data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.xiaomi.mis.device.ILaScriptListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILaScriptListener
        {
            private IBinder mRemote;
            public static ILaScriptListener sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.xiaomi.mis.device.ILaScriptListener";
            }

            @Override
            public void onLaScriptData(String laName, byte[] laScriptData, int status)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.mis.device.ILaScriptListener");
                    data.writeString(laName);
                    // -1 tells onTransact to pass null. Any other value sets the size of the
                    // buffer it allocates, so the contents of laScriptData are never sent.
                    if (laScriptData == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(laScriptData.length);
                    }
                    data.writeInt(status);

                    // True when the remote side handled the code or no fallback is set. Flags 0
                    // make the call wait for the reply that carries the out array.
                    boolean exceptionCheck = this.mRemote.transact(TRANSACTION_onLaScriptData, data, reply, 0)
                            || Stub.getDefaultImpl() == null;
                    if (exceptionCheck) {
                        reply.readException();
                        // readByteArray copies the returned bytes into the caller's own array.
                        // Android's Parcel throws when the returned length differs from the
                        // array's length. For example, a caller's byte[16] receives the 16 bytes
                        // the implementation wrote into its buffer.
                        reply.readByteArray(laScriptData);
                        return;
                    }

                    // The fallback gets the caller's array itself, so it fills it directly with no
                    // copy.
                    Stub.getDefaultImpl().onLaScriptData(laName, laScriptData, status);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onLaScriptVersion(String laName, int customVersion, int status)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.mis.device.ILaScriptListener");
                    data.writeString(laName);
                    // customVersion goes in the slot that onTransact passes as the version
                    // argument, followed by status.
                    data.writeInt(customVersion);
                    data.writeInt(status);

                    boolean exceptionCheck = this.mRemote.transact(TRANSACTION_onLaScriptVersion, data, reply, 0)
                            || Stub.getDefaultImpl() == null;
                    if (exceptionCheck) {
                        reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onLaScriptVersion(laName, customVersion, status);
                } finally {
                    // Both pooled Parcels are returned on every path, including when readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Ignores both callbacks. asBinder returns null, so there is no Binder object to hand to
     * another process.
     */
    public static class Default implements ILaScriptListener {
        public Default() {
        }

        public void onLaScriptData(String laName, byte[] laScriptData, int status) throws RemoteException {
        }

        public void onLaScriptVersion(String laName, int customVersion, int status) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
