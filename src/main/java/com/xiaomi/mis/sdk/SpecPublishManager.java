/*
 * Binder IPC interface through which a client registers and unregisters SpecPublish callbacks
 * under a package name and a spec name. It also sends byte-array reports, reports a device
 * together with an int and a MisDeviceCallback, and fetches a byte-array identifier. The service
 * side extends Stub, whose onTransact maps each transaction code to the matching method. It reads
 * arguments in the order the Proxy wrote them, then writes a no-exception marker followed by the
 * result. Clients obtain an instance through asInterface, which returns the local object
 * in-process and a Proxy otherwise.
 */
package com.xiaomi.mis.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SpecPublishManager extends IInterface {

    /**
     * Every method returns 0 or null, and asBinder returns null, so no binder stands behind this
     * implementation.
     */
    public static class Default implements SpecPublishManager {
        public IBinder asBinder() {
            return null;
        }

        public byte[] getMipDid() throws RemoteException {
            return null;
        }

        public int registerSpecPublish(String packageName, String specName, SpecPublish specPublish) throws RemoteException {
            return 0;
        }

        public int reportMisDevice(byte[] bytes, int value, MisDeviceCallback misDeviceCallback) throws RemoteException {
            return 0;
        }

        public int reportMisDeviceMessage(byte[] message) throws RemoteException {
            return 0;
        }

        public int reportSpecMessage(byte[] message) throws RemoteException {
            return 0;
        }

        public int unregisterSpecPublish(String packageName, String specName, SpecPublish specPublish) throws RemoteException {
            return 0;
        }
    }

    public static abstract class Stub extends Binder implements SpecPublishManager {
        private static final String DESCRIPTOR = "com.xiaomi.mis.sdk.SpecPublishManager";
        /**
         * These codes must match on both sides, because onTransact dispatches on the same numbers.
         * Changing one value on only one side routes calls to the wrong method. By value they run
         * 1 to 6: register, unregister, reportSpecMessage, getMipDid, reportMisDevice,
         * reportMisDeviceMessage.
         */
        static final int TRANSACTION_getMipDid = 4;
        static final int TRANSACTION_registerSpecPublish = 1;
        static final int TRANSACTION_reportMisDevice = 5;
        static final int TRANSACTION_reportMisDeviceMessage = 6;
        static final int TRANSACTION_reportSpecMessage = 3;
        static final int TRANSACTION_unregisterSpecPublish = 2;

        private static class Proxy implements SpecPublishManager {
            /**
             * Process-wide fallback, read through Stub.getDefaultImpl and written once by
             * setDefaultImpl.
             */
            public static SpecPublishManager sDefaultImpl;
            /**
             * Binder of the remote service; every proxied call transacts on it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public byte[] getMipDid() throws RemoteException {
                // Each call obtains two pooled Parcels and recycles both in finally. This also
                // happens on the early return through the fallback and when an exception is
                // thrown.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The fallback is used only when transact returns false and a default exists.
                    // Otherwise readException rethrows any exception the service recorded before
                    // the result is read.
                    if (!this.mRemote.transact(TRANSACTION_getMipDid, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getMipDid();
                    }
                    reply.readException();
                    // createByteArray returns null when the service wrote a null array, so callers
                    // must handle a null identifier.
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int registerSpecPublish(String packageName, String specName, SpecPublish specPublish) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Two strings, then the binder: this order must match the reads in
                    // onTransact's register case.
                    data.writeString(packageName);
                    data.writeString(specName);
                    // A null SpecPublish is sent as a null binder, and
                    // SpecPublish.Stub.asInterface on the service side then yields null.
                    IBinder binder = null;
                    if (specPublish != null) {
                        binder = specPublish.asBinder();
                    }
                    // Sending the callback's binder lets the service invoke onReceiveMessage back
                    // in this process through a SpecPublish proxy.
                    data.writeStrongBinder(binder);
                    if (!this.mRemote.transact(TRANSACTION_registerSpecPublish, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().registerSpecPublish(packageName, specName, specPublish);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int reportMisDevice(byte[] bytes, int value, MisDeviceCallback misDeviceCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The order is array, int, then callback binder, matching createByteArray,
                    // readInt and readStrongBinder in the service's case for code 5.
                    data.writeByteArray(bytes);
                    data.writeInt(value);
                    IBinder binder = null;
                    if (misDeviceCallback != null) {
                        binder = misDeviceCallback.asBinder();
                    }
                    data.writeStrongBinder(binder);
                    if (!this.mRemote.transact(TRANSACTION_reportMisDevice, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().reportMisDevice(bytes, value, misDeviceCallback);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int reportMisDeviceMessage(byte[] message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same single-array layout as reportSpecMessage; only the transaction code (6
                    // versus 3) tells them apart.
                    data.writeByteArray(message);
                    if (!this.mRemote.transact(TRANSACTION_reportMisDeviceMessage, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().reportMisDeviceMessage(message);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int reportSpecMessage(byte[] message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeByteArray(message);
                    if (!this.mRemote.transact(TRANSACTION_reportSpecMessage, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().reportSpecMessage(message);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int unregisterSpecPublish(String packageName, String specName, SpecPublish specPublish) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same wire layout as registerSpecPublish; only the transaction code (2 versus
                    // 1) differs.
                    data.writeString(packageName);
                    data.writeString(specName);
                    IBinder binder = null;
                    if (specPublish != null) {
                        binder = specPublish.asBinder();
                    }
                    data.writeStrongBinder(binder);
                    if (!this.mRemote.transact(TRANSACTION_unregisterSpecPublish, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().unregisterSpecPublish(packageName, specName, specPublish);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // attachInterface records this object under the descriptor, so queryLocalInterface in
            // asInterface can hand it back without a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static SpecPublishManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A missing or differently typed local interface means the binder is remote, so calls
            // are marshalled through a Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof SpecPublishManager)) ? new Proxy(binder) : (SpecPublishManager) queryLocalInterface;
        }

        public static SpecPublishManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(SpecPublishManager specPublishManager) {
            // Once set, the default cannot be replaced. A null argument returns false without
            // changing it.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (specPublishManager == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = specPublishManager;
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION skips the switch and is answered with the descriptor below.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                int result;
                switch (code) {
                    case TRANSACTION_registerSpecPublish:
                        // enforceInterface throws a SecurityException when the caller's token
                        // differs from this descriptor, before any argument is read.
                        data.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so the two readString calls pick
                        // up packageName and then specName, as the Proxy wrote them.
                        result = registerSpecPublish(data.readString(), data.readString(), com.xiaomi.mis.sdk.SpecPublish.Stub.asInterface(data.readStrongBinder()));
                        // The no-exception marker must precede the int, because the Proxy calls
                        // readException before readInt.
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_unregisterSpecPublish:
                        data.enforceInterface(DESCRIPTOR);
                        result = unregisterSpecPublish(data.readString(), data.readString(), com.xiaomi.mis.sdk.SpecPublish.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_reportSpecMessage:
                        data.enforceInterface(DESCRIPTOR);
                        result = reportSpecMessage(data.createByteArray());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_getMipDid:
                        data.enforceInterface(DESCRIPTOR);
                        // This case replies with a byte array instead of an int; a null result
                        // travels as null and the Proxy receives null.
                        byte[] mipDid = getMipDid();
                        reply.writeNoException();
                        reply.writeByteArray(mipDid);
                        return true;
                    case TRANSACTION_reportMisDevice:
                        data.enforceInterface(DESCRIPTOR);
                        // Reads go array, int, binder in argument-evaluation order, mirroring the
                        // Proxy's writes.
                        result = reportMisDevice(data.createByteArray(), data.readInt(), com.xiaomi.mis.sdk.MisDeviceCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_reportMisDeviceMessage:
                        data.enforceInterface(DESCRIPTOR);
                        result = reportMisDeviceMessage(data.createByteArray());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    default:
                        // Codes outside 1 to 6 go to Binder.onTransact, which returns false for
                        // codes it does not recognise. The Proxy treats that false as "unhandled"
                        // and may fall back to its default.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // Reached only for INTERFACE_TRANSACTION; the reply carries just the descriptor
            // string.
            reply.writeString(DESCRIPTOR);
            return true;
        }
    }

    /**
     * Default returns null; through a Proxy the caller gets whatever array the service wrote,
     * possibly null.
     */
    byte[] getMipDid() throws RemoteException;

    /**
     * The int results of this and the other int methods are passed through unchanged from the
     * service; Default returns 0.
     */
    int registerSpecPublish(String packageName, String specName, SpecPublish specPublish) throws RemoteException;

    int reportMisDevice(byte[] bytes, int value, MisDeviceCallback misDeviceCallback) throws RemoteException;

    int reportMisDeviceMessage(byte[] message) throws RemoteException;

    int reportSpecMessage(byte[] message) throws RemoteException;

    int unregisterSpecPublish(String packageName, String specName, SpecPublish specPublish) throws RemoteException;
}
