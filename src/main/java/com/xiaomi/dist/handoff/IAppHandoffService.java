/*
 * Defines a Binder interface through which a client registers, updates and cancels a handoff
 * session and reports its multi-window state. Stub.onTransact on the service side reads each
 * call's arguments in the exact order Proxy writes them, calls the matching method, and writes a
 * no-exception header plus any result into the reply. registerHandoffSession passes two callback
 * binders, ISessionHostCallback and IHandoffCallback, which the service side wraps again with
 * their own asInterface so it can call back into the client. Default returns 0 from
 * registerHandoffSession and otherwise does nothing.
 */
package com.xiaomi.dist.handoff;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.dist.handoff.parcel.HandoffSessionInfo;

public interface IAppHandoffService extends IInterface {
    /**
     * Default implementation that does nothing.
     */
    public static class Default implements IAppHandoffService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int registerHandoffSession(HandoffSessionInfo info, ISessionHostCallback callback, IHandoffCallback cb, int options) throws RemoteException {
            return 0;
        }

        @Override
        public void updateHandoffSession(int sessionId, int progress, int navTaskId) throws RemoteException {
        }

        @Override
        public void cancelHandoffSession(int sessionId) throws RemoteException {
        }

        @Override
        public void setInMultiWindowMode(boolean multiWindowMode) throws RemoteException {
        }
    }

    public abstract static class Stub extends Binder implements IAppHandoffService {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into an com.xiaomi.dist.handoff.IAppHandoffService interface,
         * generating a proxy if needed.
         */
        public static IAppHandoffService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns the service object directly when it lives in this process, so arguments are
            // never parceled; otherwise the returned Proxy sends every call through transact.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAppHandoffService))) {
                return ((IAppHandoffService) iin);
            }
            return new IAppHandoffService.Stub.Proxy(obj);
        }

        /**
         * Returns the native Binder object with which this operates.
         */
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Answers the framework's descriptor query before checking any method code.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_registerHandoffSession: {
                    data.enforceInterface(descriptor);
                    com.xiaomi.dist.handoff.parcel.HandoffSessionInfo _arg0;
                    // A leading int says whether a HandoffSessionInfo follows: 0 means null, and
                    // any other value means its fields come next. For example, a Proxy call with
                    // null info writes only 0 here, and the next read is the callback binder.
                    if ((0 != data.readInt())) {
                        _arg0 = HandoffSessionInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    com.xiaomi.dist.handoff.ISessionHostCallback _arg1;
                    // Each callback arrives as a raw binder and is wrapped again. A null binder
                    // gives a null callback, and a binder from the same process comes back as the
                    // original object.
                    _arg1 = com.xiaomi.dist.handoff.ISessionHostCallback.Stub.asInterface(data.readStrongBinder());
                    com.xiaomi.dist.handoff.IHandoffCallback _arg2;
                    _arg2 = com.xiaomi.dist.handoff.IHandoffCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg3;
                    // options is read last to match the Proxy, which writes info, callback, cb and
                    // options in that order; changing the order on only one side misreads every
                    // later argument.
                    _arg3 = data.readInt();
                    int _result = this.registerHandoffSession(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    // The result follows the no-exception header, so the Proxy must call
                    // readException before readInt.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_updateHandoffSession: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    this.updateHandoffSession(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelHandoffSession: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.cancelHandoffSession(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setInMultiWindowMode: {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    // Any non-zero int reads as true; the Proxy only ever writes 1 or 0.
                    _arg0 = (0 != data.readInt());
                    this.setInMultiWindowMode(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static final String DESCRIPTOR = "com.xiaomi.dist.handoff.IAppHandoffService";

        /**
         * There are four codes, FIRST_CALL_TRANSACTION plus 0 to 3, one per method, and both
         * processes must number them the same way.
         */
        static final int TRANSACTION_registerHandoffSession = FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_updateHandoffSession = (FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_cancelHandoffSession = (FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_setInMultiWindowMode = (FIRST_CALL_TRANSACTION + 3);

        private static class Proxy implements IAppHandoffService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int registerHandoffSession(HandoffSessionInfo info, ISessionHostCallback callback, IHandoffCallback cb, int options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the presence flag the Stub checks before the HandoffSessionInfo
                    // fields; writeToParcel with flags 0 lays out the fields that
                    // CREATOR.createFromParcel reads back.
                    if ((info != null)) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Sends the callbacks as strong binder references so the service side can call
                    // back into this process; a null callback goes as a null binder.
                    data.writeStrongInterface(callback);
                    data.writeStrongInterface(cb);
                    data.writeInt(options);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerHandoffSession, data, reply, 0);
                    // If the remote did not handle the code and a default is set, the result comes
                    // from the default instead; for the Default class that is 0.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().registerHandoffSession(info, callback, cb, options);
                    }
                    // Throws any exception the service side reported before the int is read;
                    // otherwise the result is the int the Stub wrote after the header.
                    reply.readException();
                    int _result = reply.readInt();
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateHandoffSession(int sessionId, int progress, int navTaskId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sessionId);
                    _data.writeInt(progress);
                    _data.writeInt(navTaskId);
                    // A blocking call with flags 0; the three ints go in the order the Stub reads
                    // them: sessionId, progress, navTaskId.
                    boolean _status = mRemote.transact(TRANSACTION_updateHandoffSession, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().updateHandoffSession(sessionId, progress, navTaskId);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelHandoffSession(int sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sessionId);
                    // Falls back to the default implementation only when the remote did not
                    // recognise the code; a remote exception is still rethrown by readException.
                    boolean _status = mRemote.transact(TRANSACTION_cancelHandoffSession, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().cancelHandoffSession(sessionId);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setInMultiWindowMode(boolean multiWindowMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Booleans travel as ints: 1 for true and 0 for false.
                    _data.writeInt(((multiWindowMode)) ? (1) : (0));
                    boolean _status = mRemote.transact(TRANSACTION_setInMultiWindowMode, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setInMultiWindowMode(multiWindowMode);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static IAppHandoffService sDefaultImpl;
        }

        /**
         * One default per process for this interface. A second call throws, and a null argument
         * returns false and sets nothing.
         */
        public static boolean setDefaultImpl(IAppHandoffService impl) {
            if ((IAppHandoffService.Stub.Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (((impl != null))) {
                IAppHandoffService.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IAppHandoffService getDefaultImpl() {
            return IAppHandoffService.Stub.Proxy.sDefaultImpl;
        }
    }

    public int registerHandoffSession(com.xiaomi.dist.handoff.parcel.HandoffSessionInfo info, com.xiaomi.dist.handoff.ISessionHostCallback callback, com.xiaomi.dist.handoff.IHandoffCallback cb, int options) throws RemoteException;

    public void updateHandoffSession(int sessionId, int progress, int navTaskId) throws RemoteException;

    public void cancelHandoffSession(int sessionId) throws RemoteException;

    public void setInMultiWindowMode(boolean multiWindowMode) throws RemoteException;
}
