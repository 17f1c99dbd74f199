package com.xiaomi.idm.api;

import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.idm.api.proto.IDMServiceProto;
import com.xiaomi.idm.bean.ConnParam;
import com.xiaomi.idm.bean.EndPoint;
import com.xiaomi.idm.compat.proto.IPCParam;
import com.xiaomi.idm.constant.ResponseCode;
import com.xiaomi.idm.exception.RequestException;
import com.xiaomi.idm.exception.RmiException;
import com.xiaomi.idm.task.CallFuture;
import com.xiaomi.idm.util.LogUtil;
import com.xiaomi.mi_connect_service.IIDMServiceProcCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client side of IDM, beside IDMServer: it finds services, connects to them, calls their actions
 * and subscribes to their events. Services are built through the factory given at construction.
 * <p>
 * Calls go to MiConnect (IMiConnect) as IPCParam messages, as IDMServer's do; what MiConnect
 * reports comes back through IIDMServiceProcCallback. Without MiConnect a call answers -1, or a
 * future failed with MI_CONNECT_DISCONNECTED.
 * </p>
 */
public final class IDMClient extends IDMBase {

    private static final String TAG = "IDMClient";

    private final IIDMServiceFactory mServiceFactory;

    private volatile IDMClientCallback mClientCallback;

    /**
     * Event subscriptions, keyed by "serviceId/eid". Entries go on subscribe and off on
     * unsubscribe.
     */
    private final Map<String, IDMService.Event<?>> mEventCallbacks = new ConcurrentHashMap<>();

    /**
     * Services found, keyed by serviceId, as the factory built them.
     */
    private final Map<String, IDMService> mFoundServices = new ConcurrentHashMap<>();

    /**
     * Requests waiting for their response, keyed by requestId.
     */
    private final Map<String, RequestCall<?>> mRequestCalls = new ConcurrentHashMap<>();

    /**
     * Binder callbacks from MiConnect. They parse the message, then post the app-facing work to
     * handler; a response completes its future at once.
     */
    private final IIDMServiceProcCallback mInnerCallback = new IIDMServiceProcCallback.Stub() {
        @Override
        public void onServiceFound(byte[] data) {
            IDMServiceProto.IDMService serviceProto = parse(data, IDMServiceProto.IDMService::parseFrom);
            if (serviceProto == null) {
                return;
            }
            handler.post(() -> {
                IDMClientCallback callback = mClientCallback;
                IDMService service = mFoundServices.get(serviceProto.getServiceId());
                if (service != null) {
                    service.update(serviceProto);
                    if (callback != null) {
                        callback.onServiceUpdated(service);
                    }
                    return;
                }
                // The factory gives null for types it does not serve; those are not reported.
                service = mServiceFactory.createIdmService(IDMClient.this, serviceProto);
                if (service == null) {
                    return;
                }
                mFoundServices.put(service.getServiceId(), service);
                if (callback != null) {
                    callback.onServiceFound(service);
                }
            });
        }

        @Override
        public void onServiceLost(byte[] data) {
            IDMServiceProto.IDMService serviceProto = parse(data, IDMServiceProto.IDMService::parseFrom);
            if (serviceProto == null) {
                return;
            }
            handler.post(() -> {
                IDMService service = mFoundServices.remove(serviceProto.getServiceId());
                IDMClientCallback callback = mClientCallback;
                if (service != null && callback != null) {
                    callback.onServiceLost(service);
                }
            });
        }

        @Override
        public void onConnectServiceStatus(byte[] data) {
            IPCParam.OnConnectServiceRequest ipcStatus = parse(data, IPCParam.OnConnectServiceRequest::parseFrom);
            if (ipcStatus == null) {
                return;
            }
            IDMServiceProto.IDMConnectServiceRequest statusProto = ipcStatus.getIdmConnectServiceRequest();
            String serviceId = statusProto.getServiceId();
            int status = statusProto.getStatus();
            ConnParam connParam = ConnParam.buildFromProto(statusProto.getConnParam());
            handler.post(() -> {
                // As on the server side, the connection is recorded before the app hears of it.
                if (status == ResponseCode.ConnectCode.CONN_STAT_CONNECTED.getCode()) {
                    addConnection(getClientId(), serviceId, connParam.getConnLevel());
                }
                if (status == ResponseCode.ConnectCode.CONN_STAT_DISCONNECT.getCode()) {
                    removeConnection(getClientId(), serviceId, connParam.getConnLevel());
                }
                IDMClientCallback callback = mClientCallback;
                boolean handled = callback != null && callback.onServiceConnectStatus(status, serviceId,
                        EndPoint.buildFromProto(statusProto.getEndpoint()), connParam);
                if (!handled && status == ResponseCode.ConnectCode.CONN_STAT_TO_BE_CONFIRM.getCode()) {
                    acceptConnection(serviceId);
                }
            });
        }

        @Override
        public void onResponse(byte[] data) {
            IPCParam.Response ipcResponse = parse(data, IPCParam.Response::parseFrom);
            if (ipcResponse == null) {
                return;
            }
            IDMServiceProto.IDMResponse responseProto = ipcResponse.getIdmResponse();
            RequestCall<?> call = mRequestCalls.remove(responseProto.getRequestId());
            if (call == null) {
                LogUtil.e(TAG, "Id[" + getClientId() + "]: onResponse: no request for requestId["
                        + responseProto.getRequestId() + "]");
                return;
            }
            call.complete(responseProto);
        }

        @Override
        public void onEvent(byte[] data) {
            IPCParam.Event ipcEvent = parse(data, IPCParam.Event::parseFrom);
            if (ipcEvent == null) {
                return;
            }
            IDMServiceProto.IDMEvent eventProto = ipcEvent.getIdmEvent();
            IDMService.Event<?> event = mEventCallbacks.get(eventProto.getServiceId() + "/" + eventProto.getEid());
            if (event == null) {
                LogUtil.e(TAG, "Id[" + getClientId() + "]: onEvent: not subscribed to " + eventProto.getServiceId()
                        + "/" + eventProto.getEid());
                return;
            }
            handler.post(() -> onEvent(event, eventProto));
        }

        private void onEvent(IDMService.Event<?> event, IDMServiceProto.IDMEvent eventProto) {
            int code = ResponseCode.EventCode.EVENT_SUCCESS.getCode();
            byte[] reply = null;
            try {
                reply = event.onEvent(eventProto.getEvent().toByteArray());
            } catch (RmiException e) {
                LogUtil.e(TAG, e.getMessage(), e);
                code = e.getCode();
            }
            // Only an event sent to this client with a requestId waits for a reply.
            if (eventProto.getRequestId().isEmpty() || !serviceAvailable()) {
                return;
            }
            IDMServiceProto.IDMEventResponse response = IDMServiceProto.IDMEventResponse.newBuilder()
                    .setClientId(getClientId())
                    .setRequestId(eventProto.getRequestId())
                    .setCode(code)
                    .setResponse(ByteString.copyFrom(reply == null ? new byte[0] : reply))
                    .build();
            try {
                getIMiConnect().notifyEventResponse(getClientId(),
                        IPCParam.OnNotifyEventResponse.newBuilder().setEventResponse(response).build().toByteArray());
            } catch (RemoteException e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }
    };

    public IDMClient(@NonNull Context cxt, @NonNull String clientId, @NonNull IIDMServiceFactory serviceFactory,
                     @NonNull IDMProcessCallback processCallback) {
        super(cxt.getApplicationContext(), clientId, processCallback);
        mServiceFactory = serviceFactory;
    }

    public IDMClient(@NonNull Context cxt, @NonNull String clientId, @NonNull IIDMServiceFactory serviceFactory,
                     @NonNull IDMProcessCallback processCallback, @NonNull final Looper mainLooper) {
        super(cxt.getApplicationContext(), clientId, processCallback, mainLooper);
        mServiceFactory = serviceFactory;
    }

    /**
     * Returns -1 when MiConnect is unavailable or has no client registration; the callback is kept
     * either way.
     */
    public int registerIDM(@NonNull IDMClientCallback callback) {
        LogUtil.d(TAG, "Id[" + getClientId() + "]: registerIDM");
        mClientCallback = callback;
        if (!serviceAvailable()) {
            return -1;
        }
        IPCParam.RegisterIDMServer registerIDM = IPCParam.RegisterIDMServer.newBuilder()
                .setSdkVersion(3001370)
                .build();
        try {
            return getIMiConnect().registerProc(getClientId(), registerIDM.toByteArray(), mInnerCallback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return -1;
        }
    }

    public void startDiscovery(@NonNull ServiceFilter filter, int discType) {
        LogUtil.d(TAG, "Id[" + getClientId() + "]: startDiscovery: types" + filter.types + " discType[" + discType + "]");
        if (serviceAvailable()) {
            try {
                getIMiConnect().startDiscovery(getClientId(), filter.types.toArray(new String[0]), discType);
            } catch (RemoteException e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }
    }

    public void stopDiscovery() {
        LogUtil.d(TAG, "Id[" + getClientId() + "]: stopDiscovery");
        if (serviceAvailable()) {
            try {
                getIMiConnect().stopDiscovery(getClientId());
            } catch (RemoteException e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }
    }

    public int connectService(@NonNull CSParamBuilder builder) {
        LogUtil.d(TAG, "Id[" + getClientId() + "]: connectService: " + builder);
        if (!serviceAvailable()) {
            return -1;
        }
        IDMServiceProto.IDMConnectServiceRequest request = IDMServiceProto.IDMConnectServiceRequest.newBuilder()
                .setServiceId(builder.serviceProto.getServiceId())
                .setClientId(getClientId())
                .setConnParam(IDMServiceProto.ConnParam.newBuilder()
                        .setConnLevel(builder.connLevel)
                        .setLinkRole(builder.linkRole)
                        .build())
                .build();
        try {
            return getIMiConnect().connectService(getClientId(),
                    IPCParam.OnConnectServiceRequest.newBuilder().setIdmConnectServiceRequest(request).build().toByteArray());
        } catch (RemoteException e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return -1;
        }
    }

    public void disconnectService(String serviceId, int connLevel) {
        LogUtil.d(TAG, "Id[" + getClientId() + "]: disconnectService: serviceId[" + serviceId + "] connLevel[" + connLevel + "]");
        sendConnectStatus(ResponseCode.ConnectCode.CONN_STAT_DISCONNECT, serviceId, connLevel);
    }

    public void acceptConnection(String serviceId) {
        LogUtil.d(TAG, "Id[" + getClientId() + "]: acceptConnection: serviceId[" + serviceId + "]");
        sendConnectStatus(ResponseCode.ConnectCode.CONN_STAT_CONNECTED, serviceId, 0);
    }

    public void rejectConnection(String serviceId) {
        LogUtil.d(TAG, "Id[" + getClientId() + "]: rejectConnection: serviceId[" + serviceId + "]");
        sendConnectStatus(ResponseCode.ConnectCode.CONN_STAT_LOCAL_REJECTED, serviceId, 0);
    }

    public void receivedOutOfBandInfo(String oobInfo, String serviceType) {
        LogUtil.d(TAG, "Id[" + getClientId() + "]: receivedOutOfBandInfo: serviceType[" + serviceType + "]");
        if (serviceAvailable()) {
            try {
                getIMiConnect().receivedOutOfBandInfo(getClientId(), oobInfo, serviceType);
            } catch (RemoteException e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Always returns a future; a failure fails it instead of throwing.
     */
    public <T> CallFuture<T> request(@NonNull IDMService.Action<T> action) {
        LogUtil.d(TAG, "Id[" + getClientId() + "]: request: serviceId[" + action.getServiceId() + "] aid[" + action.getAid() + "]");
        if (!serviceAvailable()) {
            return CallFuture.failed(ResponseCode.MiConnectCode.MI_CONNECT_DISCONNECTED.createException());
        }
        String requestId = getNextRequestId();
        IDMServiceProto.IDMRequest requestProto = IDMServiceProto.IDMRequest.newBuilder()
                .setClientId(getClientId())
                .setServiceId(action.getServiceId())
                .setRequestId(requestId)
                .setAid(action.getAid())
                .setRequest(ByteString.copyFrom(action.toBytes()))
                .build();
        RequestCall<T> call = new RequestCall<>(action);
        // Stored before the IPC so that a response arriving at once finds it.
        mRequestCalls.put(requestId, call);
        int ret = -1;
        try {
            ret = getIMiConnect().request(getClientId(),
                    IPCParam.OnRequest.newBuilder().setIdmRequest(requestProto).build().toByteArray());
        } catch (RemoteException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        // A request MiConnect could not hand to the service gets no response.
        if (ret < 0) {
            mRequestCalls.remove(requestId);
            call.future.setFailed(ResponseCode.RequestCode.ERR_SERVICE_NOT_FOUND.createException());
        }
        return call.future;
    }

    /**
     * enable true subscribes the event, false unsubscribes it.
     */
    public <T> void setEventCallback(@NonNull IDMService.Event<T> event, boolean enable) {
        String key = event.getServiceId() + "/" + event.getEid();
        if (enable) {
            mEventCallbacks.put(key, event);
        } else {
            mEventCallbacks.remove(key);
        }
        if (!serviceAvailable()) {
            return;
        }
        IDMServiceProto.IDMEvent subscription = IDMServiceProto.IDMEvent.newBuilder()
                .setClientId(getClientId())
                .setServiceId(event.getServiceId())
                .setEid(event.getEid())
                .setEnable(enable)
                .build();
        try {
            getIMiConnect().setEventCallback(getClientId(),
                    IPCParam.OnSubscribeEventRequest.newBuilder().setSubsEventRequest(subscription).build().toByteArray());
        } catch (RemoteException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void doDestroy() {
        LogUtil.d(TAG, "Id[" + getClientId() + "]: doDestroy");
        if (serviceAvailable()) {
            try {
                getIMiConnect().unregisterProc(getClientId());
            } catch (RemoteException e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }
        mEventCallbacks.clear();
        mFoundServices.clear();
        for (String requestId : mRequestCalls.keySet()) {
            RequestCall<?> call = mRequestCalls.remove(requestId);
            if (call != null) {
                call.future.setFailed(ResponseCode.MiConnectCode.MI_CONNECT_DISCONNECTED.createException());
            }
        }
        mRequestCalls.clear();
        mClientCallback = null;
        super.doDestroy();
    }

    private void sendConnectStatus(ResponseCode.ConnectCode status, String serviceId, int connLevel) {
        if (!serviceAvailable()) {
            return;
        }
        IDMServiceProto.IDMConnectServiceResponse response = IDMServiceProto.IDMConnectServiceResponse.newBuilder()
                .setStatus(status.getCode())
                .setClientId(getClientId())
                .setServiceId(serviceId)
                .setConnLevel(connLevel)
                .build();
        try {
            getIMiConnect().connectServiceStatusResponse(getClientId(),
                    IPCParam.ConnectServiceResponse.newBuilder().setIdmConnectServiceResponse(response).build().toByteArray());
        } catch (RemoteException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    private interface Parser<T> {
        T parseFrom(byte[] data) throws InvalidProtocolBufferException;
    }

    /**
     * Null or unparsable payloads are dropped with a log.
     */
    private <T> T parse(byte[] data, Parser<T> parser) {
        if (data == null) {
            LogUtil.e(TAG, "Id[" + getClientId() + "]: callback payload is null");
            return null;
        }
        try {
            return parser.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * A request waiting for its response: the action parses the reply into the future's value.
     */
    private static class RequestCall<T> {
        final IDMService.Action<T> action;
        final CallFuture<T> future = new CallFuture<>();

        RequestCall(IDMService.Action<T> action) {
            this.action = action;
        }

        void complete(IDMServiceProto.IDMResponse response) {
            if (response.getCode() != ResponseCode.RequestCode.REQUEST_SUCCEED.getCode()) {
                future.setFailed(new RequestException(response.getCode(), response.getMsg()));
                return;
            }
            try {
                future.setDone(action.parseResponse(response.getResponse().toByteArray()));
            } catch (RmiException e) {
                future.setFailed(e);
            }
        }
    }

    /**
     * Reports services and connections to the app. Every method has a default that does nothing.
     */
    public abstract static class IDMClientCallback {

        /**
         * Returns false by default; true tells that the app handles the status itself.
         */
        protected boolean onServiceConnectStatus(int status, String serviceId, EndPoint endpoint, ConnParam connParam) {
            return false;
        }

        protected void onServiceFound(IDMService service) {
        }

        protected void onServiceLost(IDMService service) {
        }

        protected void onServiceUpdated(IDMService service) {
        }
    }

    /**
     * The service types a discovery looks for.
     */
    public static final class ServiceFilter {
        final List<String> types = new ArrayList<>();

        public ServiceFilter addType(String type) {
            types.add(type);
            return this;
        }
    }

    /**
     * {@link #connectService(CSParamBuilder)} 时的参数构造器。
     */
    public static final class CSParamBuilder {
        IDMServiceProto.IDMService serviceProto;
        int connLevel;
        int linkRole;
        byte[] privateData = new byte[] {};

        public CSParamBuilder(@NonNull IDMServiceProto.IDMService serviceProto) {
            Objects.requireNonNull(serviceProto);
            this.serviceProto = serviceProto;
        }

        public CSParamBuilder connLevel(int connLevel) {
            this.connLevel = connLevel;
            return this;
        }

        public CSParamBuilder linkRole(int linkRole) {
            this.linkRole = linkRole;
            return this;
        }

        public CSParamBuilder privateData(@NonNull byte[] privateData) {
            this.privateData = privateData;
            return this;
        }

        @NonNull
        @Override
        public String toString() {
            return "CSParamBuilder{" + "\nservice[" + serviceProto.getServiceId() + "]" +
                    "\nconnLevel[" + connLevel + "]" +
                    "\nlinkRole[" + linkRole + "]" +
                    "\nprivateData(len)[" + privateData.length + "]}";
        }
    }
}
