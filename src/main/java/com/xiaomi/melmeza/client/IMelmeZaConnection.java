/*
 * Defines a Binder IPC contract with a single call, disconnect, which returns an int. Stub is the
 * service side: it registers itself under DESCRIPTOR and turns incoming transactions into calls on
 * the concrete implementation. Stub.asInterface gives a caller the local object when it lives in
 * the same process, or else a Proxy that packs the call into Parcels and sends it through the
 * remote IBinder. Default answers 0 without any IPC.
 */
package com.xiaomi.melmeza.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMelmeZaConnection extends IInterface
{
    /**
     * Both sides write and check this token, so a proxy and a stub only work together when their
     * strings match exactly.
     */
    String DESCRIPTOR = "com.xiaomi.melmeza.client.IMelmeZaConnection";

    public int disconnect() throws RemoteException;

    public static abstract class Stub extends Binder implements IMelmeZaConnection
    {
        /**
         * The proxy sends this code and onTransact switches on it, so both must use the same
         * value.
         */
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION;

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface return this
            // object directly for same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMelmeZaConnection asInterface(IBinder obj) 
        {
            if ((obj == null)) {
                return null;
            }
            // A non-null local result means the binder is in this process, so no Proxy and no
            // Parcel marshalling are needed.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMelmeZaConnection) {
                return ((IMelmeZaConnection) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) 
                throws RemoteException 
        {
            // User call codes must carry the interface token written by Proxy.disconnect; a
            // missing or different token makes enforceInterface throw before disconnect runs.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_disconnect: {
                    int _result = this.disconnect();
                    // The status is written before the result because the proxy calls
                    // readException and then readInt in that order.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMelmeZaConnection 
        {
            private IBinder mRemote;

            Proxy(IBinder remote) 
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public int disconnect() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
                    // If the service side wrote an exception instead of success, this rethrows it
                    // here and the result is never read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    static class Default implements IMelmeZaConnection
    {
        @Override
        public IBinder asBinder()
        {
            return null;
        }

        @Override
        public int disconnect() throws RemoteException
        {
            return 0;
        }
    }
}
