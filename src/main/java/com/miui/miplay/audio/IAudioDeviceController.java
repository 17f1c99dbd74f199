/*
 * Defines a Binder interface for one audio output device, with calls to select or cancel it, query
 * its connection and selection state (the V2 forms take a device type), read its volume and volume
 * bounds, set a stream volume, get a media controller, and register or unregister change
 * listeners. Callers get an instance from Stub.asInterface. In the same process that is the Stub
 * object itself; otherwise it is a Proxy that writes the descriptor token and the arguments into a
 * Parcel, sends them under a numbered code, and reads the reply. On the receiving side,
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the
 * implementation and writes its result. Default is an implementation that does nothing and makes
 * no IPC.
 */
package com.miui.miplay.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.miui.miplay.audio.data.MediaMetaData;

/**
 * Every method declares RemoteException because, through a Proxy, each call crosses a process
 * boundary and can fail in transport or be rethrown from the remote side.
 */
public interface IAudioDeviceController extends IInterface {
    /**
     * The Proxy writes this string as the interface token of every request, and the Stub registers
     * under it and checks it. Both processes must use the same value, or the token check rejects
     * the call.
     */
    String DESCRIPTOR = "com.miui.miplay.audio.IAudioDeviceController";

    int cancelSelectDevice() throws RemoteException;

    int getDeviceConnectionState() throws RemoteException;

    /**
     * The device type is sent as a plain int and passed through without any check here, so its
     * valid range is set only by the implementation.
     */
    int getDeviceConnectionStateV2(int deviceType) throws RemoteException;

    int getDeviceSelectStatus() throws RemoteException;

    int getDeviceSelectStatusV2(int deviceType) throws RemoteException;

    IMediaController getMediaController() throws RemoteException;

    int getVolume() throws RemoteException;

    int getVolumeMax() throws RemoteException;

    int getVolumeMin() throws RemoteException;

    /**
     * Through a Proxy this call is one-way: it returns once the request is sent, and the caller
     * gets no result and no exception thrown by the remote implementation.
     */
    void registerDeviceChangeListener(IDeviceChangeListener deviceChangeListener) throws RemoteException;

    int selectDevice() throws RemoteException;

    /**
     * The metadata may be null. A presence flag carries that across the process boundary, so the
     * receiving side also gets null.
     */
    int selectDeviceWithMetaData(int type, MediaMetaData metaData) throws RemoteException;

    int selectDeviceWithType(int type) throws RemoteException;

    void setStreamVolume(int streamType, int value) throws RemoteException;

    void unregisterDeviceChangeListener(IDeviceChangeListener deviceChangeListener) throws RemoteException;

    /**
     * Implementations extend this class and supply the interface methods. onTransact turns
     * incoming transactions into calls on those methods.
     */
    public static abstract class Stub extends Binder implements IAudioDeviceController {
        /**
         * Proxy and onTransact both use these codes to name the method being called, so a code
         * must mean the same method in both processes. Changing a number breaks calls between
         * peers built with different tables.
         */
        static final int TRANSACTION_cancelSelectDevice = 3;
        static final int TRANSACTION_getDeviceConnectionState = 9;
        static final int TRANSACTION_getDeviceConnectionStateV2 = 15;
        static final int TRANSACTION_getDeviceSelectStatus = 4;
        static final int TRANSACTION_getDeviceSelectStatusV2 = 14;
        static final int TRANSACTION_getMediaController = 1;
        static final int TRANSACTION_getVolume = 5;
        static final int TRANSACTION_getVolumeMax = 6;
        static final int TRANSACTION_getVolumeMin = 7;
        static final int TRANSACTION_registerDeviceChangeListener = 10;
        static final int TRANSACTION_selectDevice = 2;
        static final int TRANSACTION_selectDeviceWithMetaData = 13;
        static final int TRANSACTION_selectDeviceWithType = 12;
        static final int TRANSACTION_setStreamVolume = 8;
        static final int TRANSACTION_unregisterDeviceChangeListener = 11;

        private static class Proxy implements IAudioDeviceController {
            /**
             * Binder of the remote Stub. Every call goes through it, and asBinder returns it so
             * that the remote object can be passed on or compared.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.miui.miplay.audio.IAudioDeviceController
            public int cancelSelectDevice() throws RemoteException {
                // Two parcels come from the shared pool: the first holds the request, the second
                // holds the reply.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The token has to come first, because the receiving side checks it before it
                    // reads anything else.
                    obtain.writeInterfaceToken(IAudioDeviceController.DESCRIPTOR);
                    // Flag 0 makes the call synchronous, so the reply parcel is filled before
                    // transact returns.
                    this.mRemote.transact(TRANSACTION_cancelSelectDevice, obtain, obtain2, 0);
                    // If the remote side reported an exception, it is rethrown here instead of a
                    // result, so readInt runs only after a successful call.
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    // A parcel must not be used after this point.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.miui.miplay.audio.IAudioDeviceController
            public int getDeviceConnectionState() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IAudioDeviceController.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getDeviceConnectionState, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.miui.miplay.audio.IAudioDeviceController
            public int getDeviceConnectionStateV2(int deviceType) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IAudioDeviceController.DESCRIPTOR);
                    // Arguments are written in declaration order, and onTransact reads them in
                    // that same order. Adding or moving a parameter means changing both sides
                    // together.
                    obtain.writeInt(deviceType);
                    this.mRemote.transact(TRANSACTION_getDeviceConnectionStateV2, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.miui.miplay.audio.IAudioDeviceController
            public int getDeviceSelectStatus() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IAudioDeviceController.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getDeviceSelectStatus, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.miui.miplay.audio.IAudioDeviceController
            public int getDeviceSelectStatusV2(int deviceType) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IAudioDeviceController.DESCRIPTOR);
                    obtain.writeInt(deviceType);
                    this.mRemote.transact(TRANSACTION_getDeviceSelectStatusV2, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * Returns the same descriptor used as the interface token.
             */
            public String getInterfaceDescriptor() {
                return IAudioDeviceController.DESCRIPTOR;
            }

            @Override // com.miui.miplay.audio.IAudioDeviceController
            public IMediaController getMediaController() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IAudioDeviceController.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getMediaController, obtain, obtain2, 0);
                    obtain2.readException();
                    // The reply holds a Binder, not a value. asInterface wraps it in a proxy, or
                    // returns the local object when the media controller lives in this process. A
                    // null Binder gives null.
                    return IMediaController.Stub.asInterface(obtain2.readStrongBinder());
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.miui.miplay.audio.IAudioDeviceController
            public int getVolume() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IAudioDeviceController.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getVolume, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.miui.miplay.audio.IAudioDeviceController
            public int getVolumeMax() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IAudioDeviceController.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getVolumeMax, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.miui.miplay.audio.IAudioDeviceController
            public int getVolumeMin() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IAudioDeviceController.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getVolumeMin, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.miui.miplay.audio.IAudioDeviceController
            public void registerDeviceChangeListener(IDeviceChangeListener listener) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IAudioDeviceController.DESCRIPTOR);
                    // Only the listener's Binder crosses the boundary. The receiving side rebuilds
                    // a proxy to it with IDeviceChangeListener.Stub.asInterface.
                    obtain.writeStrongInterface(listener);
                    // FLAG_ONEWAY with no reply parcel means there is no readException. A failure
                    // inside the remote implementation is never seen by the caller.
                    this.mRemote.transact(TRANSACTION_registerDeviceChangeListener, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }

            @Override // com.miui.miplay.audio.IAudioDeviceController
            public int selectDevice() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IAudioDeviceController.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_selectDevice, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.miui.miplay.audio.IAudioDeviceController
            public int selectDeviceWithMetaData(int deviceType, MediaMetaData metaData) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IAudioDeviceController.DESCRIPTOR);
                    obtain.writeInt(deviceType);
                    // Writes 1 and then the fields for a non-null value, or just 0 for null.
                    // onTransact reads it back with readNullableParcelable after reading the type
                    // int.
                    ParcelableHelper.writeNullableParcelable(obtain, metaData, 0);
                    this.mRemote.transact(TRANSACTION_selectDeviceWithMetaData, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.miui.miplay.audio.IAudioDeviceController
            public int selectDeviceWithType(int type) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IAudioDeviceController.DESCRIPTOR);
                    obtain.writeInt(type);
                    this.mRemote.transact(TRANSACTION_selectDeviceWithType, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.miui.miplay.audio.IAudioDeviceController
            public void setStreamVolume(int streamType, int value) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IAudioDeviceController.DESCRIPTOR);
                    obtain.writeInt(streamType);
                    // For example, setStreamVolume(3, 7) sends the token, then 3, then 7. The
                    // reply carries only the exception status, because the method returns nothing.
                    obtain.writeInt(value);
                    this.mRemote.transact(TRANSACTION_setStreamVolume, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.miui.miplay.audio.IAudioDeviceController
            public void unregisterDeviceChangeListener(IDeviceChangeListener listener) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IAudioDeviceController.DESCRIPTOR);
                    obtain.writeStrongInterface(listener);
                    this.mRemote.transact(TRANSACTION_unregisterDeviceChangeListener, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }
        }

        /**
         * Attaching the object under the descriptor lets queryLocalInterface find it, so
         * asInterface returns this object directly for callers in the same process.
         */
        public Stub() {
            attachInterface(this, IAudioDeviceController.DESCRIPTOR);
        }

        /**
         * Null in gives null out. A Binder whose local interface is an IAudioDeviceController is
         * used as it is, with no marshalling. Any other Binder, such as one from another process,
         * is wrapped in a new Proxy.
         */
        public static IAudioDeviceController asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IAudioDeviceController.DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IAudioDeviceController)) ? new Proxy(iBinder) : (IAudioDeviceController) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes 1 through 16777215 are Binder's range for user calls, so every method code
            // here must carry the Proxy's token, and enforceInterface throws if it differs.
            // INTERFACE_TRANSACTION lies outside this range and skips the check, and the reply to
            // it is just the descriptor string.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(IAudioDeviceController.DESCRIPTOR);
            }
            // interface descriptor query
            if (i == IBinder.INTERFACE_TRANSACTION) {
                parcel2.writeString(IAudioDeviceController.DESCRIPTOR);
                return true;
            }
            // Each case reads its arguments, calls the implementation and writes writeNoException
            // before any result. The Proxy reads that status first, so this order must stay.
            switch (i) {
                case TRANSACTION_getMediaController /* 1 */:
                    IMediaController mediaController = getMediaController();
                    parcel2.writeNoException();
                    // A null controller is written as a null Binder, and the Proxy's asInterface
                    // turns that back into null.
                    parcel2.writeStrongInterface(mediaController);
                    return true;
                case TRANSACTION_selectDevice /* 2 */:
                    int selectDevice = selectDevice();
                    parcel2.writeNoException();
                    parcel2.writeInt(selectDevice);
                    return true;
                case TRANSACTION_cancelSelectDevice /* 3 */:
                    int cancelSelectDevice = cancelSelectDevice();
                    parcel2.writeNoException();
                    parcel2.writeInt(cancelSelectDevice);
                    return true;
                case TRANSACTION_getDeviceSelectStatus /* 4 */:
                    int deviceSelectStatus = getDeviceSelectStatus();
                    parcel2.writeNoException();
                    parcel2.writeInt(deviceSelectStatus);
                    return true;
                case TRANSACTION_getVolume /* 5 */:
                    int volume = getVolume();
                    parcel2.writeNoException();
                    parcel2.writeInt(volume);
                    return true;
                case TRANSACTION_getVolumeMax /* 6 */:
                    int volumeMax = getVolumeMax();
                    parcel2.writeNoException();
                    parcel2.writeInt(volumeMax);
                    return true;
                case TRANSACTION_getVolumeMin /* 7 */:
                    int volumeMin = getVolumeMin();
                    parcel2.writeNoException();
                    parcel2.writeInt(volumeMin);
                    return true;
                case TRANSACTION_setStreamVolume /* 8 */:
                    // Java evaluates arguments left to right, so the first readInt yields the
                    // stream type and the second the value, which matches the order the Proxy
                    // writes them.
                    setStreamVolume(parcel.readInt(), parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_getDeviceConnectionState /* 9 */:
                    int deviceConnectionState = getDeviceConnectionState();
                    parcel2.writeNoException();
                    parcel2.writeInt(deviceConnectionState);
                    return true;
                case TRANSACTION_registerDeviceChangeListener /* 10 */:
                    // One-way call, so nothing is written to the reply. A null Binder in the
                    // request reaches the implementation as a null listener.
                    registerDeviceChangeListener(IDeviceChangeListener.Stub.asInterface(parcel.readStrongBinder()));
                    return true;
                case TRANSACTION_unregisterDeviceChangeListener /* 11 */:
                    unregisterDeviceChangeListener(IDeviceChangeListener.Stub.asInterface(parcel.readStrongBinder()));
                    return true;
                case TRANSACTION_selectDeviceWithType /* 12 */:
                    int selectDeviceWithType = selectDeviceWithType(parcel.readInt());
                    parcel2.writeNoException();
                    parcel2.writeInt(selectDeviceWithType);
                    return true;
                case TRANSACTION_selectDeviceWithMetaData /* 13 */:
                    // The device type is read before the presence flag and metadata, which mirrors
                    // the Proxy. A flag of 0 passes null metadata to the implementation.
                    int selectDeviceWithMetaData = selectDeviceWithMetaData(parcel.readInt(), ParcelableHelper.readNullableParcelable(parcel, MediaMetaData.CREATOR));
                    parcel2.writeNoException();
                    parcel2.writeInt(selectDeviceWithMetaData);
                    return true;
                case TRANSACTION_getDeviceSelectStatusV2 /* 14 */:
                    int deviceSelectStatusV2 = getDeviceSelectStatusV2(parcel.readInt());
                    parcel2.writeNoException();
                    parcel2.writeInt(deviceSelectStatusV2);
                    return true;
                case TRANSACTION_getDeviceConnectionStateV2 /* 15 */:
                    int deviceConnectionStateV2 = getDeviceConnectionStateV2(parcel.readInt());
                    parcel2.writeNoException();
                    parcel2.writeInt(deviceConnectionStateV2);
                    return true;
                default:
                    // Codes not handled above go to Binder's own handling, which returns false for
                    // an unknown call code.
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }

    /**
     * Each method returns 0 or null, or does nothing, and nothing here ever throws or makes a
     * Binder call.
     */
    public static class Default implements IAudioDeviceController {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            // There is no Binder behind this implementation, so it cannot be sent to another
            // process.
            return null;
        }

        @Override // com.miui.miplay.audio.IAudioDeviceController
        public int cancelSelectDevice() throws RemoteException {
            return 0;
        }

        @Override // com.miui.miplay.audio.IAudioDeviceController
        public int getDeviceConnectionState() throws RemoteException {
            return 0;
        }

        @Override // com.miui.miplay.audio.IAudioDeviceController
        public int getDeviceConnectionStateV2(int deviceType) throws RemoteException {
            return 0;
        }

        @Override // com.miui.miplay.audio.IAudioDeviceController
        public int getDeviceSelectStatus() throws RemoteException {
            return 0;
        }

        @Override // com.miui.miplay.audio.IAudioDeviceController
        public int getDeviceSelectStatusV2(int deviceType) throws RemoteException {
            return 0;
        }

        @Override // com.miui.miplay.audio.IAudioDeviceController
        public IMediaController getMediaController() throws RemoteException {
            // Callers receive null rather than a controller, the same as from a remote side with
            // no controller.
            return null;
        }

        @Override // com.miui.miplay.audio.IAudioDeviceController
        public int getVolume() throws RemoteException {
            return 0;
        }

        @Override // com.miui.miplay.audio.IAudioDeviceController
        public int getVolumeMax() throws RemoteException {
            return 0;
        }

        @Override // com.miui.miplay.audio.IAudioDeviceController
        public int getVolumeMin() throws RemoteException {
            return 0;
        }

        @Override // com.miui.miplay.audio.IAudioDeviceController
        public void registerDeviceChangeListener(IDeviceChangeListener listener) throws RemoteException {
        }

        @Override // com.miui.miplay.audio.IAudioDeviceController
        public int selectDevice() throws RemoteException {
            return 0;
        }

        @Override // com.miui.miplay.audio.IAudioDeviceController
        public int selectDeviceWithMetaData(int type, MediaMetaData metaData) throws RemoteException {
            return 0;
        }

        @Override // com.miui.miplay.audio.IAudioDeviceController
        public int selectDeviceWithType(int type) throws RemoteException {
            return 0;
        }

        @Override // com.miui.miplay.audio.IAudioDeviceController
        public void setStreamVolume(int streamType, int value) throws RemoteException {
        }

        @Override // com.miui.miplay.audio.IAudioDeviceController
        public void unregisterDeviceChangeListener(IDeviceChangeListener listener) throws RemoteException {
        }
    }

    /**
     * Holds the presence-flag encoding that the Proxy and onTransact share for nullable Parcelable
     * arguments.
     */
    public static abstract class ParcelableHelper {
        /**
         * Writes a leading int so the reader can tell null from a value. For example, a non-null
         * metaData writes 1 and then its own fields, while null writes only 0.
         */
        private static void writeNullableParcelable(Parcel out, Parcelable value, int parcelableFlags) {
            if (value != null) {
                out.writeInt(1);
                value.writeToParcel(out, parcelableFlags);
                return;
            }
            // Null writes the single 0 and nothing else, so the reader must not try to read fields
            // after it.
            out.writeInt(0);
        }

        /**
         * Reads the flag written by writeNullableParcelable. Any nonzero flag creates an object
         * with the creator, which consumes the fields written after the 1, and 0 gives null with
         * nothing more consumed.
         */
        private static <T extends Parcelable> T readNullableParcelable(Parcel in, Parcelable.Creator<T> creator) {
            if (in.readInt() != 0) {
                return creator.createFromParcel(in);
            }
            return null;
        }
    }
}
