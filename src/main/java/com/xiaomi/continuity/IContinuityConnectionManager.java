/*
 * Defines the Binder IPC contract for channel and connection-state calls, with the marshalling
 * code for both ends. A caller gets an IContinuityConnectionManager from Stub.asInterface. In the
 * same process that is the Stub subclass itself, and calls run directly. Otherwise it is a Proxy,
 * which writes each call's arguments into a Parcel, sends it under a numeric transaction code, and
 * reads back an exception status and a result. On the serving side Stub.onTransact reads the same
 * values in the same order, calls the abstract method and writes the reply. _Parcel supplies the
 * null-aware framing that both ends use for Parcelable values, and Default answers every call with
 * zero, null or nothing.
 */
package com.xiaomi.continuity;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import com.xiaomi.continuity.channel.ChannelConfirmOptions;
import com.xiaomi.continuity.channel.ClientChannelOptions;
import com.xiaomi.continuity.channel.ClientChannelOptionsV2;
import com.xiaomi.continuity.channel.ConnectionStateFilter;
import com.xiaomi.continuity.channel.IChannelInnerListener;
import com.xiaomi.continuity.channel.IConnectionStateListener;
import com.xiaomi.continuity.channel.ISendResultCallback;
import com.xiaomi.continuity.channel.ReturnValueWrapper;
import com.xiaomi.continuity.channel.ServerChannelOptions;
import com.xiaomi.continuity.channel.ServerChannelOptionsV2;
import com.xiaomi.continuity.netbus.LinkAddress;

/**
 * Every method declares RemoteException because, through a Proxy, any call can fail in transport
 * or carry back an exception thrown by the remote implementation. Changing a signature here needs
 * matching edits in Stub.onTransact, Proxy and Default, since all three encode the same parameter
 * order.
 */
public interface IContinuityConnectionManager extends IInterface {
    /**
     * Identifies this interface on the wire. Proxy writes it as the token at the head of every
     * request, onTransact checks it with enforceInterface and returns it for
     * INTERFACE_TRANSACTION, and the Stub constructor registers the local object under it. Both
     * processes must use the identical string or user calls are rejected.
     */
    public static final String DESCRIPTOR = "com.xiaomi.continuity.IContinuityConnectionManager";

    /**
     * bundle2 is an output. Through a Proxy it is never sent; the Bundle the callee fills is read
     * back into the caller's bundle2 in place, so the caller must pass a non-null instance. The
     * int result travels separately, ahead of the Bundle.
     */
    int GetChannelOptions(int i, Bundle bundle, Bundle bundle2) throws RemoteException;

    int SetChannelOptions(int i, Bundle bundle) throws RemoteException;

    /**
     * The result is a framed Parcelable and can arrive as null, because _Parcel writes a lone 0
     * marker when the implementation returns null.
     */
    ReturnValueWrapper chooseBizBestMedium(String str, Bundle bundle) throws RemoteException;

    /**
     * The three confirmChannel variants share the two leading ints and differ only in the third
     * argument (none, a String, or a ChannelConfirmOptions) and in their transaction codes 5, 13
     * and 15.
     */
    void confirmChannel(int i, int i2) throws RemoteException;

    void confirmChannelV2(int i, int i2, String str) throws RemoteException;

    void confirmChannelV3(int i, int i2, ChannelConfirmOptions channelConfirmOptions) throws RemoteException;

    /**
     * createChannel and createChannelV2 send the same argument shape and differ only in the
     * options type and the code (3 versus 11). The byAddress forms put a LinkAddress where the
     * second String was. The listener's binder goes to the callee, so any call the callee makes on
     * it is delivered back to the caller's process.
     */
    int createChannel(String str, String str2, ServiceName serviceName, ClientChannelOptions clientChannelOptions, IChannelInnerListener iChannelInnerListener) throws RemoteException;

    int createChannelV2(String str, String str2, ServiceName serviceName, ClientChannelOptionsV2 clientChannelOptionsV2, IChannelInnerListener iChannelInnerListener) throws RemoteException;

    int createChannelbyAddress(String str, LinkAddress linkAddress, ServiceName serviceName, ClientChannelOptions clientChannelOptions, IChannelInnerListener iChannelInnerListener) throws RemoteException;

    int createChannelbyAddressV2(String str, LinkAddress linkAddress, ServiceName serviceName, ClientChannelOptionsV2 clientChannelOptionsV2, IChannelInnerListener iChannelInnerListener) throws RemoteException;

    void destroyChannel(int i) throws RemoteException;

    /**
     * May be null, since onTransact writes it with writeString and Proxy reads it back with
     * readString, and both accept null.
     */
    String getApiFeature() throws RemoteException;

    Bundle getChannelInfoExt(int i, int i2) throws RemoteException;

    void notifyChannelServerConnected(ServiceName serviceName, int i) throws RemoteException;

    void notifyChannelServerCreated(int i, int i2) throws RemoteException;

    /**
     * The plain and V2 forms differ only in the server options type and in codes 1 and 18; both
     * send the listener binder last.
     */
    int registerChannelListener(String str, ServiceName serviceName, ServerChannelOptions serverChannelOptions, IChannelInnerListener iChannelInnerListener) throws RemoteException;

    int registerChannelListenerV2(String str, ServiceName serviceName, ServerChannelOptionsV2 serverChannelOptionsV2, IChannelInnerListener iChannelInnerListener) throws RemoteException;

    /**
     * Unlike the other listener calls, this one sends the listener binder before its Parcelable
     * argument; Proxy and onTransact both keep that order.
     */
    int registerConnectionStateListener(String str, IConnectionStateListener iConnectionStateListener, ConnectionStateFilter connectionStateFilter) throws RemoteException;

    /**
     * The byte array travels inline in the transaction, and a null array round-trips as null
     * through writeByteArray and createByteArray. The int is the callee's immediate result read
     * from the reply. ISendResultCallback hands the callee a binder that it can call later.
     */
    int send(int i, byte[] bArr, Bundle bundle, ISendResultCallback iSendResultCallback) throws RemoteException;

    /**
     * Same framing and callback as send under code 19, but the payload is passed as a
     * ParcelFileDescriptor instead of inline bytes.
     */
    int sendSharedMemory(int i, ParcelFileDescriptor parcelFileDescriptor, Bundle bundle, ISendResultCallback iSendResultCallback) throws RemoteException;

    /**
     * Keyed by ServiceName alone; no listener is sent, unlike the register calls.
     */
    int unregisterChannelListener(ServiceName serviceName) throws RemoteException;

    void unregisterConnectionStateListener(IConnectionStateListener iConnectionStateListener) throws RemoteException;

    /**
     * Server-side base class. A service extends Stub, implements the interface methods and hands
     * the Stub out as its IBinder, and onTransact turns each incoming Parcel into one of those
     * calls.
     */
    public static abstract class Stub extends Binder implements IContinuityConnectionManager {
        /**
         * Each code pairs a method with a number. Proxy sends the number and onTransact switches
         * on it, so both ends must agree. The 22 codes cover 1 through 22 with no gaps or repeats,
         * and renumbering one breaks calls between builds that disagree.
         */
        static final int TRANSACTION_GetChannelOptions = 17;
        static final int TRANSACTION_SetChannelOptions = 16;
        static final int TRANSACTION_chooseBizBestMedium = 20;
        static final int TRANSACTION_confirmChannel = 5;
        static final int TRANSACTION_confirmChannelV2 = 13;
        static final int TRANSACTION_confirmChannelV3 = 15;
        static final int TRANSACTION_createChannel = 3;
        static final int TRANSACTION_createChannelV2 = 11;
        static final int TRANSACTION_createChannelbyAddress = 4;
        static final int TRANSACTION_createChannelbyAddressV2 = 12;
        static final int TRANSACTION_destroyChannel = 6;
        static final int TRANSACTION_getApiFeature = 10;
        static final int TRANSACTION_getChannelInfoExt = 9;
        static final int TRANSACTION_notifyChannelServerConnected = 14;
        static final int TRANSACTION_notifyChannelServerCreated = 8;
        static final int TRANSACTION_registerChannelListener = 1;
        static final int TRANSACTION_registerChannelListenerV2 = 18;
        static final int TRANSACTION_registerConnectionStateListener = 21;
        static final int TRANSACTION_send = 7;
        static final int TRANSACTION_sendSharedMemory = 19;
        static final int TRANSACTION_unregisterChannelListener = 2;
        static final int TRANSACTION_unregisterConnectionStateListener = 22;

        /**
         * attachInterface records this object under DESCRIPTOR, so a queryLocalInterface lookup in
         * the same process returns it. That is what lets asInterface skip the Proxy.
         */
        public Stub() {
            attachInterface(this, IContinuityConnectionManager.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A local Stub registered under DESCRIPTOR is returned as
         * is, and calls on it run directly without marshalling. Any other binder, including a
         * remote one whose queryLocalInterface yields null, is wrapped in a new Proxy on each
         * call.
         */
        public static IContinuityConnectionManager asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IContinuityConnectionManager.DESCRIPTOR);
            // The instanceof test covers a local object registered under this descriptor that does
            // not implement this interface; such a binder is treated like a remote one and
            // wrapped.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IContinuityConnectionManager)) {
                return new Proxy(iBinder);
            }
            return (IContinuityConnectionManager) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            // A Stub is itself the Binder, so it returns this; Proxy instead returns the remote
            // binder it wraps.
            return this;
        }

        /**
         * Dispatches one incoming call: i is the transaction code, parcel the request, parcel2 the
         * reply and i2 the flags. Each case reads the arguments in the exact order Proxy wrote
         * them, invokes the implementation, then writes the no-exception marker followed by any
         * result. Returning true tells Binder the code was handled. An exception thrown by the
         * implementation is not caught here.
         */
        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes 1 to 16777215 are the range open to user calls (FIRST_CALL_TRANSACTION to
            // LAST_CALL_TRANSACTION), so only those requests must start with the interface token.
            // enforceInterface reads it and throws if it is not DESCRIPTOR, before any argument is
            // read. Requests with other codes are not checked here.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(IContinuityConnectionManager.DESCRIPTOR);
            }
            // INTERFACE_TRANSACTION is a framework query for the descriptor. It lies outside the
            // user range, so no token was checked, and the reply is just the string.
            if (i != IBinder.INTERFACE_TRANSACTION) {
                switch (i) {
                    case TRANSACTION_registerChannelListener:
                        // Java evaluates arguments left to right, so these inline reads consume
                        // the String, the two framed Parcelables and the listener binder in the
                        // order Proxy.registerChannelListener wrote them. Reordering parameters on
                        // one side only would misread the stream.
                        int registerChannelListener = registerChannelListener(parcel.readString(), (ServiceName) _Parcel.readTypedParcelable(parcel, ServiceName.CREATOR), (ServerChannelOptions) _Parcel.readTypedParcelable(parcel, ServerChannelOptions.CREATOR), IChannelInnerListener.Stub.asInterface(parcel.readStrongBinder()));
                        // The no-exception marker must come before the result, because Proxy calls
                        // readException before it reads the int.
                        parcel2.writeNoException();
                        parcel2.writeInt(registerChannelListener);
                        return true;
                    case TRANSACTION_unregisterChannelListener:
                        int unregisterChannelListener = unregisterChannelListener((ServiceName) _Parcel.readTypedParcelable(parcel, ServiceName.CREATOR));
                        parcel2.writeNoException();
                        parcel2.writeInt(unregisterChannelListener);
                        return true;
                    case TRANSACTION_createChannel:
                        int createChannel = createChannel(parcel.readString(), parcel.readString(), (ServiceName) _Parcel.readTypedParcelable(parcel, ServiceName.CREATOR), (ClientChannelOptions) _Parcel.readTypedParcelable(parcel, ClientChannelOptions.CREATOR), IChannelInnerListener.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        parcel2.writeInt(createChannel);
                        return true;
                    case TRANSACTION_createChannelbyAddress:
                        int createChannelbyAddress = createChannelbyAddress(parcel.readString(), (LinkAddress) _Parcel.readTypedParcelable(parcel, LinkAddress.CREATOR), (ServiceName) _Parcel.readTypedParcelable(parcel, ServiceName.CREATOR), (ClientChannelOptions) _Parcel.readTypedParcelable(parcel, ClientChannelOptions.CREATOR), IChannelInnerListener.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        parcel2.writeInt(createChannelbyAddress);
                        return true;
                    case TRANSACTION_confirmChannel:
                        confirmChannel(parcel.readInt(), parcel.readInt());
                        // Void calls still write the no-exception marker, so the caller's
                        // readException sees success and returns; the two ints above are read in
                        // parameter order.
                        parcel2.writeNoException();
                        return true;
                    case TRANSACTION_destroyChannel:
                        destroyChannel(parcel.readInt());
                        parcel2.writeNoException();
                        return true;
                    case TRANSACTION_send:
                        // createByteArray yields the array written by writeByteArray, or null if
                        // null was written; the framed Bundle and the callback binder follow in
                        // write order.
                        int send = send(parcel.readInt(), parcel.createByteArray(), (Bundle) _Parcel.readTypedParcelable(parcel, Bundle.CREATOR), ISendResultCallback.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        parcel2.writeInt(send);
                        return true;
                    case TRANSACTION_notifyChannelServerCreated:
                        notifyChannelServerCreated(parcel.readInt(), parcel.readInt());
                        parcel2.writeNoException();
                        return true;
                    case TRANSACTION_getChannelInfoExt:
                        Bundle channelInfoExt = getChannelInfoExt(parcel.readInt(), parcel.readInt());
                        parcel2.writeNoException();
                        // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, marking the value as a reply;
                        // argument writes in Proxy pass 0. A null Bundle from the implementation
                        // becomes a single 0 marker, which Proxy reads back as null.
                        _Parcel.writeTypedParcelable(parcel2, channelInfoExt, 1);
                        return true;
                    case TRANSACTION_getApiFeature:
                        String apiFeature = getApiFeature();
                        parcel2.writeNoException();
                        parcel2.writeString(apiFeature);
                        return true;
                    case TRANSACTION_createChannelV2:
                        int createChannelV2 = createChannelV2(parcel.readString(), parcel.readString(), (ServiceName) _Parcel.readTypedParcelable(parcel, ServiceName.CREATOR), (ClientChannelOptionsV2) _Parcel.readTypedParcelable(parcel, ClientChannelOptionsV2.CREATOR), IChannelInnerListener.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        parcel2.writeInt(createChannelV2);
                        return true;
                    case TRANSACTION_createChannelbyAddressV2:
                        int createChannelbyAddressV2 = createChannelbyAddressV2(parcel.readString(), (LinkAddress) _Parcel.readTypedParcelable(parcel, LinkAddress.CREATOR), (ServiceName) _Parcel.readTypedParcelable(parcel, ServiceName.CREATOR), (ClientChannelOptionsV2) _Parcel.readTypedParcelable(parcel, ClientChannelOptionsV2.CREATOR), IChannelInnerListener.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        parcel2.writeInt(createChannelbyAddressV2);
                        return true;
                    case TRANSACTION_confirmChannelV2:
                        confirmChannelV2(parcel.readInt(), parcel.readInt(), parcel.readString());
                        parcel2.writeNoException();
                        return true;
                    case TRANSACTION_notifyChannelServerConnected:
                        notifyChannelServerConnected((ServiceName) _Parcel.readTypedParcelable(parcel, ServiceName.CREATOR), parcel.readInt());
                        parcel2.writeNoException();
                        return true;
                    case TRANSACTION_confirmChannelV3:
                        confirmChannelV3(parcel.readInt(), parcel.readInt(), (ChannelConfirmOptions) _Parcel.readTypedParcelable(parcel, ChannelConfirmOptions.CREATOR));
                        parcel2.writeNoException();
                        return true;
                    case TRANSACTION_SetChannelOptions:
                        int SetChannelOptions = SetChannelOptions(parcel.readInt(), (Bundle) _Parcel.readTypedParcelable(parcel, Bundle.CREATOR));
                        parcel2.writeNoException();
                        parcel2.writeInt(SetChannelOptions);
                        return true;
                    case TRANSACTION_GetChannelOptions:
                        // The caller's bundle2 is never in the request, so the implementation
                        // always starts from a fresh empty Bundle here. Only the int and the
                        // framed input Bundle come from the request.
                        int readInt = parcel.readInt();
                        Bundle bundle = (Bundle) _Parcel.readTypedParcelable(parcel, Bundle.CREATOR);
                        Bundle bundle2 = new Bundle();
                        int GetChannelOptions = GetChannelOptions(readInt, bundle, bundle2);
                        parcel2.writeNoException();
                        // The result int goes first, then the filled Bundle with flag 1. Since
                        // bundle2 is never null here, the marker written is always 1, and
                        // Proxy.GetChannelOptions reads these in the same two steps.
                        parcel2.writeInt(GetChannelOptions);
                        _Parcel.writeTypedParcelable(parcel2, bundle2, 1);
                        return true;
                    case TRANSACTION_registerChannelListenerV2:
                        int registerChannelListenerV2 = registerChannelListenerV2(parcel.readString(), (ServiceName) _Parcel.readTypedParcelable(parcel, ServiceName.CREATOR), (ServerChannelOptionsV2) _Parcel.readTypedParcelable(parcel, ServerChannelOptionsV2.CREATOR), IChannelInnerListener.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        parcel2.writeInt(registerChannelListenerV2);
                        return true;
                    case TRANSACTION_sendSharedMemory:
                        // The descriptor comes through ParcelFileDescriptor.CREATOR behind the
                        // presence marker, so a null descriptor arrives as null rather than being
                        // read as data.
                        int sendSharedMemory = sendSharedMemory(parcel.readInt(), (ParcelFileDescriptor) _Parcel.readTypedParcelable(parcel, ParcelFileDescriptor.CREATOR), (Bundle) _Parcel.readTypedParcelable(parcel, Bundle.CREATOR), ISendResultCallback.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        parcel2.writeInt(sendSharedMemory);
                        return true;
                    case TRANSACTION_chooseBizBestMedium:
                        ReturnValueWrapper chooseBizBestMedium = chooseBizBestMedium(parcel.readString(), (Bundle) _Parcel.readTypedParcelable(parcel, Bundle.CREATOR));
                        parcel2.writeNoException();
                        // Framed like getChannelInfoExt: a null result is written as a single 0
                        // and read back by Proxy as null.
                        _Parcel.writeTypedParcelable(parcel2, chooseBizBestMedium, 1);
                        return true;
                    case TRANSACTION_registerConnectionStateListener:
                        // The reads are split into locals to keep the order String, binder, filter
                        // that Proxy.registerConnectionStateListener wrote; the binder comes
                        // before the Parcelable here, unlike the other listener calls.
                        String readString = parcel.readString();
                        IConnectionStateListener asInterface = IConnectionStateListener.Stub.asInterface(parcel.readStrongBinder());
                        ConnectionStateFilter connectionStateFilter = (ConnectionStateFilter) _Parcel.readTypedParcelable(parcel, ConnectionStateFilter.CREATOR);
                        int registerConnectionStateListener = registerConnectionStateListener(readString, asInterface, connectionStateFilter);
                        parcel2.writeNoException();
                        parcel2.writeInt(registerConnectionStateListener);
                        return true;
                    case TRANSACTION_unregisterConnectionStateListener:
                        unregisterConnectionStateListener(IConnectionStateListener.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        return true;
                    default:
                        // Codes not listed fall to Binder.onTransact, which serves the framework's
                        // reserved codes and returns false for unknown ones, telling the caller
                        // the transaction was not handled.
                        return super.onTransact(i, parcel, parcel2, i2);
                }
            } else {
                parcel2.writeString(IContinuityConnectionManager.DESCRIPTOR);
                return true;
            }
        }

        /**
         * Client-side implementation used when the service lives in another process. Each method
         * marshals its arguments, makes a blocking transact call and unmarshals the reply. It
         * holds no state beyond the binder set in the constructor.
         */
        public static class Proxy implements IContinuityConnectionManager {
            /**
             * The remote binder every call is sent through; it is only assigned in the
             * constructor.
             */
            private IBinder mRemote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            /**
             * Not part of the interface; reports the same descriptor that every request carries as
             * its token.
             */
            public String getInterfaceDescriptor() {
                return IContinuityConnectionManager.DESCRIPTOR;
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public int registerChannelListener(String str, ServiceName serviceName, ServerChannelOptions serverChannelOptions, IChannelInnerListener iChannelInnerListener) throws RemoteException {
                // Each call takes two pooled parcels: obtain holds the request and obtain2
                // receives the reply. Both go back to the pool in finally, also when transact or
                // readException throws, and the return value is read before the finally block
                // recycles obtain2.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The token goes first because onTransact's enforceInterface reads it before
                    // any argument.
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    obtain.writeString(str);
                    // _Parcel puts 1 or 0 before each Parcelable, so a null ServiceName or null
                    // options travel as a bare 0 and arrive as null.
                    _Parcel.writeTypedParcelable(obtain, serviceName, 0);
                    _Parcel.writeTypedParcelable(obtain, serverChannelOptions, 0);
                    // writeStrongInterface sends the listener's binder, so the callee can call
                    // back into this process through it.
                    obtain.writeStrongInterface(iChannelInnerListener);
                    // Flags 0 make this a synchronous two-way call: the thread blocks until
                    // onTransact in the serving process has written the reply.
                    this.mRemote.transact(TRANSACTION_registerChannelListener, obtain, obtain2, 0);
                    // readException rethrows an exception that the remote side wrote into the
                    // reply. Otherwise it consumes the no-exception marker, so the next read lands
                    // on the result.
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public int unregisterChannelListener(ServiceName serviceName) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    _Parcel.writeTypedParcelable(obtain, serviceName, 0);
                    this.mRemote.transact(TRANSACTION_unregisterChannelListener, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public int createChannel(String str, String str2, ServiceName serviceName, ClientChannelOptions clientChannelOptions, IChannelInnerListener iChannelInnerListener) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    obtain.writeString(str);
                    // Two Strings are written back to back and read in the same positions, so two
                    // swapped arguments would pass the wire unnoticed.
                    obtain.writeString(str2);
                    _Parcel.writeTypedParcelable(obtain, serviceName, 0);
                    _Parcel.writeTypedParcelable(obtain, clientChannelOptions, 0);
                    obtain.writeStrongInterface(iChannelInnerListener);
                    this.mRemote.transact(TRANSACTION_createChannel, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public int createChannelbyAddress(String str, LinkAddress linkAddress, ServiceName serviceName, ClientChannelOptions clientChannelOptions, IChannelInnerListener iChannelInnerListener) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    obtain.writeString(str);
                    // The LinkAddress takes the place of createChannel's second String and is
                    // framed like any other Parcelable.
                    _Parcel.writeTypedParcelable(obtain, linkAddress, 0);
                    _Parcel.writeTypedParcelable(obtain, serviceName, 0);
                    _Parcel.writeTypedParcelable(obtain, clientChannelOptions, 0);
                    obtain.writeStrongInterface(iChannelInnerListener);
                    this.mRemote.transact(TRANSACTION_createChannelbyAddress, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public void confirmChannel(int i, int i2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    this.mRemote.transact(TRANSACTION_confirmChannel, obtain, obtain2, 0);
                    // Nothing follows the exception status, yet the call still waits for the
                    // reply, so a remote exception reaches the caller.
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public void destroyChannel(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    obtain.writeInt(i);
                    this.mRemote.transact(TRANSACTION_destroyChannel, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public int send(int i, byte[] bArr, Bundle bundle, ISendResultCallback iSendResultCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    obtain.writeInt(i);
                    // writeByteArray puts the array's contents into the request, so its size
                    // counts toward the Binder transaction limit; a null array is encoded so that
                    // createByteArray returns null.
                    obtain.writeByteArray(bArr);
                    _Parcel.writeTypedParcelable(obtain, bundle, 0);
                    obtain.writeStrongInterface(iSendResultCallback);
                    this.mRemote.transact(TRANSACTION_send, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public void notifyChannelServerCreated(int i, int i2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    this.mRemote.transact(TRANSACTION_notifyChannelServerCreated, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public Bundle getChannelInfoExt(int i, int i2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    this.mRemote.transact(TRANSACTION_getChannelInfoExt, obtain, obtain2, 0);
                    obtain2.readException();
                    // The reply Bundle is read through the presence marker, so a null returned by
                    // the implementation reaches the caller as null.
                    return (Bundle) _Parcel.readTypedParcelable(obtain2, Bundle.CREATOR);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public String getApiFeature() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getApiFeature, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public int createChannelV2(String str, String str2, ServiceName serviceName, ClientChannelOptionsV2 clientChannelOptionsV2, IChannelInnerListener iChannelInnerListener) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    _Parcel.writeTypedParcelable(obtain, serviceName, 0);
                    _Parcel.writeTypedParcelable(obtain, clientChannelOptionsV2, 0);
                    obtain.writeStrongInterface(iChannelInnerListener);
                    this.mRemote.transact(TRANSACTION_createChannelV2, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public int createChannelbyAddressV2(String str, LinkAddress linkAddress, ServiceName serviceName, ClientChannelOptionsV2 clientChannelOptionsV2, IChannelInnerListener iChannelInnerListener) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    obtain.writeString(str);
                    _Parcel.writeTypedParcelable(obtain, linkAddress, 0);
                    _Parcel.writeTypedParcelable(obtain, serviceName, 0);
                    _Parcel.writeTypedParcelable(obtain, clientChannelOptionsV2, 0);
                    obtain.writeStrongInterface(iChannelInnerListener);
                    this.mRemote.transact(TRANSACTION_createChannelbyAddressV2, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public void confirmChannelV2(int i, int i2, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    obtain.writeString(str);
                    this.mRemote.transact(TRANSACTION_confirmChannelV2, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public void notifyChannelServerConnected(ServiceName serviceName, int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    _Parcel.writeTypedParcelable(obtain, serviceName, 0);
                    obtain.writeInt(i);
                    this.mRemote.transact(TRANSACTION_notifyChannelServerConnected, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public void confirmChannelV3(int i, int i2, ChannelConfirmOptions channelConfirmOptions) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    _Parcel.writeTypedParcelable(obtain, channelConfirmOptions, 0);
                    this.mRemote.transact(TRANSACTION_confirmChannelV3, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public int SetChannelOptions(int i, Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    obtain.writeInt(i);
                    _Parcel.writeTypedParcelable(obtain, bundle, 0);
                    this.mRemote.transact(TRANSACTION_SetChannelOptions, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public int GetChannelOptions(int i, Bundle bundle, Bundle bundle2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    obtain.writeInt(i);
                    // Only the int and the input bundle are sent; bundle2 is not written, so its
                    // current contents never reach the callee.
                    _Parcel.writeTypedParcelable(obtain, bundle, 0);
                    this.mRemote.transact(TRANSACTION_GetChannelOptions, obtain, obtain2, 0);
                    obtain2.readException();
                    // The result int is read before the Bundle because onTransact wrote them in
                    // that order.
                    int readInt = obtain2.readInt();
                    // A non-zero marker means a Bundle follows, and with the Stub shown here it is
                    // always 1. Example: the callee puts one key into its fresh Bundle. The reply
                    // then holds status 0, the result, marker 1 and the Bundle, and readFromParcel
                    // loads that key into the caller's bundle2.
                    if (obtain2.readInt() != 0) {
                        // readFromParcel fills the caller's own Bundle in place instead of
                        // returning a new one; that is how an output reaches an object passed in
                        // as an argument.
                        bundle2.readFromParcel(obtain2);
                    }
                    return readInt;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public int registerChannelListenerV2(String str, ServiceName serviceName, ServerChannelOptionsV2 serverChannelOptionsV2, IChannelInnerListener iChannelInnerListener) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    obtain.writeString(str);
                    _Parcel.writeTypedParcelable(obtain, serviceName, 0);
                    _Parcel.writeTypedParcelable(obtain, serverChannelOptionsV2, 0);
                    obtain.writeStrongInterface(iChannelInnerListener);
                    this.mRemote.transact(TRANSACTION_registerChannelListenerV2, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public int sendSharedMemory(int i, ParcelFileDescriptor parcelFileDescriptor, Bundle bundle, ISendResultCallback iSendResultCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    obtain.writeInt(i);
                    // Written with flag 0, so writeToParcel leaves the caller's descriptor open,
                    // and closing it stays the caller's job.
                    _Parcel.writeTypedParcelable(obtain, parcelFileDescriptor, 0);
                    _Parcel.writeTypedParcelable(obtain, bundle, 0);
                    obtain.writeStrongInterface(iSendResultCallback);
                    this.mRemote.transact(TRANSACTION_sendSharedMemory, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public ReturnValueWrapper chooseBizBestMedium(String str, Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    obtain.writeString(str);
                    _Parcel.writeTypedParcelable(obtain, bundle, 0);
                    this.mRemote.transact(TRANSACTION_chooseBizBestMedium, obtain, obtain2, 0);
                    obtain2.readException();
                    // Read back through ReturnValueWrapper.CREATOR; a 0 marker yields null.
                    return (ReturnValueWrapper) _Parcel.readTypedParcelable(obtain2, ReturnValueWrapper.CREATOR);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public int registerConnectionStateListener(String str, IConnectionStateListener iConnectionStateListener, ConnectionStateFilter connectionStateFilter) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    obtain.writeString(str);
                    // The listener binder goes before the filter here, matching the split reads in
                    // onTransact.
                    obtain.writeStrongInterface(iConnectionStateListener);
                    _Parcel.writeTypedParcelable(obtain, connectionStateFilter, 0);
                    this.mRemote.transact(TRANSACTION_registerConnectionStateListener, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.xiaomi.continuity.IContinuityConnectionManager
            public void unregisterConnectionStateListener(IConnectionStateListener iConnectionStateListener) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IContinuityConnectionManager.DESCRIPTOR);
                    obtain.writeStrongInterface(iConnectionStateListener);
                    this.mRemote.transact(TRANSACTION_unregisterConnectionStateListener, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * Null-aware framing helpers shared by Stub and Proxy: each Parcelable is preceded by an int
     * marker, 1 when present and 0 for null. Both sides must use them in pairs, because a bare
     * writeToParcel read through readTypedParcelable would mistake the first field for the marker.
     */
    public static class _Parcel {
        /**
         * Takes a raw Creator, so the result is an Object and each caller casts it to the type it
         * expects.
         */
        static Object readTypedParcelable(Parcel parcel, Parcelable.Creator creator) {
            return readTypedObject(parcel, creator);
        }

        /**
         * The flag i is passed through to writeToParcel: callers pass 0 for arguments and 1
         * (PARCELABLE_WRITE_RETURN_VALUE) for results.
         */
        static void writeTypedParcelable(Parcel parcel, Parcelable parcelable, int i) {
            writeTypedObject(parcel, parcelable, i);
        }

        /**
         * Any non-zero marker counts as present. On 0 nothing more is read, so the next field
         * starts right after the marker. Example: a null ServiceName followed by an int 5 is the
         * stream 0, 5, and the reads yield null and then 5.
         */
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * Writes 1 and then the object's own fields, or just 0 for null, so a null costs one int
         * and the reader knows not to call the creator.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T t, int i) {
            if (t != null) {
                parcel.writeInt(1);
                t.writeToParcel(parcel, i);
                return;
            }
            parcel.writeInt(0);
        }
    }

    /**
     * Implementation with no behaviour: asBinder is null, every int method returns 0, every object
     * method returns null and every void method does nothing. It touches no Bundle, so
     * GetChannelOptions leaves bundle2 as it was given.
     */
    public static class Default implements IContinuityConnectionManager {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            // Returns null because no Binder object stands behind Default.
            return null;
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public int GetChannelOptions(int i, Bundle bundle, Bundle bundle2) throws RemoteException {
            return 0;
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public int SetChannelOptions(int i, Bundle bundle) throws RemoteException {
            return 0;
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public ReturnValueWrapper chooseBizBestMedium(String str, Bundle bundle) throws RemoteException {
            return null;
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public void confirmChannel(int i, int i2) throws RemoteException {
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public void confirmChannelV2(int i, int i2, String str) throws RemoteException {
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public void confirmChannelV3(int i, int i2, ChannelConfirmOptions channelConfirmOptions) throws RemoteException {
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public int createChannel(String str, String str2, ServiceName serviceName, ClientChannelOptions clientChannelOptions, IChannelInnerListener iChannelInnerListener) throws RemoteException {
            return 0;
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public int createChannelV2(String str, String str2, ServiceName serviceName, ClientChannelOptionsV2 clientChannelOptionsV2, IChannelInnerListener iChannelInnerListener) throws RemoteException {
            return 0;
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public int createChannelbyAddress(String str, LinkAddress linkAddress, ServiceName serviceName, ClientChannelOptions clientChannelOptions, IChannelInnerListener iChannelInnerListener) throws RemoteException {
            return 0;
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public int createChannelbyAddressV2(String str, LinkAddress linkAddress, ServiceName serviceName, ClientChannelOptionsV2 clientChannelOptionsV2, IChannelInnerListener iChannelInnerListener) throws RemoteException {
            return 0;
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public void destroyChannel(int i) throws RemoteException {
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public String getApiFeature() throws RemoteException {
            return null;
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public Bundle getChannelInfoExt(int i, int i2) throws RemoteException {
            return null;
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public void notifyChannelServerConnected(ServiceName serviceName, int i) throws RemoteException {
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public void notifyChannelServerCreated(int i, int i2) throws RemoteException {
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public int registerChannelListener(String str, ServiceName serviceName, ServerChannelOptions serverChannelOptions, IChannelInnerListener iChannelInnerListener) throws RemoteException {
            return 0;
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public int registerChannelListenerV2(String str, ServiceName serviceName, ServerChannelOptionsV2 serverChannelOptionsV2, IChannelInnerListener iChannelInnerListener) throws RemoteException {
            return 0;
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public int registerConnectionStateListener(String str, IConnectionStateListener iConnectionStateListener, ConnectionStateFilter connectionStateFilter) throws RemoteException {
            return 0;
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public int send(int i, byte[] bArr, Bundle bundle, ISendResultCallback iSendResultCallback) throws RemoteException {
            return 0;
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public int sendSharedMemory(int i, ParcelFileDescriptor parcelFileDescriptor, Bundle bundle, ISendResultCallback iSendResultCallback) throws RemoteException {
            return 0;
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public int unregisterChannelListener(ServiceName serviceName) throws RemoteException {
            return 0;
        }

        @Override // com.xiaomi.continuity.IContinuityConnectionManager
        public void unregisterConnectionStateListener(IConnectionStateListener iConnectionStateListener) throws RemoteException {
        }
    }
}
