/*
 * Defines a binder interface with a single one-way-data method carrying a byte array, together
 * with its receiving Stub and sending Proxy. asInterface returns the local object when caller and
 * listener share a process, and otherwise wraps the remote binder in a Proxy that marshals calls
 * as transaction 1. A process-wide default implementation can take over when the remote side
 * reports it did not handle a transaction.
 */
package com.xiaomi.mis.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IChannelListener extends IInterface {
    void onChannelRsp(byte[] misData) throws RemoteException;

    /**
     * No-op implementation; asBinder returns null, so it has no binder to hand across processes.
     */
    class Default implements IChannelListener
    {

        public void onChannelRsp(byte[] misData) throws RemoteException {}

        public IBinder asBinder()
        {
            return null;
        }
    }

    abstract class Stub extends Binder implements IChannelListener {

        /**
         * The same literal is written by the proxy and enforced by the stub; both must stay equal
         * or calls are rejected.
         */
        private static final String DESCRIPTOR = "com.xiaomi.mis.device.IChannelListener";
        static final int TRANSACTION_onChannelRsp = 1;

        private static class Proxy implements IChannelListener
        {
            /**
             * Process-wide fallback, set at most once through Stub.setDefaultImpl.
             */
            public static IChannelListener sDefaultImpl;
            private IBinder mRemote;

            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return "com.xiaomi.mis.device.IChannelListener";
            }

            /**
             * Flag 0 makes the call synchronous, so it waits for the reply. readException rethrows
             * any exception the remote side wrote. Both parcels are recycled in finally, even on
             * failure.
             */
            public void onChannelRsp(byte[] misData)
                throws RemoteException
            {
                Parcel data;
                Parcel reply;
                data = Parcel.obtain();
                reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.mis.device.IChannelListener");
                    data.writeByteArray(misData);
                    boolean flag = mRemote.transact(TRANSACTION_onChannelRsp, data, reply, 0);
                    // transact returns false when the remote side did not handle the code; only
                    // then, and only if a default is set, is the call redirected locally.
                    if (!flag && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onChannelRsp(misData);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            Proxy(IBinder binder)
            {
                mRemote = binder;
            }
        }


        /**
         * Registering the descriptor lets queryLocalInterface in the same process return this
         * object instead of a proxy.
         */
        public Stub()
        {
            attachInterface(this, "com.xiaomi.mis.device.IChannelListener");
        }

        /**
         * A null binder yields null; a same-process binder yields the real object; anything else
         * gets a new Proxy.
         */
        public static IChannelListener asInterface(IBinder binder)
        {
            if (binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface("com.xiaomi.mis.device.IChannelListener");
            if (localInterface != null && (localInterface instanceof IChannelListener))
                return (IChannelListener) localInterface;
            else
                return new Proxy(binder);
        }

        public static IChannelListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * A second call after a default is set throws; a null argument returns false and leaves
         * the default unset.
         */
        public static boolean setDefaultImpl(IChannelListener iChannelListener) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iChannelListener != null) {
                Proxy.sDefaultImpl = iChannelListener;
                return true;
            }
            return false;
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Unknown codes go to Binder's handler. INTERFACE_TRANSACTION answers with the descriptor.
         * Code 1 checks the token and breaks out to the shared call below.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            switch(code)
            {
                default:
                    return super.onTransact(code, data, reply, flags);

                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.xiaomi.mis.device.IChannelListener");
                    return true;

                case TRANSACTION_onChannelRsp: // '\001'
                    data.enforceInterface("com.xiaomi.mis.device.IChannelListener");
                    break;
            }
            // Reads the array in the same position that Proxy.onChannelRsp wrote it, then signals
            // that no exception occurred.
            onChannelRsp(data.createByteArray());
            reply.writeNoException();
            return true;
        }

    }
}
