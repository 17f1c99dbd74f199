/*
 * Defines a binder interface in AIDL stub form with a single call, notify(Intent). Stub unpacks
 * incoming transactions and dispatches them to notify, and Proxy packs calls onto a remote binder.
 * Default does nothing. The Intent travels as an int presence flag followed by its parcel form,
 * and both sides must agree on the descriptor and transaction code.
 */
package com.xiaomi.dist.data.kit;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 分布式数据订阅回调
 */
public interface IDistDataNotifyListener extends IInterface {
    /**
     * 通知数据订阅变化
     * @param intent 订阅内容
     * @throws RemoteException 远程响应异常
     */
    void notify(Intent intent) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public abstract class Stub extends Binder implements IDistDataNotifyListener {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact; a
         * mismatch rejects the call.
         */
        private static final String DESCRIPTOR
                = "com.xiaomi.dist.data.kit.IDistDataNotifyListener";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.xiaomi.dist.data.kit.IDistDataNotifyListener interface,
         * generating a proxy if needed.
         */
        public static IDistDataNotifyListener asInterface(IBinder obj) {
            // A null binder gives a null interface.
            if ((obj == null)) {
                return null;
            }
            // In the same process the local object is returned directly and no parceling happens;
            // otherwise the binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDistDataNotifyListener))) {
                return ((IDistDataNotifyListener) iin);
            }
            return new IDistDataNotifyListener.Stub.Proxy(obj);
        }

        /**
         * Returns the default implementation of this interface.
         */
        public static IDistDataNotifyListener getDefaultImpl() {
            return IDistDataNotifyListener.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Sets the default implementation of an interface.
         */
        public static boolean setDefaultImpl(IDistDataNotifyListener impl) {
            // Set-once: any second call throws, while a null impl returns false and leaves the
            // default unset.
            if (IDistDataNotifyListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                IDistDataNotifyListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Code shared by Proxy.notify and onTransact; both sides must use the same value.
         */
        static final int TRANSACTION_notify = (IBinder.FIRST_CALL_TRANSACTION + 0);

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws
                RemoteException {
            switch (code) {
                // Answers descriptor queries from the framework.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_notify: {
                    data.enforceInterface(DESCRIPTOR);
                    android.content.Intent _arg0;
                    // A flag of 0 means the sender passed a null Intent.
                    if ((0 != data.readInt())) {
                        _arg0 = android.content.Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.notify(_arg0);
                    // Writes the marker that Proxy's readException consumes on the caller side.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not handled here fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IDistDataNotifyListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void notify(android.content.Intent intent) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((intent != null)) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a two-way call that blocks until the remote side replies.
                    boolean _status =
                            mRemote.transact(IDistDataNotifyListener.Stub.TRANSACTION_notify, _data
                                    , _reply, 0);
                    // Falls back to the default implementation only when transact reports the code
                    // was not handled.
                    if (!_status &&
                            IDistDataNotifyListener.Stub.getDefaultImpl() != null) {
                        IDistDataNotifyListener.Stub.getDefaultImpl().notify(intent);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // The finally block returns both Parcels to the pool whether the call
                    // succeeds, falls back or throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static IDistDataNotifyListener sDefaultImpl;
        }
    }

    /**
     * No-op implementation: notify ignores its Intent and asBinder returns null.
     */
    class Default implements IDistDataNotifyListener {

        @Override
        public void notify(Intent intent) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
