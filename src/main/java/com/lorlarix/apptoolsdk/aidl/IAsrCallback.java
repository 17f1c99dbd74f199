/*
 * Binder callback through which a speech-recognition service reports back to a client for a
 * request. It has four calls: partial results, sentence ends with a word count, a final result and
 * errors, all carried as JSON strings tagged by requestId. The client subclasses Stub to receive
 * them, while the service side holds the object returned by asInterface. Each proxy method writes
 * the interface token and its arguments, makes a blocking transact and checks the reply for a
 * remote exception. The argument order written by each proxy method must match the order read in
 * onTransact.
 */
package com.lorlarix.apptoolsdk.aidl;

public interface IAsrCallback extends android.os.IInterface {
    /**
     * Default implementation for IAsrCallback.
     */
    class Default implements IAsrCallback {
        @Override
        public void onPartialResult(String requestId, String resultJson) throws android.os.RemoteException {
        }

        @Override
        public void onSentenceEnd(String requestId, String resultJson, int wordCount) throws android.os.RemoteException {
        }

        @Override
        public void onFinalResult(String requestId, String resultJson) throws android.os.RemoteException {
        }

        @Override
        public void onError(String requestId, String errorJson) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends android.os.Binder implements IAsrCallback {
        /**
         * Each code is its call's position offset from FIRST_CALL_TRANSACTION: partial 0, sentence
         * end 1, final 2 and error 3. Both processes must use the same numbers, or calls reach the
         * wrong method.
         */
        static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onFinalResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onPartialResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onSentenceEnd = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        private static class Proxy implements IAsrCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onPartialResult(String requestId, String resultJson) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeString(resultJson);
                    // Flags 0 make the reporting side wait until the client's onPartialResult
                    // returns.
                    mRemote.transact(TRANSACTION_onPartialResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSentenceEnd(String requestId, String resultJson, int wordCount) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeString(resultJson);
                    // wordCount follows the two strings, and onTransact reads it third.
                    _data.writeInt(wordCount);
                    mRemote.transact(TRANSACTION_onSentenceEnd, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFinalResult(String requestId, String resultJson) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeString(resultJson);
                    mRemote.transact(TRANSACTION_onFinalResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(String requestId, String errorJson) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeString(errorJson);
                    mRemote.transact(TRANSACTION_onError, _data, _reply, 0);
                    // readException rethrows on this side any exception reported back by the
                    // client's handler.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even if transact
                    // throws RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() { attachInterface(this, DESCRIPTOR); }

        public static IAsrCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Within one process the Stub itself is returned, so callbacks run as direct method
            // calls on the caller's thread without parceling.
            if (iin != null && iin instanceof IAsrCallback) {
                return (IAsrCallback) iin;
            }
            // A remote binder gets a new Proxy on every call, and nothing is cached.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // Call codes must carry DESCRIPTOR as their interface token, which each proxy
                // method writes first.
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                // INTERFACE_TRANSACTION is a descriptor query and is answered before the switch.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onPartialResult: {
                    String requestId = data.readString();
                    String resultJson = data.readString();
                    onPartialResult(requestId, resultJson);
                    // Writing the no-exception header after the handler returns lets the proxy's
                    // readException succeed. These void calls carry no other reply data.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSentenceEnd: {
                    String requestId = data.readString();
                    String resultJson = data.readString();
                    // Read as the third value, matching the writeInt that follows the two strings
                    // in the proxy.
                    int wordCount = data.readInt();
                    onSentenceEnd(requestId, resultJson, wordCount);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFinalResult: {
                    String requestId = data.readString();
                    String resultJson = data.readString();
                    onFinalResult(requestId, resultJson);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    String requestId = data.readString();
                    String errorJson = data.readString();
                    onError(requestId, errorJson);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Interface token that every proxy call writes and onTransact checks, so changing it on one
     * side only makes enforceInterface reject the calls.
     */
    static final String DESCRIPTOR = "com.lorlarix.apptoolsdk.aidl.IAsrCallback";

    /**
     * partial 增量结果回调。
     */
    void onPartialResult(String requestId, String resultJson) throws android.os.RemoteException;

    /**
     * 句尾回调。
     */
    void onSentenceEnd(String requestId, String resultJson, int wordCount) throws android.os.RemoteException;

    /**
     * 最终结果回调。
     */
    void onFinalResult(String requestId, String resultJson) throws android.os.RemoteException;

    /**
     * 错误回调。
     */
    void onError(String requestId, String errorJson) throws android.os.RemoteException;
}
