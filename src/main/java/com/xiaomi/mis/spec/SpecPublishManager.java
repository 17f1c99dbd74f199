/*
 * Defines a Binder interface whose calls register and unregister SpecPublish objects, report byte
 * messages and device status, and fetch getMipDid bytes across processes. Stub is the receiving
 * side: an implementation extends it, and onTransact unpacks each incoming Parcel and calls the
 * matching method. Proxy is the calling side: each method packs its arguments into a Parcel, sends
 * it through the remote IBinder under a transaction code and reads back the result. Both sides
 * must write and read arguments in the same order under the same code, or values land in the wrong
 * parameters. Default is a no-op implementation.
 */
package com.xiaomi.mis.spec;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface SpecPublishManager extends IInterface {

    int registerSpecPublish(String serverType, String spec, SpecPublish publish) throws RemoteException;

    int unregisterSpecPublish(String serverType, String spec, SpecPublish publish) throws RemoteException;

    int reportSpecMessage(byte[] msg) throws RemoteException;

    /**
     * The array is written with its length in the reply, so the caller rebuilds the same bytes,
     * and a null array arrives as null.
     */
    byte[] getMipDid() throws RemoteException;

    /**
     * The callback crosses as a Binder object, so the receiving process can call back into the
     * sender through it.
     */
    int reportMisDevice(byte[] did, int status, MisDeviceCallback callback) throws RemoteException;

    int reportMisDeviceMessage(byte[] msg) throws RemoteException;

    /**
     * Unlike registerSpecPublish, this puts the publisher binder on the wire before the strings,
     * followed by the two string lists.
     */
    int registerSpecPublish2(SpecPublish publish, String serverType, List<String> spec, List<String> deviceId) throws RemoteException;

    int unregisterSpecPublish2(SpecPublish publish) throws RemoteException;

    /**
     * Base class for the receiving side. The constructor registers this object under DESCRIPTOR,
     * so asInterface in the same process returns it directly without a proxy.
     */
    public static abstract class Stub extends Binder implements SpecPublishManager {
        /**
         * Interface token that Proxy writes first in every request and onTransact checks with
         * enforceInterface. Both sides must use the same string, or every call is rejected.
         */
        private static final String DESCRIPTOR = "com.xiaomi.mis.spec.SpecPublishManager";
        /**
         * These codes pair each Proxy.transact with a case in onTransact. A peer using other
         * numbers reaches a different method or the default branch.
         */
        static final int TRANSACTION_registerSpecPublish = 1;
        static final int TRANSACTION_unregisterSpecPublish = 2;
        static final int TRANSACTION_reportSpecMessage = 3;
        static final int TRANSACTION_getMipDid = 4;
        static final int TRANSACTION_reportMisDevice = 5;
        static final int TRANSACTION_reportMisDeviceMessage = 6;
        static final int TRANSACTION_registerSpecPublish2 = 7;
        static final int TRANSACTION_unregisterSpecPublish2 = 8;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when the binder lives in this
         * process and implements the interface. Otherwise it returns a Proxy that forwards every
         * call through the binder.
         */
        public static SpecPublishManager asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof SpecPublishManager)) {
                return new Proxy(obj);
            }
            return (SpecPublishManager) iInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_registerSpecPublish:
                    data.enforceInterface(DESCRIPTOR);
                    String serverType = data.readString();
                    String spec = data.readString();
                    // The publisher arrives as a binder and is wrapped by
                    // SpecPublish.Stub.asInterface. That gives a local object or a proxy whose
                    // calls go back to the sender's process.
                    SpecPublish publish = SpecPublish.Stub.asInterface(data.readStrongBinder());
                    int res = registerSpecPublish(serverType, spec, publish);
                    reply.writeNoException();
                    reply.writeInt(res);
                    return true;
                case TRANSACTION_unregisterSpecPublish:
                    data.enforceInterface(DESCRIPTOR);
                    String type = data.readString();
                    // Locals declared in earlier cases, such as spec and publish, are reused
                    // because all cases share one switch scope.
                    spec = data.readString();
                    publish = SpecPublish.Stub.asInterface(data.readStrongBinder());
                    int result = unregisterSpecPublish(type, spec, publish);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_reportSpecMessage:
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    result = reportSpecMessage(msg);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_getMipDid:
                    data.enforceInterface(DESCRIPTOR);
                    byte[] did = getMipDid();
                    reply.writeNoException();
                    // Proxy reads this with createByteArray, which yields the same bytes, or null
                    // if the implementation returned null.
                    reply.writeByteArray(did);
                    return true;
                case TRANSACTION_reportMisDevice:
                    data.enforceInterface(DESCRIPTOR);
                    did = data.createByteArray();
                    int status = data.readInt();
                    // The callback is read last, after did and status, matching the write order in
                    // Proxy.reportMisDevice.
                    MisDeviceCallback callback = MisDeviceCallback.Stub.asInterface(data.readStrongBinder());
                    result = reportMisDevice(did, status, callback);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_reportMisDeviceMessage:
                    data.enforceInterface(DESCRIPTOR);
                    msg = data.createByteArray();
                    result = reportMisDeviceMessage(msg);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_registerSpecPublish2:
                    data.enforceInterface(DESCRIPTOR);
                    // Here the binder is read before the string and the two lists, matching the
                    // write order in Proxy.registerSpecPublish2.
                    publish = SpecPublish.Stub.asInterface(data.readStrongBinder());
                    String serviceType = data.readString();
                    List<String> spec2 = data.createStringArrayList();
                    List<String> id = data.createStringArrayList();
                    result = registerSpecPublish2(publish, serviceType, spec2, id);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_unregisterSpecPublish2:
                    data.enforceInterface(DESCRIPTOR);
                    publish = SpecPublish.Stub.asInterface(data.readStrongBinder());
                    result = unregisterSpecPublish2(publish);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                // Answers the standard descriptor query without a token check, so asking a remote
                // binder for its descriptor returns DESCRIPTOR.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes not listed go to Binder's own handling, which returns false for a code
                    // it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Calling side, wrapping the remote binder. Every instance shares the static sDefaultImpl
         * fallback.
         */
        private static class Proxy implements SpecPublishManager {
            /**
             * Set only through Stub.setDefaultImpl and read through Stub.getDefaultImpl. It is
             * used when transact reports that the remote did not handle a code.
             */
            public static SpecPublishManager sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so passing this proxy into another call sends
                // the original binder rather than a new object.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int registerSpecPublish(String serverType, String spec, SpecPublish publication) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(serverType);
                    data.writeString(spec);
                    // A null publisher goes out as a null binder instead of calling asBinder on
                    // null.
                    IBinder publicationBinder = publication != null ? publication.asBinder() : null;
                    data.writeStrongBinder(publicationBinder);
                    // With flags 0 the call is synchronous, so reply is filled when transact
                    // returns. A false return means the remote did not handle the code, and the
                    // call then goes to the default implementation if one is set.
                    if (!mRemote.transact(TRANSACTION_registerSpecPublish, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        // The early return still runs the finally block, so both parcels are
                        // recycled on this path too.
                        return Stub.getDefaultImpl().registerSpecPublish(serverType, spec, publication);
                    }
                    // Rethrows an exception the remote side wrote in place of the no-exception
                    // marker. This happens before the int is read.
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    // Parcels come from a pool through obtain. Recycling them in finally returns
                    // them even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int unregisterSpecPublish(String serverType, String spec, SpecPublish publication) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(serverType);
                    data.writeString(spec);
                    IBinder publicationBinder = publication != null ? publication.asBinder() : null;
                    data.writeStrongBinder(publicationBinder);
                    if (!mRemote.transact(TRANSACTION_unregisterSpecPublish, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().unregisterSpecPublish(serverType, spec, publication);
                    }
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int reportSpecMessage(byte[] message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null message is written as a null array and arrives as null in onTransact.
                    data.writeByteArray(message);
                    if (!mRemote.transact(TRANSACTION_reportSpecMessage, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().reportSpecMessage(message);
                    }
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public byte[] getMipDid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                byte[] result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getMipDid, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getMipDid();
                    }
                    reply.readException();
                    // createByteArray yields null when the remote side wrote a null array.
                    result = reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int reportMisDevice(byte[] did, int status, MisDeviceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(did);
                    data.writeInt(status);
                    // Same null guard as for the publisher: a null callback is sent as a null
                    // binder.
                    IBinder callbackBinder = callback != null ? callback.asBinder() : null;
                    data.writeStrongBinder(callbackBinder);
                    if (!mRemote.transact(TRANSACTION_reportMisDevice, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().reportMisDevice(did, status, callback);
                    }
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int reportMisDeviceMessage(byte[] msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(msg);
                    if (!mRemote.transact(TRANSACTION_reportMisDeviceMessage, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().reportMisDeviceMessage(msg);
                    }
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int registerSpecPublish2(SpecPublish publish, String serviceType, List<String> spec, List<String> deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The binder is written first here, before serviceType and the lists, and
                    // onTransact reads it in the same order.
                    data.writeStrongBinder(publish != null ? publish.asBinder() : null);
                    data.writeString(serviceType);
                    // writeStringList accepts a null list, and createStringArrayList on the other
                    // side then yields null.
                    data.writeStringList(spec);
                    data.writeStringList(deviceId);
                    if (!mRemote.transact(TRANSACTION_registerSpecPublish2, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().registerSpecPublish2(publish, serviceType, spec, deviceId);
                    }
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int unregisterSpecPublish2(SpecPublish publish) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the publisher binder is sent, so the receiving side has to identify the
                    // registration from that binder alone.
                    data.writeStrongBinder(publish != null ? publish.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_unregisterSpecPublish2, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().unregisterSpecPublish2(publish);
                    }
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }

        /**
         * Returns the shared fallback, or null if none was installed.
         */
        public static SpecPublishManager getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Any call after a successful install throws IllegalStateException, whatever its argument.
         * A null impl returns false and leaves the field unset, so a later call can still install
         * one.
         */
        public static boolean setDefaultImpl(SpecPublishManager impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
    }

    /**
     * Being nested in an interface, this class is implicitly public and static. Every int method
     * returns 0, getMipDid returns null, and asBinder returns null, so it is tied to no binder.
     */
    class Default implements SpecPublishManager {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int registerSpecPublish(String serverType, String spec, SpecPublish publish) {
            return 0;
        }

        @Override
        public int unregisterSpecPublish(String serverType, String spec, SpecPublish publish) {
            return 0;
        }

        @Override
        public int reportSpecMessage(byte[] msg) {
            return 0;
        }

        @Override
        public byte[] getMipDid() {
            return null;
        }

        @Override
        public int reportMisDevice(byte[] did, int status, MisDeviceCallback callback) {
            return 0;
        }

        @Override
        public int reportMisDeviceMessage(byte[] msg) {
            return 0;
        }

        @Override
        public int registerSpecPublish2(SpecPublish publish, String serverType, List<String> spec, List<String> deviceId) {
            return 0;
        }

        @Override
        public int unregisterSpecPublish2(SpecPublish publish) {
            return 0;
        }
    }
}
