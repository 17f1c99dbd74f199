/*
 * Defines the binder contract a client uses with the discovery service. Through it the client
 * registers a callback, subscribes to service names, registers local features and services, and
 * asks which devices offer a service. A client gets an instance from Stub.asInterface and calls it
 * like a local object. The Proxy writes the token and arguments into a Parcel, makes a synchronous
 * transaction, and reads back an exception header and an int result code. On the service side a
 * Stub subclass implements the nine methods, and onTransact decodes each request in the exact
 * order the Proxy wrote it. Every method except queryService takes the caller's pid first.
 */
package com.xiaomi.drariro.discover.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.evlerio.quasanix.common.aidl.ParcelDeviceData;
import com.evlerio.quasanix.common.aidl.ParcelService;

import java.util.ArrayList;
import java.util.List;

/**
 * An interface written for com.xiaomi.drariro.discover.aidl.IUDTDiscoverService
 * This interface is call get instance service, called by client.
 */
public interface IUDTDiscoverService extends IInterface {
    /**
     * Base class for the service side. A subclass implements the nine methods, and onTransact
     * calls them on binder threads with arguments decoded from each request.
     */
    public static abstract class Stub extends Binder implements IUDTDiscoverService {
        /**
         * Each code names one method on the wire. The Proxy sends the same constant and onTransact
         * switches on it, so a new method needs a new, unused code on both sides.
         */
        static final int TRANSACTION_registCallback = 1;
        static final int TRANSACTION_removeCallback = 2;
        static final int TRANSACTION_registSubscibedService = 3;
        static final int TRANSACTION_removeSubscibedService = 4;
        static final int TRANSACTION_queryService = 5;
        static final int TRANSACTION_registFeature = 6;
        static final int TRANSACTION_removeFeature = 7;
        static final int TRANSACTION_registService = 8;
        static final int TRANSACTION_removeService = 9;

        /**
         * Token written first in every request and checked by enforceInterface before any argument
         * is read; asInterface also uses it as the key to find a local Stub.
         */
        private static final String DESCRIPTOR = "com.xiaomi.drariro.discover.aidl.IUDTDiscoverService";

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IUDTDiscoverService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * For a binder owned by this process, queryLocalInterface returns the Stub that the
         * constructor attached, and calls go straight to it without parceling. Any other binder is
         * wrapped in a new Proxy on each call.
         */
        public static IUDTDiscoverService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IUDTDiscoverService) {
                return (IUDTDiscoverService) iin;
            }

            return new Proxy(obj);
        }

        /**
         * Only one default is allowed per process. The first non-null value is kept, and a null
         * returns false and changes nothing. Any call made after a default is set throws
         * IllegalStateException.
         */
        public static boolean setDefaultImpl(IUDTDiscoverService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Each case checks the token and reads the arguments in the order the matching Proxy
         * method wrote them. It then calls the implementation and writes an empty exception header
         * followed by the int result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            ParcelService service;
            switch (code) {
                // Answers a request for the interface name with the descriptor, without a token
                // check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int pid = data.readInt();
                    // The callback arrives as a binder, and asInterface turns it back into an
                    // IUDTDiscoverCallback. The result is a Proxy when the client is in another
                    // process, and null when no binder was sent.
                    IUDTDiscoverCallback cb = IUDTDiscoverCallback.Stub.asInterface(data.readStrongBinder());
                    int resultCode = registCallback(pid, cb);
                    reply.writeNoException();
                    // The result code follows the exception header, which is the order in which
                    // the Proxy reads them.
                    reply.writeInt(resultCode);
                    return true;
                }
                case TRANSACTION_removeCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int pid = data.readInt();
                    int resultCode = removeCallback(pid);
                    reply.writeNoException();
                    reply.writeInt(resultCode);
                }
                return true;
                case TRANSACTION_registSubscibedService: {
                    data.enforceInterface(DESCRIPTOR);
                    int pid = data.readInt();
                    String serviceName = data.readString();
                    int resultCode = registSubscibedService(pid, serviceName);
                    reply.writeNoException();
                    reply.writeInt(resultCode);
                }
                return true;
                case TRANSACTION_removeSubscibedService: {
                    data.enforceInterface(DESCRIPTOR);
                    int pid = data.readInt();
                    String serviceName = data.readString();
                    int resultCode = removeSubscibedService(pid, serviceName);
                    reply.writeNoException();
                    reply.writeInt(resultCode);
                }
                return true;
                case TRANSACTION_queryService: {
                    data.enforceInterface(DESCRIPTOR);
                    String serviceName = data.readString();
                    // A new empty list is passed to the implementation to fill. Only the service
                    // name crosses the wire, never the caller's list.
                    List<ParcelDeviceData> rets = new ArrayList<>();
                    int resultCode = queryService(serviceName, rets);
                    reply.writeNoException();
                    reply.writeInt(resultCode);
                    // The list is written after the result code, so the Proxy must read the int
                    // before the typed list.
                    reply.writeTypedList(rets);
                }
                return true;
                case TRANSACTION_registFeature: {
                    data.enforceInterface(DESCRIPTOR);
                    int pid = data.readInt();
                    String feature = data.readString();
                    int resultCode = registFeature(pid, feature);
                    reply.writeNoException();
                    reply.writeInt(resultCode);
                }
                return true;
                case TRANSACTION_removeFeature: {
                    data.enforceInterface(DESCRIPTOR);
                    int pid = data.readInt();
                    String feature = data.readString();
                    int resultCode = removeFeature(pid, feature);
                    reply.writeNoException();
                    reply.writeInt(resultCode);
                }
                return true;
                case TRANSACTION_registService: {
                    data.enforceInterface(DESCRIPTOR);
                    int pid = data.readInt();

                    // Presence flag written by the Proxy. A 0 stands for a null service, which the
                    // implementation receives as null. A 1 means a ParcelService body follows.
                    if (0 != (data.readInt())) {
                        service = ParcelService.CREATOR.createFromParcel(data);
                    } else {
                        service = null;
                    }

                    int resultCode = registService(pid, service);
                    reply.writeNoException();
                    reply.writeInt(resultCode);
                }
                return true;
                case TRANSACTION_removeService: {
                    data.enforceInterface(DESCRIPTOR);
                    int pid = data.readInt();

                    // Same layout as registService: the pid, the presence flag, then the optional
                    // ParcelService.
                    if (0 != (data.readInt())) {
                        service = ParcelService.CREATOR.createFromParcel(data);
                    } else {
                        service = null;
                    }
                    int resultCode = removeService(pid, service);
                    reply.writeNoException();
                    reply.writeInt(resultCode);
                }
                return true;
            }
            // Codes outside this switch go to Binder, which returns false for codes it does not
            // know. That false is what triggers the sender's default fallback.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that holds the remote binder and turns each method call into
         * one synchronous transaction.
         */
        private static class Proxy implements IUDTDiscoverService {
            /**
             * Shared by every Proxy instance in the process and consulted only when a transaction
             * returns false.
             */
            public static IUDTDiscoverService sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int registCallback(int pid, IUDTDiscoverCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pid);
                    // Sends the callback's binder so the service can call back into this process.
                    // A null callback, or one whose asBinder returns null such as Default, is sent
                    // as a null binder.
                    data.writeStrongBinder(null != cb ? cb.asBinder() : null);
                    // Flags of 0 make this a two-way call: the thread blocks until the service has
                    // written its reply.
                    boolean resultCode = mRemote.transact(Stub.TRANSACTION_registCallback, data, reply, 0);
                    if (!resultCode && getDefaultImpl() != null) {
                        // The default receives the original arguments rather than the parcel, so
                        // it runs locally with the same pid and callback.
                        return getDefaultImpl().registCallback(pid, cb);
                    }
                    // Rethrows any exception the service recorded in the reply header, before the
                    // result code is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    // Both parcels are recycled on every exit, including the fallback return and
                    // thrown exceptions.
                    data.recycle();
                }
            }

            /**
             * Only the pid is sent, so the service side identifies which callback to remove by pid
             * alone.
             */
            public int removeCallback(int pid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pid);
                    boolean resultCode = mRemote.transact(Stub.TRANSACTION_removeCallback, data, reply, 0);
                    if (!resultCode && getDefaultImpl() != null) {
                        return getDefaultImpl().removeCallback(pid);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the pid and then the name string. A null name is written as a null string and
             * read back as null by onTransact.
             */
            @Override
            public int registSubscibedService(int pid, String sevName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pid);
                    data.writeString(sevName);
                    boolean resultCode = mRemote.transact(Stub.TRANSACTION_registSubscibedService, data, reply, 0);
                    if (!resultCode && getDefaultImpl() != null) {
                        return getDefaultImpl().registSubscibedService(pid, sevName);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Mirrors registSubscibedService under its own code, so the service can tell subscribe
             * from unsubscribe only by the code.
             */
            @Override
            public int removeSubscibedService(int pid, String sevName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pid);
                    data.writeString(sevName);
                    boolean resultCode = mRemote.transact(Stub.TRANSACTION_removeSubscibedService, data, reply, 0);
                    if (!resultCode && getDefaultImpl() != null) {
                        return getDefaultImpl().removeSubscibedService(pid, sevName);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * rets is an output list and is not sent. After the reply arrives, readTypedList
             * writes the devices the service returned into it.
             */
            @Override
            public int queryService(String sevName, List<ParcelDeviceData> rets) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sevName);
                    boolean resultCode = mRemote.transact(Stub.TRANSACTION_queryService, data, reply, 0);
                    if (!resultCode && getDefaultImpl() != null) {
                        // On fallback, the caller's own list goes to the default, which fills it
                        // or ignores it directly.
                        return getDefaultImpl().queryService(sevName, rets);
                    }
                    reply.readException();
                    // Reads the result before the list because the Stub wrote them in that order.
                    int result = reply.readInt();
                    reply.readTypedList(rets, ParcelDeviceData.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same wire layout as the subscription calls: the token, the pid, then the feature
             * string.
             */
            @Override
            public int registFeature(int pid, String feature) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pid);
                    data.writeString(feature);
                    boolean resultCode = mRemote.transact(Stub.TRANSACTION_registFeature, data, reply, 0);
                    if (!resultCode && getDefaultImpl() != null) {
                        return getDefaultImpl().registFeature(pid, feature);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Differs from registFeature only in its transaction code.
             */
            @Override
            public int removeFeature(int pid, String feature) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pid);
                    data.writeString(feature);
                    boolean resultCode = mRemote.transact(Stub.TRANSACTION_removeFeature, data, reply, 0);
                    if (!resultCode && getDefaultImpl() != null) {
                        return getDefaultImpl().removeFeature(pid, feature);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int registService(int pid, ParcelService service)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pid);
                    // Example: registService(42, null) sends the token, 42 and 0. With a service
                    // it sends the token, 42, 1 and the service's fields, which is what onTransact
                    // expects.
                    if (null != service) {
                        data.writeInt(1);
                        service.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean resultCode = mRemote.transact(Stub.TRANSACTION_registService, data, reply, 0);
                    if (!resultCode && getDefaultImpl() != null) {
                        return getDefaultImpl().registService(pid, service);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses the same layout as registService, so the service decodes a full ParcelService
             * to learn which one to remove.
             */
            @Override
            public int removeService(int pid, ParcelService service) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pid);
                    if (null != service) {
                        data.writeInt(1);
                        service.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean resultCode = mRemote.transact(Stub.TRANSACTION_removeService, data, reply, 0);
                    if (!resultCode && getDefaultImpl() != null) {
                        return getDefaultImpl().removeService(pid, service);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Regist callback.
     * @param pid :processId
     * @param callback :the call back
     * @return result code
     * @throws RemoteException :exception
     */
    int registCallback(int pid, IUDTDiscoverCallback callback) throws RemoteException;

    /**
     * Remove the call back.
     * @param pid :processId
     * @return result code
     * @throws RemoteException :exception
     */
    int removeCallback(int pid) throws RemoteException;

    /**
     * Regist the service as subscribed.
     * @param pid :processId
     * @param serviceName :name of the service
     * @return result code
     * @throws RemoteException :exception
     */
    int registSubscibedService(int pid, String serviceName) throws RemoteException;

    /**
     * Remove the subscribed service.
     * @param pid :processId
     * @param serviceName :name of the service
     * @return result code
     * @throws RemoteException :exception
     */
    int removeSubscibedService(int pid, String serviceName) throws RemoteException;

    /**
     * Query the device infomation by service name
     * @param serviceName :name of the regist service
     * @param rets :value return
     * @return result code
     * @throws RemoteException :exception
     */
    int queryService(String serviceName, List<ParcelDeviceData> rets) throws RemoteException;

    /**
     * Regist the local feature to the framework.
     * @param pid :processId
     * @param feature :name of the attached feature
     * @return result code
     * @throws RemoteException :exception
     */
    int registFeature(int pid, String feature) throws RemoteException;

    /**
     * Remove the feature from the framework.
     * @param pid :processId
     * @param feature :name of the attached feature
     * @return result code
     * @throws RemoteException :exception
     */
    int removeFeature(int pid, String feature) throws RemoteException;

    /**
     * Regist the local service to the framework.
     * @param pid :processId
     * @param service : the service description
     * @return result code
     * @throws RemoteException :exception
     */
    int registService(int pid, ParcelService service) throws RemoteException;

    /**
     * Remove the service from the framework.
     * @param pid :processId
     * @param service :the service description
     * @return result code
     * @throws RemoteException :exception
     */
    int removeService(int pid, ParcelService service) throws RemoteException;

    /**
     * Interface base default implementation class
     */
    class Default implements IUDTDiscoverService {
        /**
         * No-op implementation: every method ignores its arguments and returns 0.
         */
        @Override
        public int registCallback(int pid, IUDTDiscoverCallback callback) throws RemoteException {
            return 0;
        }

        @Override
        public int removeCallback(int pid) throws RemoteException {
            return 0;
        }

        @Override
        public int registSubscibedService(int pid, String serviceName) throws RemoteException {
            return 0;
        }

        @Override
        public int removeSubscibedService(int pid, String serviceName) throws RemoteException {
            return 0;
        }

        /**
         * Leaves rets untouched, so a caller that falls back here keeps whatever the list held
         * before.
         */
        @Override
        public int queryService(String serviceName, List<ParcelDeviceData> rets) throws RemoteException {
            return 0;
        }

        @Override
        public int registFeature(int pid, String feature) throws RemoteException {
            return 0;
        }

        @Override
        public int removeFeature(int pid, String feature) throws RemoteException {
            return 0;
        }

        @Override
        public int registService(int pid, ParcelService service) throws RemoteException {
            return 0;
        }

        @Override
        public int removeService(int pid, ParcelService service) throws RemoteException {
            return 0;
        }

        /**
         * With a null binder, an instance cannot be passed to another process through
         * registCallback-style binder arguments.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
