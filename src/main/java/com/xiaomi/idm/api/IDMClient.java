package com.xiaomi.idm.api;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.xiaomi.idm.api.proto.IDMServiceProto;
import com.xiaomi.idm.bean.ConnParam;
import com.xiaomi.idm.bean.EndPoint;
import com.xiaomi.idm.constant.ResponseCode;
import com.xiaomi.idm.task.CallFuture;
import com.xiaomi.idm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client side of IDM, beside IDMServer: it finds services, connects to them, calls their actions
 * and subscribes to their events. Services are built through the factory given at construction.
 * <p>
 * The MiConnect binder (IMiConnect) holds no client call yet (client registration, discovery,
 * connect, request, subscribe), so every call that needs one answers as IDMServer does when
 * MiConnect is unavailable: -1, or a future failed with MI_CONNECT_DISCONNECTED.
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
        return noClientCall("registerIDM");
    }

    public void startDiscovery(@NonNull ServiceFilter filter, int discType) {
        LogUtil.d(TAG, "Id[" + getClientId() + "]: startDiscovery: types" + filter.types + " discType[" + discType + "]");
        if (serviceAvailable()) {
            noClientCall("startDiscovery");
        }
    }

    public void stopDiscovery() {
        LogUtil.d(TAG, "Id[" + getClientId() + "]: stopDiscovery");
        if (serviceAvailable()) {
            noClientCall("stopDiscovery");
        }
    }

    public int connectService(@NonNull CSParamBuilder builder) {
        LogUtil.d(TAG, "Id[" + getClientId() + "]: connectService: " + builder);
        if (!serviceAvailable()) {
            return -1;
        }
        return noClientCall("connectService");
    }

    public void disconnectService(String serviceId, int connLevel) {
        LogUtil.d(TAG, "Id[" + getClientId() + "]: disconnectService: serviceId[" + serviceId + "] connLevel[" + connLevel + "]");
        if (serviceAvailable()) {
            noClientCall("disconnectService");
        }
    }

    public void acceptConnection(String serviceId) {
        LogUtil.d(TAG, "Id[" + getClientId() + "]: acceptConnection: serviceId[" + serviceId + "]");
        if (serviceAvailable()) {
            noClientCall("acceptConnection");
        }
    }

    public void rejectConnection(String serviceId) {
        LogUtil.d(TAG, "Id[" + getClientId() + "]: rejectConnection: serviceId[" + serviceId + "]");
        if (serviceAvailable()) {
            noClientCall("rejectConnection");
        }
    }

    public void receivedOutOfBandInfo(String oobInfo, String serviceType) {
        LogUtil.d(TAG, "Id[" + getClientId() + "]: receivedOutOfBandInfo: serviceType[" + serviceType + "]");
        if (serviceAvailable()) {
            noClientCall("receivedOutOfBandInfo");
        }
    }

    /**
     * Always returns a future; a failure fails it instead of throwing.
     */
    public <T> CallFuture<T> request(@NonNull IDMService.Action<T> action) {
        LogUtil.d(TAG, "Id[" + getClientId() + "]: request: serviceId[" + action.getServiceId() + "] aid[" + action.getAid() + "]");
        if (serviceAvailable()) {
            noClientCall("request");
        }
        return CallFuture.failed(ResponseCode.MiConnectCode.MI_CONNECT_DISCONNECTED.createException());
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
        if (serviceAvailable()) {
            noClientCall("setEventCallback");
        }
    }

    @Override
    protected void doDestroy() {
        LogUtil.d(TAG, "Id[" + getClientId() + "]: doDestroy");
        mEventCallbacks.clear();
        mClientCallback = null;
        super.doDestroy();
    }

    private int noClientCall(String call) {
        LogUtil.e(TAG, "Id[" + getClientId() + "]: " + call + ": MiConnect holds no client call");
        return -1;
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
