package com.xiaomi.dist.handoff;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of the app that registered a handoff session: it gives the session's links,
 * saves and restores the session state, and hears how the handoff ends.
 */
public interface ISessionHostCallback extends IInterface {

    public static abstract class Stub extends Binder implements ISessionHostCallback {
        private static final String DESCRIPTOR = "com.xiaomi.dist.handoff.ISessionHostCallback";

        /**
         * Codes follow declaration order.
         */
        static final int TRANSACTION_getDeepLink = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getAppLink = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_hasDeeplinkCallBack = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onSaveSessionState = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onRestoreSessionState = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onHandoffDone = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onError = FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISessionHostCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISessionHostCallback) {
                return (ISessionHostCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getDeepLink:
                    data.enforceInterface(DESCRIPTOR);
                    String deepLink = getDeepLink();
                    reply.writeNoException();
                    reply.writeString(deepLink);
                    return true;
                case TRANSACTION_getAppLink:
                    data.enforceInterface(DESCRIPTOR);
                    String appLink = getAppLink();
                    reply.writeNoException();
                    reply.writeString(appLink);
                    return true;
                case TRANSACTION_hasDeeplinkCallBack:
                    data.enforceInterface(DESCRIPTOR);
                    boolean has = hasDeeplinkCallBack();
                    reply.writeNoException();
                    reply.writeInt(has ? 1 : 0);
                    return true;
                case TRANSACTION_onSaveSessionState:
                    data.enforceInterface(DESCRIPTOR);
                    byte[] state = onSaveSessionState();
                    reply.writeNoException();
                    reply.writeByteArray(state);
                    return true;
                case TRANSACTION_onRestoreSessionState:
                    data.enforceInterface(DESCRIPTOR);
                    onRestoreSessionState(data.createByteArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onHandoffDone:
                    data.enforceInterface(DESCRIPTOR);
                    onHandoffDone();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode = data.readInt();
                    onError(errorCode, data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISessionHostCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Sends one call; the reply is read by the caller and then recycled. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RuntimeException | RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private static Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public String getDeepLink() throws RemoteException {
                Parcel reply = call(TRANSACTION_getDeepLink, request());
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getAppLink() throws RemoteException {
                Parcel reply = call(TRANSACTION_getAppLink, request());
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean hasDeeplinkCallBack() throws RemoteException {
                Parcel reply = call(TRANSACTION_hasDeeplinkCallBack, request());
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public byte[] onSaveSessionState() throws RemoteException {
                Parcel reply = call(TRANSACTION_onSaveSessionState, request());
                try {
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void onRestoreSessionState(byte[] state) throws RemoteException {
                Parcel data = request();
                data.writeByteArray(state);
                call(TRANSACTION_onRestoreSessionState, data).recycle();
            }

            @Override
            public void onHandoffDone() throws RemoteException {
                call(TRANSACTION_onHandoffDone, request()).recycle();
            }

            @Override
            public void onError(int code, String message) throws RemoteException {
                Parcel data = request();
                data.writeInt(code);
                data.writeString(message);
                call(TRANSACTION_onError, data).recycle();
            }
        }
    }

    String getDeepLink() throws RemoteException;

    String getAppLink() throws RemoteException;

    boolean hasDeeplinkCallBack() throws RemoteException;

    byte[] onSaveSessionState() throws RemoteException;

    void onRestoreSessionState(byte[] state) throws RemoteException;

    void onHandoffDone() throws RemoteException;

    void onError(int code, String message) throws RemoteException;
}
