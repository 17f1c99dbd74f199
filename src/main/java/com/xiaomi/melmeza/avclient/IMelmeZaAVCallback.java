/*
 * Defines a callback contract that one process uses to push device, playback, volume, mirroring
 * and media-info events to another over Binder. A caller holds an IMelmeZaAVCallback obtained from
 * Stub.asInterface: in the same process that is the receiver's own Stub subclass and calls are
 * direct, otherwise it is a Proxy that writes each argument into a Parcel and transacts with a
 * numeric code. On the receiving side Stub.onTransact checks the interface token, reads the
 * arguments back in the same order, and calls the matching abstract method. A process-wide
 * fallback set through Stub.setDefaultImpl handles calls the remote side does not recognise, and
 * Default supplies empty bodies for implementers that only need a few events.
 */
package com.xiaomi.melmeza.avclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.melmeza.audioclient.MediaMetaData;
import com.xiaomi.melmeza.audioclient.MiPlayDevice;
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;

import java.util.Map;

/**
 * Every method declares RemoteException because a Proxy implementation fails that way when the
 * receiving process is gone or the transaction cannot be delivered; local implementations rarely
 * throw it.
 */
public interface IMelmeZaAVCallback extends IInterface {
    /**
     * Carries no arguments, so the parcel holds only the interface token; it maps to transaction
     * code 1.
     */
    void onInitSuccess() throws RemoteException;

    void onInitError() throws RemoteException;

    /**
     * The device argument may be null; the Proxy sends a leading int of 0 in that case and the
     * Stub hands null to the implementation, so implementations must check for it.
     */
    void onDeviceFound(MiPlayDevice device) throws RemoteException;

    void onDeviceUpdate(MiPlayDevice device) throws RemoteException;

    /**
     * Plain string argument sent with writeString, so a null value survives the round trip as
     * null.
     */
    void onDeviceLost(String str) throws RemoteException;

    /**
     * Map arguments are untyped and go through Parcel.writeMap and readHashMap, so each key and
     * value must be a type Parcel can write, and the receiver always gets a HashMap whatever Map
     * class the sender used.
     */
    void onPositionAck(Map map) throws RemoteException;

    /**
     * The string is written before the int and read back in the same order; swapping the
     * parameters on one side only would corrupt both values.
     */
    void onDeviceConnectStateChange(String str, int i) throws RemoteException;

    void onPlayStateChange(Map map) throws RemoteException;

    void onPlayStateAck(Map map) throws RemoteException;

    void onMediaInfoAck(Map map) throws RemoteException;

    void onMediaInfoChange(Map map) throws RemoteException;

    void onChannelsAck(Map map) throws RemoteException;

    void onVolumeChange(Map map) throws RemoteException;

    void onVolumeAck(Map map) throws RemoteException;

    void onBufferStateChange(Map map) throws RemoteException;

    void onMirrorModeAck(Map map) throws RemoteException;

    void onMirrorModeNotify(Map map) throws RemoteException;

    void onBtFrequencyACK(Map map) throws RemoteException;

    void onDisconnectNotify(Map map) throws RemoteException;

    void onBeSeized(String str) throws RemoteException;

    /**
     * Sent like onDeviceFound: a 1 or 0 presence flag followed by the object's own parcel layout
     * when present.
     */
    void onDeviceFoundControlCenter(MiPlayDeviceControlCenter melmeZaDeviceControlCenter) throws RemoteException;

    void onDeviceUpdateControlCenter(MiPlayDeviceControlCenter melmeZaDeviceControlCenter) throws RemoteException;

    /**
     * Uses the same presence flag scheme, so a null metadata object arrives as null.
     */
    void onLocalMediaInfoChange(MediaMetaData mediaMetaData) throws RemoteException;

    void onPositionChanged(Map map) throws RemoteException;

    /**
     * Receiving-side base class: a service subclasses it, implements the callback methods, and
     * passes the instance across processes as an IBinder.
     */
    public abstract static class Stub extends Binder implements IMelmeZaAVCallback {
        /**
         * Both sides write and check this exact token; any difference makes enforceInterface
         * reject every incoming call, so it must match the string the other process uses, not the
         * Java package of this file.
         */
        private static final String DESCRIPTOR = "com.xiaomi.miplay.avclient.IMelmeZaAVCallback";
        /**
         * Each callback is identified on the wire only by this number, so Proxy and Stub on both
         * sides must agree; the codes run from 1 to 24 with no gaps, and renumbering breaks
         * compatibility with an already installed peer.
         */
        static final int TRANSACTION_onBeSeized = 20;
        static final int TRANSACTION_onBtFrequencyACK = 18;
        static final int TRANSACTION_onBufferStateChange = 15;
        static final int TRANSACTION_onChannelsAck = 12;
        static final int TRANSACTION_onDeviceConnectStateChange = 7;
        static final int TRANSACTION_onDeviceFound = 3;
        static final int TRANSACTION_onDeviceFoundControlCenter = 21;
        static final int TRANSACTION_onDeviceLost = 5;
        static final int TRANSACTION_onDeviceUpdate = 4;
        static final int TRANSACTION_onDeviceUpdateControlCenter = 22;
        static final int TRANSACTION_onDisconnectNotify = 19;
        static final int TRANSACTION_onInitError = 2;
        static final int TRANSACTION_onInitSuccess = 1;
        static final int TRANSACTION_onLocalMediaInfoChange = 23;
        static final int TRANSACTION_onMediaInfoAck = 10;
        static final int TRANSACTION_onMediaInfoChange = 11;
        static final int TRANSACTION_onMirrorModeAck = 16;
        static final int TRANSACTION_onMirrorModeNotify = 17;
        static final int TRANSACTION_onPlayStateAck = 9;
        static final int TRANSACTION_onPlayStateChange = 8;
        static final int TRANSACTION_onPositionAck = 6;
        static final int TRANSACTION_onPositionChanged = 24;
        static final int TRANSACTION_onVolumeAck = 14;
        static final int TRANSACTION_onVolumeChange = 13;

        /**
         * Registers this object under DESCRIPTOR so a later queryLocalInterface in the same
         * process returns it directly instead of wrapping it in a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Converts a received IBinder into the interface: null in gives null out, a same-process
         * Stub is returned as itself so calls skip marshalling, and any other binder is wrapped in
         * a new Proxy.
         */
        public static IMelmeZaAVCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder lives in this process and
            // was registered under the same descriptor; for a remote binder it yields null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test guards against a local object registered under this descriptor
            // that does not implement the interface; such a binder is treated as remote and
            // wrapped.
            if (iin == null || !(iin instanceof IMelmeZaAVCallback)) {
                return new Proxy(obj);
            }
            return (IMelmeZaAVCallback) iin;
        }

        /**
         * A Stub is its own binder, so passing asBinder() to another process lets that side build
         * a Proxy pointing back here.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on a Binder thread for every incoming transaction, so implementations of the
         * callbacks must handle being called off the main thread; it returns true for each known
         * code after calling the matching method and writing a success header into reply.
         */
        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // INTERFACE_TRANSACTION is the standard query for the descriptor and carries no
            // interface token, so it is answered separately before the per-code switch.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                // Each case follows the same order: verify the token, read the arguments in
                // exactly the order the Proxy wrote them, call the implementation, then mark
                // success in the reply.
                switch (code) {
                    case TRANSACTION_onInitSuccess:
                        // Throws SecurityException if the parcel's token is not DESCRIPTOR, so a
                        // caller holding the wrong interface never reaches the implementation.
                        data.enforceInterface(descriptor);
                        onInitSuccess();
                        // Writes the no-exception header that the Proxy's readException consumes;
                        // without it the caller would misread the reply.
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onInitError:
                        data.enforceInterface(descriptor);
                        onInitError();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onDeviceFound:
                        data.enforceInterface(descriptor);
                        // Reads the presence flag first: a Proxy that sent device null wrote 0, so
                        // readInt() returns 0 and null is passed on; for a non-null device it
                        // wrote 1, and the CREATOR then reads the object's fields from the
                        // following bytes.
                        MiPlayDevice foundDevice = data.readInt() != 0 ? MiPlayDevice.CREATOR.createFromParcel(data) : null;
                        onDeviceFound(foundDevice);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onDeviceUpdate:
                        data.enforceInterface(descriptor);
                        MiPlayDevice updatedDevice = data.readInt() != 0 ? MiPlayDevice.CREATOR.createFromParcel(data) : null;
                        onDeviceUpdate(updatedDevice);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onDeviceLost:
                        data.enforceInterface(descriptor);
                        onDeviceLost(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onPositionAck:
                        data.enforceInterface(descriptor);
                        // The class loader of the runtime subclass is used to rebuild any
                        // Parcelable or Serializable values inside the map; a loader that cannot
                        // see those classes would make reading fail.
                        onPositionAck(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onDeviceConnectStateChange:
                        data.enforceInterface(descriptor);
                        // Java evaluates arguments left to right, so readString runs before
                        // readInt, matching the Proxy's writeString then writeInt.
                        onDeviceConnectStateChange(data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onPlayStateChange:
                        data.enforceInterface(descriptor);
                        onPlayStateChange(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onPlayStateAck:
                        data.enforceInterface(descriptor);
                        onPlayStateAck(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onMediaInfoAck:
                        data.enforceInterface(descriptor);
                        onMediaInfoAck(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onMediaInfoChange:
                        data.enforceInterface(descriptor);
                        onMediaInfoChange(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onChannelsAck:
                        data.enforceInterface(descriptor);
                        onChannelsAck(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onVolumeChange:
                        data.enforceInterface(descriptor);
                        onVolumeChange(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onVolumeAck:
                        data.enforceInterface(descriptor);
                        onVolumeAck(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onBufferStateChange:
                        data.enforceInterface(descriptor);
                        onBufferStateChange(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onMirrorModeAck:
                        data.enforceInterface(descriptor);
                        onMirrorModeAck(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onMirrorModeNotify:
                        data.enforceInterface(descriptor);
                        onMirrorModeNotify(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onBtFrequencyACK:
                        data.enforceInterface(descriptor);
                        onBtFrequencyACK(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onDisconnectNotify:
                        data.enforceInterface(descriptor);
                        onDisconnectNotify(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onBeSeized:
                        data.enforceInterface(descriptor);
                        // Like onDeviceLost, this case carries a single string and no presence
                        // flag, because writeString itself encodes null.
                        onBeSeized(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onDeviceFoundControlCenter:
                        data.enforceInterface(descriptor);
                        // Control-center objects use the same flag-then-object layout as devices
                        // but a different CREATOR, so the code decides which type is built.
                        MiPlayDeviceControlCenter foundCenter = data.readInt() != 0 ? MiPlayDeviceControlCenter.CREATOR.createFromParcel(data) : null;
                        onDeviceFoundControlCenter(foundCenter);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onDeviceUpdateControlCenter:
                        data.enforceInterface(descriptor);
                        MiPlayDeviceControlCenter updatedCenter = data.readInt() != 0 ? MiPlayDeviceControlCenter.CREATOR.createFromParcel(data) : null;
                        onDeviceUpdateControlCenter(updatedCenter);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onLocalMediaInfoChange:
                        data.enforceInterface(descriptor);
                        // A 0 flag means the sender passed null metadata; otherwise the CREATOR
                        // reads the object that follows.
                        MediaMetaData mediaMetaData = data.readInt() != 0 ? MediaMetaData.CREATOR.createFromParcel(data) : null;
                        onLocalMediaInfoChange(mediaMetaData);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onPositionChanged:
                        data.enforceInterface(descriptor);
                        // Highest code in use; any new callback needs a new number here and in the
                        // Proxy, on both ends.
                        onPositionChanged(data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        return true;
                    default:
                        // Unknown codes go to Binder's handling, which covers the platform's
                        // standard transactions and otherwise returns false, which reaches the
                        // Proxy as a false transact result.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Answers the descriptor query with the same token the Proxy writes, so the remote
                // side can confirm which interface this binder implements.
                reply.writeString(descriptor);
                return true;
            }
        }

        /**
         * Sending-side wrapper around a remote binder; each method packs its arguments, makes a
         * blocking transaction, and rethrows any exception the receiver reported.
         */
        private static class Proxy implements IMelmeZaAVCallback {
            /**
             * Process-wide fallback shared by every Proxy instance, set once through
             * Stub.setDefaultImpl and consulted only when a transaction comes back unhandled.
             */
            public static IMelmeZaAVCallback sDefaultImpl;
            /**
             * Binder of the receiving object, kept for the Proxy's lifetime and returned by
             * asBinder so the same remote can be passed on again.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the local constant without contacting the remote side.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onInitSuccess() throws RemoteException {
                // Both parcels come from the platform pool and must be returned with recycle in
                // the finally block, even when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first because the Stub's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flag 0 makes the call synchronous, so this blocks until the receiver's
                    // onTransact returns; the default implementation is used only when transact
                    // returns false and one has been set, otherwise readException rethrows any
                    // exception the receiver wrote or returns normally on success.
                    if (this.mRemote.transact(TRANSACTION_onInitSuccess, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        // Runs the fallback in the calling process, so its effects stay local and
                        // never reach the remote receiver.
                        Stub.getDefaultImpl().onInitSuccess();
                    }
                } finally {
                    // After recycling, neither parcel may be touched; reading the reply must
                    // therefore finish inside the try block.
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onInitError() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_onInitError, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onInitError();
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onDeviceFound(MiPlayDevice device) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The int flag lets the receiver tell null from an object: 1 means the
                    // device's own fields follow, 0 means nothing follows.
                    if (device != null) {
                        _data.writeInt(1);
                        // Flag 0 is the plain write mode; the device type's writeToParcel alone
                        // determines the bytes the CREATOR must read back.
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onDeviceFound, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        // The fallback receives the original object reference, not a copy read
                        // back from the parcel.
                        Stub.getDefaultImpl().onDeviceFound(device);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onDeviceUpdate(MiPlayDevice device) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onDeviceUpdate, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onDeviceUpdate(device);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onDeviceLost(String sid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // No presence flag is needed because writeString encodes null and the Stub's
                    // readString returns it unchanged.
                    _data.writeString(sid);
                    if (this.mRemote.transact(TRANSACTION_onDeviceLost, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onDeviceLost(sid);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onPositionAck(Map paramMap) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // writeMap throws a RuntimeException for a value type Parcel cannot write,
                    // which happens before transact and still runs the finally block.
                    _data.writeMap(paramMap);
                    if (this.mRemote.transact(TRANSACTION_onPositionAck, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onPositionAck(paramMap);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onDeviceConnectStateChange(String sid, int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The string must be written before the int, because the Stub reads them in
                    // that order.
                    _data.writeString(sid);
                    _data.writeInt(status);
                    if (this.mRemote.transact(TRANSACTION_onDeviceConnectStateChange, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onDeviceConnectStateChange(sid, status);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onPlayStateChange(Map paramMap) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same layout as the other map callbacks: token then the map, with no presence
                    // flag, since writeMap and readHashMap encode a null map themselves.
                    _data.writeMap(paramMap);
                    if (this.mRemote.transact(TRANSACTION_onPlayStateChange, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onPlayStateChange(paramMap);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onPlayStateAck(Map paramMap) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeMap(paramMap);
                    if (this.mRemote.transact(TRANSACTION_onPlayStateAck, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onPlayStateAck(paramMap);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onMediaInfoAck(Map paramMap) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeMap(paramMap);
                    if (this.mRemote.transact(TRANSACTION_onMediaInfoAck, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMediaInfoAck(paramMap);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onMediaInfoChange(Map paramMap) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeMap(paramMap);
                    if (this.mRemote.transact(TRANSACTION_onMediaInfoChange, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMediaInfoChange(paramMap);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onChannelsAck(Map paramMap) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeMap(paramMap);
                    // Map callbacks differ only in their transaction code, so copying one for a
                    // new event means changing both the code and the fallback method it calls.
                    if (this.mRemote.transact(TRANSACTION_onChannelsAck, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onChannelsAck(paramMap);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onVolumeChange(Map paramMap) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeMap(paramMap);
                    if (this.mRemote.transact(TRANSACTION_onVolumeChange, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onVolumeChange(paramMap);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onVolumeAck(Map paramMap) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeMap(paramMap);
                    if (this.mRemote.transact(TRANSACTION_onVolumeAck, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onVolumeAck(paramMap);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onBufferStateChange(Map paramMap) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeMap(paramMap);
                    if (this.mRemote.transact(TRANSACTION_onBufferStateChange, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onBufferStateChange(paramMap);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onMirrorModeAck(Map paramMap) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeMap(paramMap);
                    if (this.mRemote.transact(TRANSACTION_onMirrorModeAck, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMirrorModeAck(paramMap);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onMirrorModeNotify(Map paramMap) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeMap(paramMap);
                    if (this.mRemote.transact(TRANSACTION_onMirrorModeNotify, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMirrorModeNotify(paramMap);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onBtFrequencyACK(Map paramMap) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeMap(paramMap);
                    // The transaction code is the only thing that tells the receiver which of the
                    // map callbacks this is; the payload layout is identical.
                    if (this.mRemote.transact(TRANSACTION_onBtFrequencyACK, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onBtFrequencyACK(paramMap);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onDisconnectNotify(Map paramMap) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeMap(paramMap);
                    if (this.mRemote.transact(TRANSACTION_onDisconnectNotify, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onDisconnectNotify(paramMap);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onBeSeized(String uuid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A single string argument, written without a flag for the same reason as
                    // onDeviceLost.
                    _data.writeString(uuid);
                    if (this.mRemote.transact(TRANSACTION_onBeSeized, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onBeSeized(uuid);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onDeviceFoundControlCenter(MiPlayDeviceControlCenter device) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        // Written after a 1 flag, matching the Stub's read of a control-center
                        // object through its CREATOR.
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onDeviceFoundControlCenter, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        // Reached only when the receiver did not handle code 22 and a fallback
                        // exists.
                        Stub.getDefaultImpl().onDeviceFoundControlCenter(device);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onDeviceUpdateControlCenter(MiPlayDeviceControlCenter device) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onDeviceUpdateControlCenter, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onDeviceUpdateControlCenter(device);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onLocalMediaInfoChange(MediaMetaData mediaInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (mediaInfo != null) {
                        _data.writeInt(1);
                        // A null mediaInfo writes just the 0 flag, so the receiver gets null
                        // rather than an empty object.
                        mediaInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onLocalMediaInfoChange, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onLocalMediaInfoChange(mediaInfo);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
            public void onPositionChanged(Map progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Position data travels as an untyped map like the acknowledgement callbacks,
                    // using the last transaction code, 24.
                    _data.writeMap(progress);
                    if (this.mRemote.transact(TRANSACTION_onPositionChanged, _data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onPositionChanged(progress);
                    }
                } finally {
                    reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Only the first non-null implementation is accepted: it returns false for null or when a
         * fallback is already present, and the code offers no way to replace or clear it
         * afterwards.
         */
        public static boolean setDefaultImpl(IMelmeZaAVCallback impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        /**
         * Returns null until setDefaultImpl succeeds, which makes every Proxy fall through to
         * readException on an unhandled transaction.
         */
        public static IMelmeZaAVCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Empty implementation of every callback; subclasses override only the events they care about,
     * and the rest are silently ignored.
     */
    public static class Default implements IMelmeZaAVCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            // Returns null because this class is not backed by a binder, so it cannot be sent to
            // another process as is.
            return null;
        }

        /**
         * Intentionally empty body, as in every method below, so calling any event on a plain
         * Default has no effect.
         */
        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onInitSuccess() throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onInitError() throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onDeviceFound(MiPlayDevice device) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onDeviceUpdate(MiPlayDevice device) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onDeviceLost(String sid) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onPositionAck(Map paramMap) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onDeviceConnectStateChange(String sid, int status) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onPlayStateChange(Map paramMap) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onPlayStateAck(Map paramMap) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onMediaInfoAck(Map paramMap) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onMediaInfoChange(Map paramMap) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onChannelsAck(Map paramMap) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onVolumeChange(Map paramMap) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onVolumeAck(Map paramMap) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onBufferStateChange(Map paramMap) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onMirrorModeAck(Map paramMap) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onMirrorModeNotify(Map paramMap) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onBtFrequencyACK(Map paramMap) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onDisconnectNotify(Map paramMap) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onBeSeized(String uuid) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onDeviceFoundControlCenter(MiPlayDeviceControlCenter device) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onDeviceUpdateControlCenter(MiPlayDeviceControlCenter device) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onLocalMediaInfoChange(MediaMetaData mediaInfo) throws RemoteException {
        }

        @Override // com.xiaomi.miplay.avclient.IMelmeZaAVCallback
        public void onPositionChanged(Map progress) throws RemoteException {
        }
    }
}
