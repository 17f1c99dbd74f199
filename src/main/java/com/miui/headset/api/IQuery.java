/*
 * Binder interface for five headset queries, each taking a long sequence, a package name and a
 * host id, with three also taking a headset address, and each returning an int. A client passes an
 * IBinder to Stub.asInterface: in the same process it gets the Stub object itself, otherwise a
 * Proxy that writes the interface token and arguments into a Parcel and blocks on transact. On the
 * serving side, Stub.onTransact checks the token, reads the arguments back in the same order,
 * calls the abstract method, and writes a no-exception marker and then the int. Proxy and Stub
 * must agree on transaction codes and argument order, or a call reaches the wrong method or
 * misreads its fields.
 */
package com.miui.headset.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQuery extends IInterface {
    /**
     * Each Proxy call writes this token first, and Stub checks it with enforceInterface, so a
     * Parcel written for a different interface is rejected before any argument is read.
     */
    public static final String DESCRIPTOR = "com.miui.headset.api.IQuery";

    /**
     * Serving-side base: a subclass implements the five abstract methods, and onTransact turns
     * each incoming Parcel into a call to one of them.
     */
    public static abstract class Stub extends Binder implements IQuery {

        private static class Proxy implements IQuery {
            /**
             * The remote binder that every transact goes through; it is also what asBinder hands
             * back, so the proxy can be passed on as a binder.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IQuery.DESCRIPTOR;
            }

            /**
             * Argument order is sequence, pkgName, hostId, address; the Stub case for code 104
             * reads them in exactly this order.
             */
            public int getBondStateWithTargetHost(long sequence, String pkgName, String hostId, String address) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come before the arguments because the Stub checks it before
                    // it reads anything else.
                    _data.writeInterfaceToken(IQuery.DESCRIPTOR);
                    _data.writeLong(sequence);
                    _data.writeString(pkgName);
                    _data.writeString(hostId);
                    _data.writeString(address);
                    // Flags 0 makes this a two-way call, so the thread blocks until the remote
                    // method has written its reply.
                    this.mRemote.transact(Stub.TRANSACTION_getBondStateWithTargetHost, _data, _reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply; only after
                    // that is the int result read.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    // Runs on both the success and the exception path, returning both Parcels to
                    // the pool so that none leaks when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same pattern without an address: sequence, pkgName, hostId, sent as code 102.
             */
            public int getMultipointInfo(long sequence, String pkgName, String hostId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IQuery.DESCRIPTOR);
                    _data.writeLong(sequence);
                    _data.writeString(pkgName);
                    _data.writeString(hostId);
                    this.mRemote.transact(Stub.TRANSACTION_getMultipointInfo, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same four-argument layout as getBondStateWithTargetHost, sent as code 106.
             */
            public int getSupportAncMode(long sequence, String pkgName, String hostId, String address) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IQuery.DESCRIPTOR);
                    _data.writeLong(sequence);
                    _data.writeString(pkgName);
                    _data.writeString(hostId);
                    _data.writeString(address);
                    this.mRemote.transact(Stub.TRANSACTION_getSupportAncMode, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Returns an int over the wire, whereas HeadsetStateQuery.isMmaHeadset returns a
             * boolean; sent as code 105.
             */
            public int isMmaHeadset(long sequence, String pkgName, String hostId, String address) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IQuery.DESCRIPTOR);
                    _data.writeLong(sequence);
                    _data.writeString(pkgName);
                    _data.writeString(hostId);
                    _data.writeString(address);
                    this.mRemote.transact(Stub.TRANSACTION_isMmaHeadset, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Three arguments, sent as code 103.
             */
            public int switchToHeadsetActivity(long sequence, String pkgName, String hostId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IQuery.DESCRIPTOR);
                    _data.writeLong(sequence);
                    _data.writeString(pkgName);
                    _data.writeString(hostId);
                    this.mRemote.transact(Stub.TRANSACTION_switchToHeadsetActivity, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface in the same process
         * returns it, which lets asInterface skip the Proxy.
         */
        public Stub() {
            attachInterface(this, IQuery.DESCRIPTOR);
        }

        /**
         * Null in gives null out; a local object registered under DESCRIPTOR is returned as it is,
         * so calls go straight to the Java method; any other binder is wrapped in a new Proxy.
         */
        public static IQuery asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(IQuery.DESCRIPTOR);
            // The instanceof test also covers a local interface registered under this descriptor
            // that is not an IQuery, which gets a Proxy instead of a failed cast.
            if (iInterface == null || !(iInterface instanceof IQuery)) {
                return new Proxy(obj);
            }
            return (IQuery) iInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 16777215 is 0xFFFFFF, the top of the user transaction range, so codes 102 to 106 get
            // their token checked, while system codes such as INTERFACE_TRANSACTION lie outside
            // the range and skip the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IQuery.DESCRIPTOR);
            }
            // Each case reads the arguments in the order the matching Proxy method wrote them,
            // writes the no-exception marker, then writes the int result that Proxy reads after
            // readException.
            switch (code) {
                case TRANSACTION_switchToHeadsetActivity:
                    // Code 103 reads a long and two strings; for example, sequence 7, pkgName "a"
                    // and hostId "h" arrive as switchToHeadsetActivity(7, "a", "h").
                    int switchToHeadsetActivity = switchToHeadsetActivity(data.readLong(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(switchToHeadsetActivity);
                    return true;
                case TRANSACTION_getMultipointInfo:
                    int multipointInfo = getMultipointInfo(data.readLong(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(multipointInfo);
                    return true;
                case TRANSACTION_getBondStateWithTargetHost:
                    int bondStateWithTargetHost = getBondStateWithTargetHost(data.readLong(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(bondStateWithTargetHost);
                    return true;
                case TRANSACTION_isMmaHeadset:
                    int isMmaHeadset = isMmaHeadset(data.readLong(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(isMmaHeadset);
                    return true;
                case TRANSACTION_getSupportAncMode:
                    int supportAncMode = getSupportAncMode(data.readLong(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(supportAncMode);
                    return true;
                // Answers a descriptor query with DESCRIPTOR and no exception header, as Binder
                // expects for this system code.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(IQuery.DESCRIPTOR);
                    return true;
                default:
                    // Codes this interface does not define go to Binder, which handles the
                    // remaining system codes and returns false for unknown ones.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Proxy and Stub both use these constants, so a client and a service only work together
         * when built with the same values; the codes run from 102 to 106.
         */
        static final int TRANSACTION_getBondStateWithTargetHost = 104;
        static final int TRANSACTION_getMultipointInfo = 102;
        static final int TRANSACTION_getSupportAncMode = 106;
        static final int TRANSACTION_isMmaHeadset = 105;
        static final int TRANSACTION_switchToHeadsetActivity = 103;
    }

    /**
     * Implemented by a Stub subclass on the serving side and by Proxy on the client side.
     */
    int getBondStateWithTargetHost(long sequence, String pkgName, String hostId, String address) throws RemoteException;

    int getMultipointInfo(long sequence, String pkgName, String hostId) throws RemoteException;

    int getSupportAncMode(long sequence, String pkgName, String hostId, String address) throws RemoteException;

    int isMmaHeadset(long sequence, String pkgName, String hostId, String address) throws RemoteException;

    int switchToHeadsetActivity(long sequence, String pkgName, String hostId) throws RemoteException;

    /**
     * No-op implementation: asBinder returns null and every query returns 0 without doing any
     * work.
     */
    public static class Default implements IQuery {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int getBondStateWithTargetHost(long sequence, String pkgName, String hostId, String address) throws RemoteException {
            return 0;
        }

        @Override
        public int getMultipointInfo(long sequence, String pkgName, String hostId) throws RemoteException {
            return 0;
        }

        @Override
        public int getSupportAncMode(long sequence, String pkgName, String hostId, String address) throws RemoteException {
            return 0;
        }

        @Override
        public int isMmaHeadset(long sequence, String pkgName, String hostId, String address) throws RemoteException {
            return 0;
        }

        @Override
        public int switchToHeadsetActivity(long sequence, String pkgName, String hostId) throws RemoteException {
            return 0;
        }
    }
}
