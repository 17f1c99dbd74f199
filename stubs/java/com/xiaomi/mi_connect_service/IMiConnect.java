// Stand-in for the MiConnect service's com.xiaomi.mi_connect_service.IMiConnect: the binder
// interface IDMBase binds to, with the calls the IDM client and server make (requests and results
// travel as serialized protos in byte arrays). The MiConnect service is a host that does not exist
// here, so asInterface hands back only a same-process implementation, else null. Default answers
// every call with the default value, as AIDL's Default class does.
package com.xiaomi.mi_connect_service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMiConnect extends IInterface {
    int getServiceApiVersion() throws RemoteException;

    byte[] getIdHash() throws RemoteException;

    void setPrivacyResult(boolean agreed) throws RemoteException;

    int registerProc(String clientId, byte[] param, IIDMServiceProcCallback callback) throws RemoteException;

    void unregisterProc(String clientId) throws RemoteException;

    String startAdvertisingIDM(String clientId, byte[] param) throws RemoteException;

    void stopAdvertisingIDM(String clientId, byte[] param) throws RemoteException;

    void updateService(String clientId, String serviceId, byte[] param) throws RemoteException;

    void response(String clientId, byte[] response) throws RemoteException;

    int event(String clientId, byte[] event) throws RemoteException;

    void subscribeEventResult(String clientId, byte[] result) throws RemoteException;

    void connectServiceStatusResponse(String clientId, byte[] response) throws RemoteException;

    void acceptInvitation(String clientId, byte[] param) throws RemoteException;

    int createConnection(String clientId, byte[] param, IConnectionCallback callback) throws RemoteException;

    int destroyConnection(String clientId, byte[] param) throws RemoteException;

    void createOutOfBandInfo(String clientId, byte[] param) throws RemoteException;

    void serverSendBlock(String clientId, byte[] param, byte[] block) throws RemoteException;

    void startDiscovery(String clientId, String[] serviceTypes, int discType) throws RemoteException;

    void stopDiscovery(String clientId) throws RemoteException;

    int connectService(String clientId, byte[] param) throws RemoteException;

    void receivedOutOfBandInfo(String clientId, String oobInfo, String serviceType) throws RemoteException;

    int request(String clientId, byte[] request) throws RemoteException;

    void setEventCallback(String clientId, byte[] param) throws RemoteException;

    void notifyEventResponse(String clientId, byte[] response) throws RemoteException;

    class Default implements IMiConnect {
        @Override
        public int getServiceApiVersion() {
            return 0;
        }

        @Override
        public byte[] getIdHash() {
            return null;
        }

        @Override
        public void setPrivacyResult(boolean agreed) {
        }

        @Override
        public int registerProc(String clientId, byte[] param, IIDMServiceProcCallback callback) {
            return 0;
        }

        @Override
        public void unregisterProc(String clientId) {
        }

        @Override
        public String startAdvertisingIDM(String clientId, byte[] param) {
            return null;
        }

        @Override
        public void stopAdvertisingIDM(String clientId, byte[] param) {
        }

        @Override
        public void updateService(String clientId, String serviceId, byte[] param) {
        }

        @Override
        public void response(String clientId, byte[] response) {
        }

        @Override
        public int event(String clientId, byte[] event) {
            return 0;
        }

        @Override
        public void subscribeEventResult(String clientId, byte[] result) {
        }

        @Override
        public void connectServiceStatusResponse(String clientId, byte[] response) {
        }

        @Override
        public void acceptInvitation(String clientId, byte[] param) {
        }

        @Override
        public int createConnection(String clientId, byte[] param, IConnectionCallback callback) {
            return 0;
        }

        @Override
        public int destroyConnection(String clientId, byte[] param) {
            return 0;
        }

        @Override
        public void createOutOfBandInfo(String clientId, byte[] param) {
        }

        @Override
        public void serverSendBlock(String clientId, byte[] param, byte[] block) {
        }

        @Override
        public void startDiscovery(String clientId, String[] serviceTypes, int discType) {
        }

        @Override
        public void stopDiscovery(String clientId) {
        }

        @Override
        public int connectService(String clientId, byte[] param) {
            return 0;
        }

        @Override
        public void receivedOutOfBandInfo(String clientId, String oobInfo, String serviceType) {
        }

        @Override
        public int request(String clientId, byte[] request) {
            return 0;
        }

        @Override
        public void setEventCallback(String clientId, byte[] param) {
        }

        @Override
        public void notifyEventResponse(String clientId, byte[] response) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IMiConnect {
        private static final String DESCRIPTOR = "com.xiaomi.mi_connect_service.IMiConnect";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMiConnect asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMiConnect ? (IMiConnect) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
