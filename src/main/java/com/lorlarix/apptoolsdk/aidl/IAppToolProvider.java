/*
 * Binder interface for one blocking call that sends a JSON request string to a tool provider and
 * gets a string back. Callers get an implementation through Stub.asInterface. It returns the
 * object itself within the same process and otherwise a Proxy that marshals calls over the
 * IBinder. The provider side extends Stub, whose onTransact unpacks the call and invokes
 * handleRequest. Both sides identify the interface by DESCRIPTOR.
 */
package com.lorlarix.apptoolsdk.aidl;

public interface IAppToolProvider extends android.os.IInterface {
    /**
     * Default implementation for IAppToolProvider.
     */
    class Default implements IAppToolProvider {
        @Override
        public String handleRequest(String requestJson) throws android.os.RemoteException {
            // No-op fallback that returns null for every request.
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends android.os.Binder implements IAppToolProvider {
        /**
         * Both processes must agree on this code, because onTransact dispatches on it.
         */
        static final int TRANSACTION_handleRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class Proxy implements IAppToolProvider {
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
            public String handleRequest(String requestJson) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestJson);
                    // Flags 0 make this a blocking call that waits for the reply. readException
                    // then rethrows any exception the remote side reported before the result
                    // string is read.
                    mRemote.transact(TRANSACTION_handleRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Parcels come from a pool and are returned in finally even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        public Stub() { attachInterface(this, DESCRIPTOR); }

        public static IAppToolProvider asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A Binder in the same process is returned directly, so calls skip marshalling.
            if (iin != null && iin instanceof IAppToolProvider) {
                return (IAppToolProvider) iin;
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
                // Rejects call parcels whose interface token differs from DESCRIPTOR, which the
                // proxy writes first.
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_handleRequest: {
                    String requestJson = data.readString();
                    String result = handleRequest(requestJson);
                    // The no-exception marker must come before the result, so that the proxy's
                    // readException and readString read in the same order.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    static final String DESCRIPTOR = "com.lorlarix.apptoolsdk.aidl.IAppToolProvider";

    /**
     * 统一入口。
     */
    String handleRequest(String requestJson) throws android.os.RemoteException;
}
