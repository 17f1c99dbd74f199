/*
 * Defines a cross-process binder contract of fourteen int-returning calls and carries each call
 * between processes. A client gets an instance through Stub.asInterface. When the service object
 * lives in the same process it is returned as is; otherwise the binder is wrapped in Proxy. Proxy
 * writes the interface token and the arguments into a Parcel in a fixed order, sends them under a
 * numbered transaction code, and reads back an exception header followed by one int. On the
 * service side, Stub.onTransact reads the same fields in the same order, calls the abstract method
 * and writes the reply, while Default returns 0 for every call.
 */
package com.xiaomi.drariro.transmit.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method returns the int that the serving implementation produced, carried back in the
 * binder reply, and every method can throw RemoteException when the call crosses a process
 * boundary.
 */
public interface IUDTTransmitService extends IInterface {
    int cancelTCPData(int i, int i2, int i3, int i4) throws RemoteException;

    int closeTCPServer(int i) throws RemoteException;

    int closeUDPServer(int i) throws RemoteException;

    /**
     * On the wire the byte array sits between the second and third int arguments, and
     * Stub.onTransact depends on that exact position.
     */
    int copyToDataBuffer(int i, int i2, byte[] bytes, int i3) throws RemoteException;

    /**
     * The boolean travels as an int, 1 for true and 0 for false, after the four ints.
     */
    int createConnection(int i, int i2, int i3, int i4, boolean z) throws RemoteException;

    int createDataBuffer(int i) throws RemoteException;

    /**
     * The callback crosses processes as its binder object rather than by value, and a null
     * callback is sent as a null binder.
     */
    int registCallback(int i, IUDTTransmitCallback callback) throws RemoteException;

    int removeCallback(int i) throws RemoteException;

    int removeConnection(int i, int i2, int i3, int i4, boolean z) throws RemoteException;

    int sendCtrlByTCP(int i, int i2, int i3, int i4, byte[] bytes) throws RemoteException;

    int sendDataByTCP(int i, int i2, int i3, int i4, int i5) throws RemoteException;

    int sendDataByUDP(int i, int i2, int i3, int i4, byte[] bytes) throws RemoteException;

    int startTCPServer(int i) throws RemoteException;

    int startUDPServer(int i) throws RemoteException;

    /**
     * Service-side base class: a subclass implements the interface methods, and incoming binder
     * transactions reach them only through onTransact, which decodes each call from its
     * transaction code.
     */
    public static abstract class Stub extends Binder implements IUDTTransmitService {
        /**
         * The token that every Proxy call writes first and that each onTransact branch checks with
         * enforceInterface. It is also the key used by attachInterface and queryLocalInterface, so
         * it must match on both sides or every call fails.
         */
        private static final String DESCRIPTOR = "com.xiaomi.drariro.transmit.aidl.IUDTTransmitService";
        /**
         * These codes, not the declaration order, identify each method on the wire, so Proxy and
         * onTransact must use the same number for the same method. For example, registCallback is
         * 1 and cancelTCPData is 14. Starting at 1, which equals IBinder.FIRST_CALL_TRANSACTION,
         * keeps them in the range that Binder leaves to user calls. A new method needs a code not
         * already used here.
         */
        static final int TRANSACTION_cancelTCPData = 14;
        static final int TRANSACTION_closeTCPServer = 4;
        static final int TRANSACTION_closeUDPServer = 6;
        static final int TRANSACTION_copyToDataBuffer = 10;
        static final int TRANSACTION_createConnection = 7;
        static final int TRANSACTION_createDataBuffer = 9;
        static final int TRANSACTION_registCallback = 1;
        static final int TRANSACTION_removeCallback = 2;
        static final int TRANSACTION_removeConnection = 8;
        static final int TRANSACTION_sendCtrlByTCP = 11;
        static final int TRANSACTION_sendDataByTCP = 12;
        static final int TRANSACTION_sendDataByUDP = 13;
        static final int TRANSACTION_startTCPServer = 3;
        static final int TRANSACTION_startUDPServer = 5;

        private static class Proxy implements IUDTTransmitService {
            /**
             * Static, so one fallback is shared by all proxies of this interface in the process.
             * It is consulted only when transact reports that the remote side did not handle a
             * code.
             */
            public static IUDTTransmitService sDefaultImpl;
            /**
             * The remote binder that receives every transaction; it is also what asBinder hands
             * back.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Obtains a data and a reply Parcel, writes the token and the four ints in argument
             * order, sends transaction 14 and then returns the int read from the reply.
             */
            public int cancelTCPData(int i, int i2, int i3, int i4) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first because the receiving branch calls
                    // enforceInterface on it before reading any argument.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    data.writeInt(i2);
                    data.writeInt(i3);
                    data.writeInt(i4);
                    // Flags 0 make this a two-way call, so the calling thread blocks until the
                    // service has written the reply. transact returns false when the remote
                    // onTransact does not handle the code, as its default branch does by deferring
                    // to Binder.
                    if (!this.mRemote.transact(TRANSACTION_cancelTCPData, data, reply, 0)) {
                        // Only in that unhandled case, and only if setDefaultImpl was called, is
                        // the call answered locally by the default implementation instead of the
                        // reply parcel.
                        if (Stub.getDefaultImpl() != null) {
                            i = Stub.getDefaultImpl().cancelTCPData(i, i2, i3, i4);
                            return i;
                        }
                    }
                    // readException rethrows an exception the service recorded in the reply. It
                    // has to be read before the int because the service writes its no-exception
                    // header ahead of the result.
                    reply.readException();
                    i = reply.readInt();
                    return i;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same sequence as cancelTCPData with a single int argument and transaction code 4.
             */
            public int closeTCPServer(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    if (!this.mRemote.transact(TRANSACTION_closeTCPServer, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            i = Stub.getDefaultImpl().closeTCPServer(i);
                            return i;
                        }
                    }
                    reply.readException();
                    i = reply.readInt();
                    return i;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same sequence with one int and transaction code 6.
             */
            public int closeUDPServer(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    if (!this.mRemote.transact(TRANSACTION_closeUDPServer, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            i = Stub.getDefaultImpl().closeUDPServer(i);
                            return i;
                        }
                    }
                    reply.readException();
                    i = reply.readInt();
                    return i;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends transaction 10 with two ints, the byte array and a final int, in that order.
             */
            public int copyToDataBuffer(int i, int i2, byte[] bytes, int i3) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    data.writeInt(i2);
                    // writeByteArray writes a length followed by the bytes, and a null array is
                    // written as a null marker that createByteArray on the service side turns back
                    // into null.
                    data.writeByteArray(bytes);
                    data.writeInt(i3);
                    if (!this.mRemote.transact(TRANSACTION_copyToDataBuffer, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            i = Stub.getDefaultImpl().copyToDataBuffer(i, i2, bytes, i3);
                            return i;
                        }
                    }
                    reply.readException();
                    i = reply.readInt();
                    return i;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends transaction 7 with four ints and the boolean.
             */
            public int createConnection(int i, int i2, int i3, int i4, boolean z) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    data.writeInt(i2);
                    data.writeInt(i3);
                    data.writeInt(i4);
                    // Encoded as 1 or 0 because Parcel here carries the flag as a plain int; the
                    // service side treats any nonzero value as true.
                    data.writeInt(z ? 1 : 0);
                    if (!this.mRemote.transact(TRANSACTION_createConnection, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            i = Stub.getDefaultImpl().createConnection(i, i2, i3, i4, z);
                            return i;
                        }
                    }
                    reply.readException();
                    i = reply.readInt();
                    return i;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same sequence with one int and transaction code 9.
             */
            public int createDataBuffer(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    if (!this.mRemote.transact(TRANSACTION_createDataBuffer, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            i = Stub.getDefaultImpl().createDataBuffer(i);
                            return i;
                        }
                    }
                    reply.readException();
                    i = reply.readInt();
                    return i;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the same token the proxy writes into every request.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Sends transaction 1 with the int and the callback's binder.
             */
            public int registCallback(int i, IUDTTransmitCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    // A null callback leaves this null, so a null strong binder is written and the
                    // service receives null from readStrongBinder.
                    IBinder iBinder = null;
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    if (!this.mRemote.transact(TRANSACTION_registCallback, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            i = Stub.getDefaultImpl().registCallback(i, callback);
                            return i;
                        }
                    }
                    reply.readException();
                    i = reply.readInt();
                    return i;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same sequence with one int and transaction code 2.
             */
            public int removeCallback(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    if (!this.mRemote.transact(TRANSACTION_removeCallback, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            i = Stub.getDefaultImpl().removeCallback(i);
                            return i;
                        }
                    }
                    reply.readException();
                    i = reply.readInt();
                    return i;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends transaction 8 with the same field layout as createConnection: four ints, then
             * the boolean as 1 or 0.
             */
            public int removeConnection(int i, int i2, int i3, int i4, boolean z) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    data.writeInt(i2);
                    data.writeInt(i3);
                    data.writeInt(i4);
                    data.writeInt(z ? 1 : 0);
                    if (!this.mRemote.transact(TRANSACTION_removeConnection, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            i = Stub.getDefaultImpl().removeConnection(i, i2, i3, i4, z);
                            return i;
                        }
                    }
                    reply.readException();
                    i = reply.readInt();
                    return i;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends transaction 11 with four ints followed by the byte array, which is written
             * last.
             */
            public int sendCtrlByTCP(int i, int i2, int i3, int i4, byte[] bytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    data.writeInt(i2);
                    data.writeInt(i3);
                    data.writeInt(i4);
                    data.writeByteArray(bytes);
                    if (!this.mRemote.transact(TRANSACTION_sendCtrlByTCP, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            i = Stub.getDefaultImpl().sendCtrlByTCP(i, i2, i3, i4, bytes);
                            return i;
                        }
                    }
                    reply.readException();
                    i = reply.readInt();
                    return i;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends transaction 12 with five ints and no array, matching five readInt calls on the
             * service side.
             */
            public int sendDataByTCP(int i, int i2, int i3, int i4, int i5) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    data.writeInt(i2);
                    data.writeInt(i3);
                    data.writeInt(i4);
                    data.writeInt(i5);
                    if (!this.mRemote.transact(TRANSACTION_sendDataByTCP, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            i = Stub.getDefaultImpl().sendDataByTCP(i, i2, i3, i4, i5);
                            return i;
                        }
                    }
                    reply.readException();
                    i = reply.readInt();
                    return i;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends transaction 13 with the same layout as sendCtrlByTCP, four ints and then the
             * byte array.
             */
            public int sendDataByUDP(int i, int i2, int i3, int i4, byte[] bytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    data.writeInt(i2);
                    data.writeInt(i3);
                    data.writeInt(i4);
                    data.writeByteArray(bytes);
                    if (!this.mRemote.transact(TRANSACTION_sendDataByUDP, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            i = Stub.getDefaultImpl().sendDataByUDP(i, i2, i3, i4, bytes);
                            return i;
                        }
                    }
                    reply.readException();
                    i = reply.readInt();
                    return i;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same sequence with one int and transaction code 3.
             */
            public int startTCPServer(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    if (!this.mRemote.transact(TRANSACTION_startTCPServer, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            i = Stub.getDefaultImpl().startTCPServer(i);
                            return i;
                        }
                    }
                    reply.readException();
                    i = reply.readInt();
                    return i;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same sequence with one int and transaction code 5.
             */
            public int startUDPServer(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    if (!this.mRemote.transact(TRANSACTION_startUDPServer, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            i = Stub.getDefaultImpl().startUDPServer(i);
                            return i;
                        }
                    }
                    reply.readException();
                    i = reply.readInt();
                    return i;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * attachInterface registers this object under DESCRIPTOR, so queryLocalInterface in the
         * same process returns it and asInterface can skip the Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Otherwise it returns the local object when the binder
         * was created in this process and implements the interface, and a new Proxy around the
         * binder in every other case. On the local path, calls are plain Java calls, so a byte
         * array argument reaches the implementation as the same array reference rather than a
         * parceled copy.
         */
        public static IUDTTransmitService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IUDTTransmitService)) {
                return new Proxy(iBinder);
            }
            return (IUDTTransmitService) localInterface;
        }

        /**
         * Returns the shared fallback, or null if none was set.
         */
        public static IUDTTransmitService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be set at most once per process. Once it is set, any further call
         * throws, even one passing null or the same object. Before it is set, passing null returns
         * false and leaves it unset. For example, setDefaultImpl(null) returns false,
         * setDefaultImpl(new Default()) returns true, and a third call throws
         * IllegalStateException.
         */
        public static boolean setDefaultImpl(IUDTTransmitService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * Returns the stub itself, so handing this service to another process sends this local
         * binder.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * i is the transaction code, parcel the request, parcel2 the reply and i2 the transaction
         * flags. Each handled branch returns true so the caller's transact succeeds.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's request for the interface name and is
            // answered after the switch by writing the descriptor.
            if (i != IBinder.INTERFACE_TRANSACTION) {
                boolean flag;
                switch (i) {
                    case TRANSACTION_registCallback:
                        // enforceInterface consumes the token written by Proxy and rejects the
                        // call if it is not DESCRIPTOR, which is why it precedes every argument
                        // read.
                        parcel.enforceInterface(DESCRIPTOR);
                        i = parcel.readInt();
                        // The received binder is converted through the callback interface's own
                        // asInterface before being handed to registCallback.
                        i = registCallback(i, IUDTTransmitCallback.Stub.asInterface(parcel.readStrongBinder()));
                        // The no-exception header goes first, then the result, matching the
                        // readException and readInt sequence in Proxy.
                        parcel2.writeNoException();
                        parcel2.writeInt(i);
                        return true;
                    case TRANSACTION_removeCallback:
                        parcel.enforceInterface(DESCRIPTOR);
                        i = removeCallback(parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeInt(i);
                        return true;
                    case TRANSACTION_startTCPServer:
                        parcel.enforceInterface(DESCRIPTOR);
                        i = startTCPServer(parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeInt(i);
                        return true;
                    case TRANSACTION_closeTCPServer:
                        parcel.enforceInterface(DESCRIPTOR);
                        i = closeTCPServer(parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeInt(i);
                        return true;
                    case TRANSACTION_startUDPServer:
                        parcel.enforceInterface(DESCRIPTOR);
                        i = startUDPServer(parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeInt(i);
                        return true;
                    case TRANSACTION_closeUDPServer:
                        parcel.enforceInterface(DESCRIPTOR);
                        i = closeUDPServer(parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeInt(i);
                        return true;
                    case TRANSACTION_createConnection:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Fields are read into locals in wire order before the call. i2, the
                        // incoming flags, is reused for the fourth int because this branch no
                        // longer needs the flags.
                        i = parcel.readInt();
                        int readInt = parcel.readInt();
                        int readInt2 = parcel.readInt();
                        i2 = parcel.readInt();
                        // Any nonzero int counts as true, although Proxy only ever writes 1 or 0.
                        flag = parcel.readInt() != 0;
                        i = createConnection(i, readInt, readInt2, i2, flag);
                        parcel2.writeNoException();
                        parcel2.writeInt(i);
                        return true;
                    case TRANSACTION_removeConnection:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Same decoding as createConnection: four ints, then the int-encoded
                        // boolean.
                        i = parcel.readInt();
                        int readInt3 = parcel.readInt();
                        int readInt4 = parcel.readInt();
                        i2 = parcel.readInt();
                        flag = parcel.readInt() != 0;
                        i = removeConnection(i, readInt3, readInt4, i2, flag);
                        parcel2.writeNoException();
                        parcel2.writeInt(i);
                        return true;
                    case TRANSACTION_createDataBuffer:
                        parcel.enforceInterface(DESCRIPTOR);
                        i = createDataBuffer(parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeInt(i);
                        return true;
                    case TRANSACTION_copyToDataBuffer:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so the reads consume fields in
                        // exactly the order Proxy wrote them. For copyToDataBuffer(5, 7, {1, 2},
                        // 9), the parcel holds the token, 5, 7, a length of 2 with its two bytes,
                        // and then 9, and the reads pick them up in that sequence.
                        i = copyToDataBuffer(parcel.readInt(), parcel.readInt(), parcel.createByteArray(), parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeInt(i);
                        return true;
                    case TRANSACTION_sendCtrlByTCP:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Four readInt calls, then createByteArray, mirroring the Proxy writes for
                        // transaction 11.
                        i = sendCtrlByTCP(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.createByteArray());
                        parcel2.writeNoException();
                        parcel2.writeInt(i);
                        return true;
                    case TRANSACTION_sendDataByTCP:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Five readInt calls in argument order.
                        i = sendDataByTCP(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeInt(i);
                        return true;
                    case TRANSACTION_sendDataByUDP:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Four ints and then the array, the same layout as sendCtrlByTCP.
                        i = sendDataByUDP(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.createByteArray());
                        parcel2.writeNoException();
                        parcel2.writeInt(i);
                        return true;
                    case TRANSACTION_cancelTCPData:
                        parcel.enforceInterface(DESCRIPTOR);
                        i = cancelTCPData(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeInt(i);
                        return true;
                    default:
                        // Codes not handled here go to Binder.onTransact, which returns false for
                        // unknown user codes; that false is what triggers the fallback path in
                        // Proxy.
                        return super.onTransact(i, parcel, parcel2, i2);
                }
            }
            // The reply to INTERFACE_TRANSACTION is just the descriptor string, with no exception
            // header.
            parcel2.writeString(DESCRIPTOR);
            return true;
        }
    }

    /**
     * Implementation that does nothing and returns 0 from every call. asBinder returns null, so an
     * instance of it cannot be sent across processes. It is the kind of object setDefaultImpl
     * accepts.
     */
    public static class Default implements IUDTTransmitService {
        public IBinder asBinder() {
            return null;
        }

        /**
         * Ignores all arguments, as every method in this class does, and returns 0.
         */
        public int cancelTCPData(int i, int i2, int i3, int i4) throws RemoteException {
            return 0;
        }

        public int closeTCPServer(int i) throws RemoteException {
            return 0;
        }

        public int closeUDPServer(int i) throws RemoteException {
            return 0;
        }

        public int copyToDataBuffer(int i, int i2, byte[] bytes, int i3) throws RemoteException {
            return 0;
        }

        public int createConnection(int i, int i2, int i3, int i4, boolean z) throws RemoteException {
            return 0;
        }

        public int createDataBuffer(int i) throws RemoteException {
            return 0;
        }

        public int registCallback(int i, IUDTTransmitCallback callback) throws RemoteException {
            return 0;
        }

        public int removeCallback(int i) throws RemoteException {
            return 0;
        }

        public int removeConnection(int i, int i2, int i3, int i4, boolean z) throws RemoteException {
            return 0;
        }

        public int sendCtrlByTCP(int i, int i2, int i3, int i4, byte[] bytes) throws RemoteException {
            return 0;
        }

        public int sendDataByTCP(int i, int i2, int i3, int i4, int i5) throws RemoteException {
            return 0;
        }

        public int sendDataByUDP(int i, int i2, int i3, int i4, byte[] bytes) throws RemoteException {
            return 0;
        }

        public int startTCPServer(int i) throws RemoteException {
            return 0;
        }

        public int startUDPServer(int i) throws RemoteException {
            return 0;
        }
    }
}
