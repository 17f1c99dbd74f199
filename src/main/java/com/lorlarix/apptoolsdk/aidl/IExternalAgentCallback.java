package com.lorlarix.apptoolsdk.aidl;

/**
 * Streams an agent run back to the caller: text and reasoning deltas, tool events, the final answer and errors.
 */
public interface IExternalAgentCallback extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements IExternalAgentCallback {
        static final int TRANSACTION_onTextDelta = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onReasoningDelta = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onToolEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);

        private static class Proxy implements IExternalAgentCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onTextDelta(String requestId, String text) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeString(text);
                    mRemote.transact(TRANSACTION_onTextDelta, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onReasoningDelta(String requestId, String text) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeString(text);
                    mRemote.transact(TRANSACTION_onReasoningDelta, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onToolEvent(String requestId, String toolEventJson) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeString(toolEventJson);
                    mRemote.transact(TRANSACTION_onToolEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onComplete(String requestId, String responseText, java.util.List<Attachment> attachments) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeString(responseText);
                    _data.writeTypedList(attachments);
                    mRemote.transact(TRANSACTION_onComplete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(String requestId, String errorMessage) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeString(errorMessage);
                    mRemote.transact(TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() { attachInterface(this, DESCRIPTOR); }

        public static IExternalAgentCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IExternalAgentCallback) {
                return (IExternalAgentCallback) iin;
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
                case TRANSACTION_onTextDelta: {
                    String requestId = data.readString();
                    String text = data.readString();
                    onTextDelta(requestId, text);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onReasoningDelta: {
                    String requestId = data.readString();
                    String text = data.readString();
                    onReasoningDelta(requestId, text);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onToolEvent: {
                    String requestId = data.readString();
                    String toolEventJson = data.readString();
                    onToolEvent(requestId, toolEventJson);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onComplete: {
                    String requestId = data.readString();
                    String responseText = data.readString();
                    java.util.List<Attachment> attachments = data.createTypedArrayList(Attachment.CREATOR);
                    onComplete(requestId, responseText, attachments);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    String requestId = data.readString();
                    String errorMessage = data.readString();
                    onError(requestId, errorMessage);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    static final String DESCRIPTOR = "com.lorlarix.apptoolsdk.aidl.IExternalAgentCallback";

    void onTextDelta(String requestId, String text) throws android.os.RemoteException;

    void onReasoningDelta(String requestId, String text) throws android.os.RemoteException;

    void onToolEvent(String requestId, String toolEventJson) throws android.os.RemoteException;

    void onComplete(String requestId, String responseText, java.util.List<Attachment> attachments) throws android.os.RemoteException;

    void onError(String requestId, String errorMessage) throws android.os.RemoteException;
}
