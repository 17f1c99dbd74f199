package com.lorlarix.apptoolsdk.aidl;

/**
 * Streams a recording's recognition back to the caller: partial, sentence and final results, the stop and errors.
 */
public interface IExternalRecorderCallback extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements IExternalRecorderCallback {
        static final int TRANSACTION_onPartialResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onSentenceEnd = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onFinalResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onRecordingStopped = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);

        private static class Proxy implements IExternalRecorderCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPartialResult(String requestId, String resultJson) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeString(resultJson);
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
            public void onRecordingStopped(String requestId, String resultJson) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeString(resultJson);
                    mRemote.transact(TRANSACTION_onRecordingStopped, _data, _reply, 0);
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
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() { attachInterface(this, DESCRIPTOR); }

        public static IExternalRecorderCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IExternalRecorderCallback) {
                return (IExternalRecorderCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onPartialResult: {
                    String requestId = data.readString();
                    String resultJson = data.readString();
                    onPartialResult(requestId, resultJson);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSentenceEnd: {
                    String requestId = data.readString();
                    String resultJson = data.readString();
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
                case TRANSACTION_onRecordingStopped: {
                    String requestId = data.readString();
                    String resultJson = data.readString();
                    onRecordingStopped(requestId, resultJson);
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
            return super.onTransact(code, data, reply, flags);
        }
    }

    static final String DESCRIPTOR = "com.lorlarix.apptoolsdk.aidl.IExternalRecorderCallback";

    void onPartialResult(String requestId, String resultJson) throws android.os.RemoteException;

    void onSentenceEnd(String requestId, String resultJson, int wordCount) throws android.os.RemoteException;

    void onFinalResult(String requestId, String resultJson) throws android.os.RemoteException;

    void onRecordingStopped(String requestId, String resultJson) throws android.os.RemoteException;

    void onError(String requestId, String errorJson) throws android.os.RemoteException;
}
