/*
 * Binder interface that delivers the outcome of an invite-generation request as an int, a string
 * and an optional GenerateInviteResultData. Stub is the receiving side and turns incoming
 * transaction 1 back into an onResult call. Proxy is the sending side and packs the same three
 * values into a one-way transaction. asInterface chooses between them, and a default
 * implementation registered once is used by Proxy when transact returns false.
 */
package com.xiaomi.continuity.netbus;

public interface IGenerateInviteResultCallback extends android.os.IInterface {
    public abstract class Stub extends android.os.Binder implements com.xiaomi.continuity.netbus.IGenerateInviteResultCallback {
        private static final java.lang.String DESCRIPTOR = "com.xiaomi.continuity.netbus.IGenerateInviteResultCallback";

        static final int TRANSACTION_onResult = 1;

        /**
         * Registers this object under DESCRIPTOR, so queryLocalInterface on the same binder finds
         * it and asInterface can skip the proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out. A local implementation is returned as it is, and any other
         * binder is wrapped in a new Proxy.
         */
        public static com.xiaomi.continuity.netbus.IGenerateInviteResultCallback asInterface(android.os.IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                android.os.IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                if (queryLocalInterface == null || !(queryLocalInterface instanceof com.xiaomi.continuity.netbus.IGenerateInviteResultCallback)) {
                    return new com.xiaomi.continuity.netbus.IGenerateInviteResultCallback.Stub.Proxy(iBinder);
                } else {
                    return (com.xiaomi.continuity.netbus.IGenerateInviteResultCallback) queryLocalInterface;
                }
            }
        }

        public static com.xiaomi.continuity.netbus.IGenerateInviteResultCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * One-shot registration. Once a default is set, a later call throws even with a null
         * argument, while a null argument on the first call is ignored and returns false.
         */
        public static boolean setDefaultImpl(com.xiaomi.continuity.netbus.IGenerateInviteResultCallback iGenerateInviteResultCallback) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iGenerateInviteResultCallback != null) {
                Proxy.sDefaultImpl = iGenerateInviteResultCallback;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, android.os.Parcel parcel, android.os.Parcel parcel2, int i2) throws android.os.RemoteException {
            java.lang.String str = DESCRIPTOR;
            // Only code 1 is handled here. INTERFACE_TRANSACTION answers with the descriptor, and
            // every other code goes to Binder's default handling.
            if (i != 1) {
                if (i == android.os.IBinder.INTERFACE_TRANSACTION) {
                    parcel2.writeString(str);
                    return true;
                }
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                // enforceInterface checks the token that Proxy writes first. The arguments are
                // then read in Proxy's write order: an int, a string, then a presence flag that
                // decides whether a result object follows.
                parcel.enforceInterface(str);
                onResult(parcel.readInt(), parcel.readString(), parcel.readInt() != 0 ? com.xiaomi.continuity.netbus.GenerateInviteResultData.CREATOR.createFromParcel(parcel) : null);
                return true;
            }
        }

        private static class Proxy implements com.xiaomi.continuity.netbus.IGenerateInviteResultCallback {
            /**
             * Shared by every proxy of this interface and set through Stub.setDefaultImpl.
             */
            public static com.xiaomi.continuity.netbus.IGenerateInviteResultCallback sDefaultImpl;
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return com.xiaomi.continuity.netbus.IGenerateInviteResultCallback.Stub.DESCRIPTOR;
            }

            @Override
            public void onResult(int i, java.lang.String str,
                                 com.xiaomi.continuity.netbus.GenerateInviteResultData generateInviteResultData) throws android.os.RemoteException {
                android.os.Parcel parcelObtain = android.os.Parcel.obtain();
                java.lang.String str2 = DESCRIPTOR;
                try {
                    parcelObtain.writeInterfaceToken(str2);
                    parcelObtain.writeInt(i);
                    parcelObtain.writeString(str);
                    // The 1 or 0 marker tells onTransact whether to rebuild the result object or
                    // pass null.
                    if (generateInviteResultData != null) {
                        parcelObtain.writeInt(1);
                        generateInviteResultData.writeToParcel(parcelObtain, 0);
                    } else {
                        parcelObtain.writeInt(0);
                    }
                    // FLAG_ONEWAY sends without waiting and with no reply parcel. The default
                    // implementation is called only when transact returns false and a default has
                    // been registered.
                    if (this.mRemote.transact(TRANSACTION_onResult, parcelObtain, null, android.os.IBinder.FLAG_ONEWAY) || com.xiaomi.continuity.netbus.IGenerateInviteResultCallback.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    com.xiaomi.continuity.netbus.IGenerateInviteResultCallback.Stub.getDefaultImpl().onResult(i, str, generateInviteResultData);
                } finally {
                    // Returns the pooled parcel on every path, including when transact or the
                    // default implementation throws.
                    parcelObtain.recycle();
                }
            }
        }
    }

    void onResult(int i, java.lang.String str, com.xiaomi.continuity.netbus.GenerateInviteResultData generateInviteResultData) throws android.os.RemoteException;

    /**
     * No-op implementation: asBinder returns null and onResult does nothing.
     */
    class Default implements com.xiaomi.continuity.netbus.IGenerateInviteResultCallback {
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(int i, java.lang.String str,
                             com.xiaomi.continuity.netbus.GenerateInviteResultData generateInviteResultData) throws android.os.RemoteException {
        }
    }
}
