/*
 * Binder interface that delivers the outcome of an invite setup as an int, a string and an
 * optional SetupInviteResultData, which carries the peer's link addresses. Stub unpacks incoming
 * transaction 1 into onResult on the receiving side. Proxy packs the same values into a one-way
 * transaction on the sending side. asInterface returns the in-process object when there is one and
 * a Proxy otherwise, and a once-only default implementation serves as the fallback when transact
 * returns false.
 */
package com.xiaomi.continuity.netbus;

public interface ISetupInviteResultCallback extends android.os.IInterface {
    public abstract class Stub extends android.os.Binder implements com.xiaomi.continuity.netbus.ISetupInviteResultCallback {
        private static final java.lang.String DESCRIPTOR = "com.xiaomi.continuity.netbus.ISetupInviteResultCallback";

        static final int TRANSACTION_onResult = 1;

        /**
         * attachInterface ties DESCRIPTOR to this object, which lets asInterface find it locally
         * instead of building a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null, a local implementation is cast and returned, and anything
         * else gets a fresh Proxy.
         */
        public static com.xiaomi.continuity.netbus.ISetupInviteResultCallback asInterface(android.os.IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                android.os.IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                if (queryLocalInterface == null || !(queryLocalInterface instanceof com.xiaomi.continuity.netbus.ISetupInviteResultCallback)) {
                    return new com.xiaomi.continuity.netbus.ISetupInviteResultCallback.Stub.Proxy(iBinder);
                } else {
                    return (com.xiaomi.continuity.netbus.ISetupInviteResultCallback) queryLocalInterface;
                }
            }
        }

        public static com.xiaomi.continuity.netbus.ISetupInviteResultCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Throws if a default already exists, even when the argument is null. On the first call, a
         * null argument leaves nothing registered and returns false.
         */
        public static boolean setDefaultImpl(com.xiaomi.continuity.netbus.ISetupInviteResultCallback iSetupInviteResultCallback) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iSetupInviteResultCallback != null) {
                Proxy.sDefaultImpl = iSetupInviteResultCallback;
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
            // Code 1 is the only method. INTERFACE_TRANSACTION replies with the descriptor, and
            // other codes fall through to Binder.onTransact.
            if (i != 1) {
                if (i == android.os.IBinder.INTERFACE_TRANSACTION) {
                    parcel2.writeString(str);
                    return true;
                }
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                // The token check comes before any argument is read. The int, the string and the
                // presence flag follow the exact order Proxy.onResult writes them.
                parcel.enforceInterface(str);
                onResult(parcel.readInt(), parcel.readString(), parcel.readInt() != 0 ? com.xiaomi.continuity.netbus.SetupInviteResultData.CREATOR.createFromParcel(parcel) : null);
                return true;
            }
        }

        private static class Proxy implements com.xiaomi.continuity.netbus.ISetupInviteResultCallback {
            /**
             * Static, so one fallback serves all Proxy instances of this interface.
             */
            public static com.xiaomi.continuity.netbus.ISetupInviteResultCallback sDefaultImpl;
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return com.xiaomi.continuity.netbus.ISetupInviteResultCallback.Stub.DESCRIPTOR;
            }

            @Override
            public void onResult(int i, java.lang.String str,
                                 com.xiaomi.continuity.netbus.SetupInviteResultData setupInviteResultData) throws android.os.RemoteException {
                android.os.Parcel parcelObtain = android.os.Parcel.obtain();
                java.lang.String str2 = DESCRIPTOR;
                try {
                    parcelObtain.writeInterfaceToken(str2);
                    parcelObtain.writeInt(i);
                    parcelObtain.writeString(str);
                    // A leading 1 means a SetupInviteResultData follows, and 0 means the receiver
                    // passes null.
                    if (setupInviteResultData != null) {
                        parcelObtain.writeInt(1);
                        setupInviteResultData.writeToParcel(parcelObtain, 0);
                    } else {
                        parcelObtain.writeInt(0);
                    }
                    // One-way call with no reply parcel. The fallback runs only if transact
                    // returns false and a default was set through setDefaultImpl.
                    if (this.mRemote.transact(TRANSACTION_onResult, parcelObtain, null, android.os.IBinder.FLAG_ONEWAY) || com.xiaomi.continuity.netbus.ISetupInviteResultCallback.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    com.xiaomi.continuity.netbus.ISetupInviteResultCallback.Stub.getDefaultImpl().onResult(i, str, setupInviteResultData);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when the call
                    // throws.
                    parcelObtain.recycle();
                }
            }
        }
    }

    void onResult(int i, java.lang.String str, com.xiaomi.continuity.netbus.SetupInviteResultData setupInviteResultData) throws android.os.RemoteException;

    class Default implements com.xiaomi.continuity.netbus.ISetupInviteResultCallback {
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(int i, java.lang.String str,
                             com.xiaomi.continuity.netbus.SetupInviteResultData setupInviteResultData) throws android.os.RemoteException {
        }
    }
}
