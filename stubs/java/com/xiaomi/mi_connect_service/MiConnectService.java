// Stand-in for the MiConnect service (com.xiaomi.mi_connect_service/.MiConnectService), the host
// that IDM servers and clients bind: it serves IMiConnect in process. Each proc (server or client)
// registers its callback; the services a server advertises are kept here, so a client that
// discovers their type, or hands in the out-of-band info made for one, finds it. Connect statuses,
// requests and responses, subscriptions, events and event replies pass between the two sides.
// Only the procs of this process are reached: there is no radio and no other device, so
// connections to devices (createConnection) fail and blocks are not carried.
package com.xiaomi.mi_connect_service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.idm.api.proto.IDMServiceProto;
import com.xiaomi.idm.compat.proto.IPCParam;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MiConnectService extends Service {
    private final Host mHost = new Host();

    @Override
    public IBinder onBind(Intent intent) {
        return mHost;
    }

    static final class Host extends IMiConnect.Stub {
        // The newest api the IDM SDK here asks for (screen-off scan).
        private static final int API_VERSION = 16;
        private static final int CONN_STAT_TO_BE_CONFIRM = 2;
        private static final int EVENT_ERR_REQUEST_SENDING_FAILED = -4;

        private final Map<String, IIDMServiceProcCallback> procs = new ConcurrentHashMap<>();
        private final Map<String, IDMServiceProto.IDMService> services = new ConcurrentHashMap<>();
        /** The proc that advertises each service, by serviceId. */
        private final Map<String, String> owners = new ConcurrentHashMap<>();
        /** The types each discovering client looks for. */
        private final Map<String, List<String>> discoveries = new ConcurrentHashMap<>();
        /** Subscribed clients, by "serviceId/eid". */
        private final Map<String, Set<String>> subscribers = new ConcurrentHashMap<>();
        /** The server waiting for the reply to an event, by requestId. */
        private final Map<String, String> eventRequests = new ConcurrentHashMap<>();
        /** The service each out-of-band info was made for. */
        private final Map<String, String> oobInfos = new ConcurrentHashMap<>();

        private interface Parser<T> {
            T parseFrom(byte[] data) throws InvalidProtocolBufferException;
        }

        private interface Call {
            void to(IIDMServiceProcCallback callback) throws RemoteException;
        }

        private static <T> T parse(byte[] data, Parser<T> parser) throws RemoteException {
            try {
                return parser.parseFrom(data);
            } catch (InvalidProtocolBufferException e) {
                throw new RemoteException(e.getMessage());
            }
        }

        /** False when no proc of that id is registered. */
        private boolean deliver(String procId, Call call) throws RemoteException {
            IIDMServiceProcCallback callback = procId == null ? null : procs.get(procId);
            if (callback == null) {
                return false;
            }
            call.to(callback);
            return true;
        }

        private void found(String clientId, IDMServiceProto.IDMService service) throws RemoteException {
            deliver(clientId, callback -> callback.onServiceFound(service.toByteArray()));
        }

        private void connectStatus(String procId, String serviceId, String clientId, int status, int connLevel)
                throws RemoteException {
            IDMServiceProto.IDMConnectServiceRequest statusProto = IDMServiceProto.IDMConnectServiceRequest.newBuilder()
                    .setServiceId(serviceId)
                    .setClientId(clientId)
                    .setStatus(status)
                    .setConnParam(IDMServiceProto.ConnParam.newBuilder().setConnLevel(connLevel).build())
                    .build();
            byte[] data = IPCParam.OnConnectServiceRequest.newBuilder()
                    .setIdmConnectServiceRequest(statusProto).build().toByteArray();
            deliver(procId, callback -> callback.onConnectServiceStatus(data));
        }

        private void removeService(String serviceId) throws RemoteException {
            IDMServiceProto.IDMService service = services.remove(serviceId);
            owners.remove(serviceId);
            if (service == null) {
                return;
            }
            for (Map.Entry<String, List<String>> discovery : discoveries.entrySet()) {
                if (discovery.getValue().contains(service.getType())) {
                    deliver(discovery.getKey(), callback -> callback.onServiceLost(service.toByteArray()));
                }
            }
        }

        @Override
        public int getServiceApiVersion() {
            return API_VERSION;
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
            procs.put(clientId, callback);
            return 0;
        }

        @Override
        public void unregisterProc(String clientId) throws RemoteException {
            procs.remove(clientId);
            discoveries.remove(clientId);
            for (Map.Entry<String, String> owner : owners.entrySet()) {
                if (owner.getValue().equals(clientId)) {
                    removeService(owner.getKey());
                }
            }
        }

        @Override
        public String startAdvertisingIDM(String clientId, byte[] param) throws RemoteException {
            IDMServiceProto.IDMService service = parse(param, IPCParam.RegisterService::parseFrom).getServiceProto();
            services.put(service.getServiceId(), service);
            owners.put(service.getServiceId(), clientId);
            for (Map.Entry<String, List<String>> discovery : discoveries.entrySet()) {
                if (discovery.getValue().contains(service.getType())) {
                    found(discovery.getKey(), service);
                }
            }
            return service.getServiceId();
        }

        @Override
        public void stopAdvertisingIDM(String clientId, byte[] param) throws RemoteException {
            removeService(parse(param, IPCParam.UnregisterService::parseFrom).getIdmService().getServiceId());
        }

        @Override
        public void updateService(String clientId, String serviceId, byte[] param) {
        }

        @Override
        public void response(String clientId, byte[] response) throws RemoteException {
            String requester = parse(response, IPCParam.Response::parseFrom).getIdmResponse().getClientId();
            deliver(requester, callback -> callback.onResponse(response));
        }

        @Override
        public int event(String clientId, byte[] event) throws RemoteException {
            IDMServiceProto.IDMEvent eventProto = parse(event, IPCParam.Event::parseFrom).getIdmEvent();
            // An event without a client goes to every subscriber of it.
            if (eventProto.getClientId().isEmpty()) {
                Set<String> targets = subscribers.get(eventProto.getServiceId() + "/" + eventProto.getEid());
                for (String target : targets == null ? Set.<String>of() : targets) {
                    deliver(target, callback -> callback.onEvent(event));
                }
                return 0;
            }
            if (!eventProto.getRequestId().isEmpty()) {
                eventRequests.put(eventProto.getRequestId(), clientId);
            }
            return deliver(eventProto.getClientId(), callback -> callback.onEvent(event))
                    ? 0 : EVENT_ERR_REQUEST_SENDING_FAILED;
        }

        /** The server's answer to a subscription: the client has no call that takes it. */
        @Override
        public void subscribeEventResult(String clientId, byte[] result) {
        }

        /** A status from either side reaches both the serving proc and the client. */
        @Override
        public void connectServiceStatusResponse(String clientId, byte[] response) throws RemoteException {
            IDMServiceProto.IDMConnectServiceResponse status =
                    parse(response, IPCParam.ConnectServiceResponse::parseFrom).getIdmConnectServiceResponse();
            String serviceId = status.getServiceId();
            for (String procId : Arrays.asList(owners.get(serviceId), status.getClientId())) {
                connectStatus(procId, serviceId, status.getClientId(), status.getStatus(), status.getConnLevel());
            }
        }

        @Override
        public void acceptInvitation(String clientId, byte[] param) {
        }

        @Override
        public int createConnection(String clientId, byte[] param, IConnectionCallback callback) {
            return -1;
        }

        @Override
        public int destroyConnection(String clientId, byte[] param) {
            return -1;
        }

        /** Made only for a service the asking proc advertises; otherwise no answer comes. */
        @Override
        public void createOutOfBandInfo(String clientId, byte[] param) throws RemoteException {
            IPCParam.CreateOutOfBoundInfo request = parse(param, IPCParam.CreateOutOfBoundInfo::parseFrom);
            if (!clientId.equals(owners.get(request.getServiceId()))) {
                return;
            }
            String oobInfo = clientId + "/" + request.getServiceId();
            oobInfos.put(oobInfo, request.getServiceId());
            byte[] result = IPCParam.OnOobInfoCreatedResult.newBuilder()
                    .setHead(IPCParam.TransHead.newBuilder().setAck(request.getHead().getSeq()).build())
                    .setOobInfo(oobInfo)
                    .build().toByteArray();
            deliver(clientId, callback -> callback.onOobInfoCreatedResult(result));
        }

        @Override
        public void serverSendBlock(String clientId, byte[] param, byte[] block) {
        }

        @Override
        public void startDiscovery(String clientId, String[] serviceTypes, int discType) throws RemoteException {
            List<String> types = Arrays.asList(serviceTypes);
            discoveries.put(clientId, types);
            for (IDMServiceProto.IDMService service : services.values()) {
                if (types.contains(service.getType())) {
                    found(clientId, service);
                }
            }
        }

        @Override
        public void stopDiscovery(String clientId) {
            discoveries.remove(clientId);
        }

        /** The serving proc is asked to confirm; -1 when no proc advertises the service. */
        @Override
        public int connectService(String clientId, byte[] param) throws RemoteException {
            IDMServiceProto.IDMConnectServiceRequest request =
                    parse(param, IPCParam.OnConnectServiceRequest::parseFrom).getIdmConnectServiceRequest();
            String owner = owners.get(request.getServiceId());
            if (owner == null) {
                return -1;
            }
            connectStatus(owner, request.getServiceId(), clientId, CONN_STAT_TO_BE_CONFIRM,
                    request.getConnParam().getConnLevel());
            return 0;
        }

        @Override
        public void receivedOutOfBandInfo(String clientId, String oobInfo, String serviceType) throws RemoteException {
            String serviceId = oobInfos.get(oobInfo);
            IDMServiceProto.IDMService service = serviceId == null ? null : services.get(serviceId);
            if (service != null && service.getType().equals(serviceType)) {
                found(clientId, service);
            }
        }

        /** -1 when no proc advertises the service asked. */
        @Override
        public int request(String clientId, byte[] request) throws RemoteException {
            String serviceId = parse(request, IPCParam.OnRequest::parseFrom).getIdmRequest().getServiceId();
            return deliver(owners.get(serviceId), callback -> callback.onRequest(request)) ? 0 : -1;
        }

        @Override
        public void setEventCallback(String clientId, byte[] param) throws RemoteException {
            IDMServiceProto.IDMEvent subscription =
                    parse(param, IPCParam.OnSubscribeEventRequest::parseFrom).getSubsEventRequest();
            Set<String> clients = subscribers.computeIfAbsent(
                    subscription.getServiceId() + "/" + subscription.getEid(), key -> ConcurrentHashMap.newKeySet());
            if (subscription.getEnable()) {
                clients.add(clientId);
            } else {
                clients.remove(clientId);
            }
            deliver(owners.get(subscription.getServiceId()), callback -> callback.onSubscribeEventStatus(param));
        }

        @Override
        public void notifyEventResponse(String clientId, byte[] response) throws RemoteException {
            String requestId = parse(response, IPCParam.OnNotifyEventResponse::parseFrom).getEventResponse().getRequestId();
            deliver(eventRequests.remove(requestId), callback -> callback.onNotifyEventResponse(response));
        }
    }
}
