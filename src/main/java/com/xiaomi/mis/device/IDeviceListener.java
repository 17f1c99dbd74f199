/*
 * Defines a binder interface with two string callbacks, onDeviceChanged as transaction 1 and
 * reportSpec as transaction 2, along with the Stub that receives them and the Proxy that sends
 * them. asInterface picks the local object when one exists in the same process and otherwise wraps
 * the binder in a Proxy. Each proxy call writes the descriptor token and one string, waits for the
 * reply and rethrows any remote exception. If the remote side does not handle a transaction, the
 * call goes to the process-wide default implementation when one is set.
 */
package com.xiaomi.mis.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceListener extends IInterface
{

    void onDeviceChanged(String s)
        throws RemoteException;

    void reportSpec(String s)
        throws RemoteException;

    /**
     * No-op implementation whose asBinder returns null.
     */
    class Default implements IDeviceListener
    {

        public void onDeviceChanged(String event)
            throws RemoteException
        {
        }

        public void reportSpec(String spec)
            throws RemoteException
        {
        }

        public IBinder asBinder()
        {
            return null;
        }
    }

    static abstract class Stub extends Binder implements IDeviceListener
    {

        /**
         * Must match the literal that each proxy method writes and that onTransact enforces for
         * both transaction codes.
         */
        private static final String DESCRIPTOR = "com.xiaomi.mis.device.IDeviceListener";
        static final int TRANSACTION_onDeviceChanged = 1;
        static final int TRANSACTION_reportSpec = 2;

        /**
         * Returns null for a null binder, the local object when it implements this interface, and
         * a Proxy otherwise.
         */
        public static IDeviceListener asInterface(IBinder binder)
        {
            if (binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface("com.xiaomi.mis.device.IDeviceListener");
            if (localInterface != null && (localInterface instanceof IDeviceListener))
                return (IDeviceListener) localInterface;
            else
                return new Proxy(binder);
        }

        public static IDeviceListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Can be set only once; a second call after one is set throws, and passing null returns
         * false without storing anything.
         */
        public static boolean setDefaultImpl(IDeviceListener iDeviceListener) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iDeviceListener != null) {
                Proxy.sDefaultImpl = iDeviceListener;
                return true;
            }
            return false;
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Transaction 1 is handled inside its case. Transaction 2 only checks the token, then
         * breaks to the shared tail below. Other codes go to Binder, and INTERFACE_TRANSACTION
         * replies with the descriptor.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch(code)
            {
                default:
                    return super.onTransact(code, data, reply, flags);

                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.xiaomi.mis.device.IDeviceListener");
                    return true;

                case TRANSACTION_onDeviceChanged: // '\001'
                    data.enforceInterface("com.xiaomi.mis.device.IDeviceListener");
                    onDeviceChanged(data.readString());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_reportSpec: // '\002'
                    data.enforceInterface("com.xiaomi.mis.device.IDeviceListener");
                    break;
            }
            // Reached only from the reportSpec case, because every other branch returns inside the
            // switch.
            reportSpec(data.readString());
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IDeviceListener
        {
            /**
             * Shared fallback for both methods; read only when transact returns false.
             */
            public static IDeviceListener sDefaultImpl;
            private IBinder mRemote;

            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.xiaomi.mis.device.IDeviceListener";
            }

            /**
             * Flag 0 blocks until the reply arrives, and readException rethrows any exception sent
             * back. The parcels are recycled in finally, including on the fallback path.
             */
            public void onDeviceChanged(String event)
                throws RemoteException
            {
                Parcel data;
                Parcel reply;
                data = Parcel.obtain();
                reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.mis.device.IDeviceListener");
                    data.writeString(event);
                    boolean flag = mRemote.transact(TRANSACTION_onDeviceChanged, data, reply, 0);
                    // The default implementation runs only when the remote side did not handle the
                    // code; otherwise the reply is checked.
                    if (!flag && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDeviceChanged(event);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Follows the same steps as onDeviceChanged, using transaction code 2 and the spec
             * string.
             */
            public void reportSpec(String spec)
                throws RemoteException
            {
                Parcel data;
                Parcel reply;
                data = Parcel.obtain();
                reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.mis.device.IDeviceListener");
                    data.writeString(spec);
                    boolean flag = mRemote.transact(TRANSACTION_reportSpec, data, reply, 0);
                    if (!flag && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().reportSpec(spec);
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
         * Attaching the descriptor is what lets asInterface return this object directly inside the
         * same process.
         */
        public Stub()
        {
            attachInterface(this, "com.xiaomi.mis.device.IDeviceListener");
        }
    }
}
