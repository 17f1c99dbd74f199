/*
 * Declares a binder interface with the calls getEngineVersion, setSceneMessage and
 * getSceneMessage, along with the classes that move them across processes. A caller gets an
 * instance from Stub.asInterface, which returns a Proxy for a remote binder. The Proxy writes the
 * token, three ints and a nullable Bundle into a Parcel, transacts under a fixed code and unpacks
 * the reply. The service side extends Stub, whose onTransact checks the token, reads the same
 * fields in the same order, runs the implementation and writes the result back. ParcelHelper adds
 * a presence int in front of each Bundle, and Default answers each call with null or 0.
 */
package com.xiaomi.aicr.cognition;

public interface ICognitionAudioInterface extends android.os.IInterface {
    /**
     * Token written at the start of each request by Proxy and verified by onTransact; caller and
     * service must agree on it.
     */
    java.lang.String DESCRIPTOR = "com.xiaomi.aicr.cognition.ICognitionAudioInterface";

    /**
     * Default implementation that does nothing.
     */
    class Default implements com.xiaomi.aicr.cognition.ICognitionAudioInterface {
        /**
         * Default has no binder behind it: asBinder returns null, and each call returns null or 0
         * without any transaction.
         */
        @java.lang.Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @java.lang.Override
        public java.lang.String getEngineVersion() throws android.os.RemoteException {
            return null;
        }

        @java.lang.Override
        public android.os.Bundle getSceneMessage(int sceneType, int subType, int maxCount, android.os.Bundle filter) throws android.os.RemoteException {
            return null;
        }

        @java.lang.Override
        public int setSceneMessage(int sceneType, int subType, int size, android.os.Bundle message) throws android.os.RemoteException {
            return 0;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.xiaomi.aicr.cognition.ICognitionAudioInterface {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Attaches this object under DESCRIPTOR so that a same-process lookup finds it.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.xiaomi.aicr.cognition.ICognitionAudioInterface interface,
         * generating a proxy if needed.
         */
        public static com.xiaomi.aicr.cognition.ICognitionAudioInterface asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface, not a proxy.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the Stub itself when caller and service share a process,
            // which avoids parceling; for a remote binder a Proxy is built.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.xiaomi.aicr.cognition.ICognitionAudioInterface))) {
                return ((com.xiaomi.aicr.cognition.ICognitionAudioInterface) iin);
            }
            return new com.xiaomi.aicr.cognition.ICognitionAudioInterface.Stub.Proxy(obj);
        }

        @java.lang.Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @java.lang.Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // A descriptor query is answered before any token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    // Application-defined codes must carry the matching token; enforceInterface
                    // throws SecurityException otherwise.
                    if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    break;
                }
            }
            switch (code) {
                case TRANSACTION_getEngineVersion: {
                    java.lang.String _result = this.getEngineVersion();
                    // The no-exception marker has to precede the result, because Proxy calls
                    // readException before reading it.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setSceneMessage: {
                    int _arg0;
                    // The reads follow Proxy's write order: scene type, sub type, third int, then
                    // the Bundle with its presence flag.
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    android.os.Bundle _arg3;
                    _arg3 = com.xiaomi.aicr.cognition.ICognitionAudioInterface.ParcelHelper.readNullableParcelable(data, android.os.Bundle.CREATOR);
                    int _result = this.setSceneMessage(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getSceneMessage: {
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    android.os.Bundle _arg3;
                    _arg3 = com.xiaomi.aicr.cognition.ICognitionAudioInterface.ParcelHelper.readNullableParcelable(data, android.os.Bundle.CREATOR);
                    android.os.Bundle _result = this.getSceneMessage(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    // The Bundle is written with PARCELABLE_WRITE_RETURN_VALUE because it is a
                    // result; null goes out as a single 0.
                    com.xiaomi.aicr.cognition.ICognitionAudioInterface.ParcelHelper.writeNullableParcelable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                default: {
                    // Any other code is passed to Binder.onTransact, which returns false for codes
                    // it does not handle.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Caller-side implementation; each call becomes one blocking transact on the remote
         * binder.
         */
        private static class Proxy implements com.xiaomi.aicr.cognition.ICognitionAudioInterface {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @java.lang.Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @java.lang.Override
            public java.lang.String getEngineVersion() throws android.os.RemoteException {
                // Both parcels are taken from a pool and recycled in finally, even if transact or
                // readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make transact wait for the reply.
                    mRemote.transact(Stub.TRANSACTION_getEngineVersion, _data, _reply, 0);
                    // Throws any exception the service reported before the result is read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @java.lang.Override
            public android.os.Bundle getSceneMessage(int sceneType, int subType, int index, android.os.Bundle extra) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.os.Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sceneType);
                    _data.writeInt(subType);
                    // Whatever the parameter is named here, it occupies the third int slot that
                    // onTransact reads.
                    _data.writeInt(index);
                    // Written with flags 0 as an ordinary argument; a null extra is sent as 0
                    // alone.
                    com.xiaomi.aicr.cognition.ICognitionAudioInterface.ParcelHelper.writeNullableParcelable(_data, extra, 0);
                    mRemote.transact(Stub.TRANSACTION_getSceneMessage, _data, _reply, 0);
                    _reply.readException();
                    _result = com.xiaomi.aicr.cognition.ICognitionAudioInterface.ParcelHelper.readNullableParcelable(_reply, android.os.Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @java.lang.Override
            public int setSceneMessage(int sceneType, int subType, int index, android.os.Bundle extra) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sceneType);
                    _data.writeInt(subType);
                    _data.writeInt(index);
                    com.xiaomi.aicr.cognition.ICognitionAudioInterface.ParcelHelper.writeNullableParcelable(_data, extra, 0);
                    mRemote.transact(Stub.TRANSACTION_setSceneMessage, _data, _reply, 0);
                    _reply.readException();
                    // Reads the int written after the service's no-exception marker.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, 0 to 2, and both sides must use the same
         * offsets for each call.
         */
        static final int TRANSACTION_getEngineVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setSceneMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getSceneMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    class ParcelHelper {
        private static <T> T readNullableParcelable(android.os.Parcel in, android.os.Parcelable.Creator<T> creator) {
            // A 0 flag gives null; any other flag means the object follows and creator reads it.
            if (in.readInt() != 0) {
                return creator.createFromParcel(in);
            }
            return null;
        }

        private static <T extends android.os.Parcelable> void writeNullableParcelable(android.os.Parcel out,
                T val, int parcelableFlags) {
            // Prefixes the object with 1, or writes 0 alone for null, which readNullableParcelable
            // reverses.
            if (val != null) {
                out.writeInt(1);
                val.writeToParcel(out, parcelableFlags);
            } else {
                out.writeInt(0);
            }
        }
    }

    /**
     * Carried as FIRST_CALL_TRANSACTION + 0 with no arguments; returns the string the service
     * writes.
     */
    public java.lang.String getEngineVersion() throws android.os.RemoteException;

    /**
     * Returns the implementation's int, or 0 from Default.
     */
    public int setSceneMessage(int sceneType, int subType, int size, android.os.Bundle message) throws android.os.RemoteException;

    /**
     * The result may be null, which the binder carries as a single 0 marker.
     */
    public android.os.Bundle getSceneMessage(int sceneType, int subType, int maxCount, android.os.Bundle filter) throws android.os.RemoteException;
}
