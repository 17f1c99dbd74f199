package com.xiaomi.aicr.cognition;

/**
 * Binder interface of the cognition engine: domains, capabilities, version and queries.
 */
public interface ICognitionEngineInterface extends android.os.IInterface {
    java.lang.String DESCRIPTOR = "com.xiaomi.aicr.cognition.ICognitionEngineInterface";

    java.lang.String getEngineVersion() throws android.os.RemoteException;

    int[] getDomainIdList() throws android.os.RemoteException;

    java.lang.String getDomainName(int domainId) throws android.os.RemoteException;

    int[] getCapabilityIdList(int domainId) throws android.os.RemoteException;

    java.lang.String getCapabilityName(int domainId, int capabilityId) throws android.os.RemoteException;

    android.os.Bundle query(android.os.Bundle extras) throws android.os.RemoteException;

    android.os.Bundle getSceneMessage(int domainId, int capabilityId, int sceneId, android.os.Bundle extras) throws android.os.RemoteException;

    int setSceneMessage(int domainId, int capabilityId, int sceneId, android.os.Bundle extras) throws android.os.RemoteException;

    int listen(int domainId, int[] capabilityId, java.lang.String packageName, android.os.Bundle extras) throws android.os.RemoteException;

    int unListen(int domainId, int[] capabilityId, java.lang.String packageName, android.os.Bundle extras) throws android.os.RemoteException;

    boolean isSupport(java.lang.String packageName, int domainId, int capabilityId) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements com.xiaomi.aicr.cognition.ICognitionEngineInterface {
        static final int TRANSACTION_getEngineVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getDomainIdList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getDomainName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getCapabilityIdList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getCapabilityName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_query = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getSceneMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setSceneMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_listen = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_unListen = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_isSupport = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);

        static android.os.Bundle readBundle(android.os.Parcel parcel) {
            return parcel.readInt() != 0 ? android.os.Bundle.CREATOR.createFromParcel(parcel) : null;
        }

        static void writeBundle(android.os.Parcel parcel, android.os.Bundle bundle, int flags) {
            if (bundle != null) {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.xiaomi.aicr.cognition.ICognitionEngineInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.xiaomi.aicr.cognition.ICognitionEngineInterface))) {
                return ((com.xiaomi.aicr.cognition.ICognitionEngineInterface) iin);
            }
            return new com.xiaomi.aicr.cognition.ICognitionEngineInterface.Stub.Proxy(obj);
        }

        @java.lang.Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @java.lang.Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_getEngineVersion:
                    java.lang.String version = this.getEngineVersion();
                    reply.writeNoException();
                    reply.writeString(version);
                    return true;
                case TRANSACTION_getDomainIdList:
                    int[] domains = this.getDomainIdList();
                    reply.writeNoException();
                    reply.writeIntArray(domains);
                    return true;
                case TRANSACTION_getDomainName:
                    java.lang.String domainName = this.getDomainName(data.readInt());
                    reply.writeNoException();
                    reply.writeString(domainName);
                    return true;
                case TRANSACTION_getCapabilityIdList:
                    int[] capabilities = this.getCapabilityIdList(data.readInt());
                    reply.writeNoException();
                    reply.writeIntArray(capabilities);
                    return true;
                case TRANSACTION_getCapabilityName:
                    int domainId = data.readInt();
                    java.lang.String capabilityName = this.getCapabilityName(domainId, data.readInt());
                    reply.writeNoException();
                    reply.writeString(capabilityName);
                    return true;
                case TRANSACTION_query:
                    android.os.Bundle result = this.query(readBundle(data));
                    reply.writeNoException();
                    writeBundle(reply, result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case TRANSACTION_getSceneMessage:
                case TRANSACTION_setSceneMessage: {
                    int domain = data.readInt();
                    int capability = data.readInt();
                    int scene = data.readInt();
                    android.os.Bundle extras = readBundle(data);
                    if (code == TRANSACTION_getSceneMessage) {
                        android.os.Bundle message = this.getSceneMessage(domain, capability, scene, extras);
                        reply.writeNoException();
                        writeBundle(reply, message, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        int status = this.setSceneMessage(domain, capability, scene, extras);
                        reply.writeNoException();
                        reply.writeInt(status);
                    }
                    return true;
                }
                case TRANSACTION_listen:
                case TRANSACTION_unListen: {
                    int domain = data.readInt();
                    int[] capabilityIds = data.createIntArray();
                    java.lang.String packageName = data.readString();
                    android.os.Bundle extras = readBundle(data);
                    int status = code == TRANSACTION_listen ? this.listen(domain, capabilityIds, packageName, extras)
                            : this.unListen(domain, capabilityIds, packageName, extras);
                    reply.writeNoException();
                    reply.writeInt(status);
                    return true;
                }
                case TRANSACTION_isSupport: {
                    java.lang.String packageName = data.readString();
                    int domain = data.readInt();
                    boolean supported = this.isSupport(packageName, domain, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(supported ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements com.xiaomi.aicr.cognition.ICognitionEngineInterface {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @java.lang.Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /** Sends data for code and hands back the reply after its exception is read. */
            private android.os.Parcel transact(int code, android.os.Parcel data) throws android.os.RemoteException {
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (android.os.RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private android.os.Parcel obtain() {
                android.os.Parcel data = android.os.Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @java.lang.Override
            public java.lang.String getEngineVersion() throws android.os.RemoteException {
                android.os.Parcel reply = transact(Stub.TRANSACTION_getEngineVersion, obtain());
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @java.lang.Override
            public int[] getDomainIdList() throws android.os.RemoteException {
                android.os.Parcel reply = transact(Stub.TRANSACTION_getDomainIdList, obtain());
                try {
                    return reply.createIntArray();
                } finally {
                    reply.recycle();
                }
            }

            @java.lang.Override
            public java.lang.String getDomainName(int domainId) throws android.os.RemoteException {
                android.os.Parcel data = obtain();
                data.writeInt(domainId);
                android.os.Parcel reply = transact(Stub.TRANSACTION_getDomainName, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @java.lang.Override
            public int[] getCapabilityIdList(int domainId) throws android.os.RemoteException {
                android.os.Parcel data = obtain();
                data.writeInt(domainId);
                android.os.Parcel reply = transact(Stub.TRANSACTION_getCapabilityIdList, data);
                try {
                    return reply.createIntArray();
                } finally {
                    reply.recycle();
                }
            }

            @java.lang.Override
            public java.lang.String getCapabilityName(int domainId, int capabilityId) throws android.os.RemoteException {
                android.os.Parcel data = obtain();
                data.writeInt(domainId);
                data.writeInt(capabilityId);
                android.os.Parcel reply = transact(Stub.TRANSACTION_getCapabilityName, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @java.lang.Override
            public android.os.Bundle query(android.os.Bundle extras) throws android.os.RemoteException {
                android.os.Parcel data = obtain();
                writeBundle(data, extras, 0);
                android.os.Parcel reply = transact(Stub.TRANSACTION_query, data);
                try {
                    return readBundle(reply);
                } finally {
                    reply.recycle();
                }
            }

            @java.lang.Override
            public android.os.Bundle getSceneMessage(int domainId, int capabilityId, int sceneId, android.os.Bundle extras) throws android.os.RemoteException {
                android.os.Parcel reply = transact(Stub.TRANSACTION_getSceneMessage, scene(domainId, capabilityId, sceneId, extras));
                try {
                    return readBundle(reply);
                } finally {
                    reply.recycle();
                }
            }

            @java.lang.Override
            public int setSceneMessage(int domainId, int capabilityId, int sceneId, android.os.Bundle extras) throws android.os.RemoteException {
                return readInt(transact(Stub.TRANSACTION_setSceneMessage, scene(domainId, capabilityId, sceneId, extras)));
            }

            @java.lang.Override
            public int listen(int domainId, int[] capabilityId, java.lang.String packageName, android.os.Bundle extras) throws android.os.RemoteException {
                return readInt(transact(Stub.TRANSACTION_listen, listener(domainId, capabilityId, packageName, extras)));
            }

            @java.lang.Override
            public int unListen(int domainId, int[] capabilityId, java.lang.String packageName, android.os.Bundle extras) throws android.os.RemoteException {
                return readInt(transact(Stub.TRANSACTION_unListen, listener(domainId, capabilityId, packageName, extras)));
            }

            @java.lang.Override
            public boolean isSupport(java.lang.String packageName, int domainId, int capabilityId) throws android.os.RemoteException {
                android.os.Parcel data = obtain();
                data.writeString(packageName);
                data.writeInt(domainId);
                data.writeInt(capabilityId);
                return readInt(transact(Stub.TRANSACTION_isSupport, data)) != 0;
            }

            private android.os.Parcel scene(int domainId, int capabilityId, int sceneId, android.os.Bundle extras) {
                android.os.Parcel data = obtain();
                data.writeInt(domainId);
                data.writeInt(capabilityId);
                data.writeInt(sceneId);
                writeBundle(data, extras, 0);
                return data;
            }

            private android.os.Parcel listener(int domainId, int[] capabilityId, java.lang.String packageName, android.os.Bundle extras) {
                android.os.Parcel data = obtain();
                data.writeInt(domainId);
                data.writeIntArray(capabilityId);
                data.writeString(packageName);
                writeBundle(data, extras, 0);
                return data;
            }

            private int readInt(android.os.Parcel reply) {
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
