/*
 * Base class for a service that can be described as a protobuf message, answers requests and
 * reports events to its subscribers. A subclass implements request, and setEventCallback installs
 * the receiver that notifyEvent forwards events to. The proto constructor, getIDMServiceProto and
 * update convert the id, name, type, super type, app data and endpoint to and from the IDMService
 * message. The on... hooks only log by default, while Property, Event and Action bind a numeric id
 * to the owning service for subclasses to implement.
 */
package com.xiaomi.idm.api;

import androidx.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.xiaomi.idm.api.proto.IDMServiceProto;
import com.xiaomi.idm.bean.ClientInfo;
import com.xiaomi.idm.bean.ConnParam;
import com.xiaomi.idm.bean.EndPoint;
import com.xiaomi.idm.bean.RpcChannelStatus;
import com.xiaomi.idm.constant.ResponseCode;
import com.xiaomi.idm.exception.EventException;
import com.xiaomi.idm.exception.RmiException;
import com.xiaomi.idm.task.CallFuture;
import com.xiaomi.idm.util.LogUtil;

import java.util.UUID;

public abstract class IDMService implements IIDMService {
    private static final String TAG = "IDMService";
    /**
     * Service type strings usable as the serviceType constructor argument.
     */
    public static final String TYPE_IPC = "urn:aiot-spec-v3:service:ip-camera:00000001:1";
    public static final String TYPE_LIGHT = "urn:aiot-spec-v3:service:light:00000001:1";
    public static final String TYPE_MOTIONSENSOR = "urn:aiot-spec-v3:service:motionsensor:00000001:1";
    public static final String TYPE_IOT = "urn:aiot-spec-v3:service:iot-local-control:00000001:1";
    public static final String TYPE_HANDOFF = "urn:aiot-spec-v3:service:handoff:00000001:1";
    public static final String TYPE_INPUT = "urn:aiot-spec-v3:service:input:00000001:1";

    /**
     * Receives each event passed to notifyEvent together with the target client id and the
     * unsubscribe flag, and returns a future for the result.
     */
    public interface IDMEventCallback {
        <T> CallFuture<T> onNotifyEvent(Event<T> event, String clientId, boolean unsubscribe) throws EventException;
    }

    /**
     * Null until setEventCallback is called; notifyEvent throws while it is null.
     */
    protected IDMEventCallback mEventCallback;
    private String mServiceId;
    private String mServiceName;
    private final String mServiceType;
    private String mSuperType;
    private byte[] mAppData;
    private EndPoint mEndpoint;
    /**
     * Per-thread slot: a value set on one thread is seen only by getCallingClient on that same
     * thread and stays there until it is replaced.
     */
    private static final ThreadLocal<ClientInfo> sCallingClientInfo = new ThreadLocal<>();

    public static ClientInfo getCallingClient() {
        return sCallingClientInfo.get();
    }
    public static void setCallingClient(ClientInfo clientInfo) {
        sCallingClientInfo.set(clientInfo);
    }


    /**
     * A null or empty id is replaced by a random UUID string, so the id is never empty; name and
     * type are stored as given.
     */
    protected IDMService(String serviceId, String serviceName, String serviceType) {
        if (serviceId == null || serviceId.isEmpty()) {
            this.mServiceId = "" + UUID.randomUUID();
        } else {
            this.mServiceId = serviceId;
        }
        this.mServiceName = serviceName;
        this.mServiceType = serviceType;
    }

    /**
     * After the basic fields, copies the super type, app data and endpoint from the message; an
     * empty id in the message yields a fresh random id.
     */
    protected IDMService(IDMServiceProto.IDMService service) {
        this(service.getServiceId(), service.getName(), service.getType());
        this.mSuperType = service.getSuperType();
        this.mAppData = service.getAppData().toByteArray();
        this.mEndpoint = EndPoint.buildFromProto(service.getEndpoint());
    }

    /**
     * Super type and app data go through their getters so that unset values become an empty string
     * and an empty array, since protobuf setters reject null. The endpoint is set only when
     * present. ByteString.copyFrom copies the app data, so later edits to the array do not change
     * the message.
     */
    public IDMServiceProto.IDMService getIDMServiceProto() {
        IDMServiceProto.IDMService.Builder builder = IDMServiceProto.IDMService.newBuilder()
                .setServiceId(mServiceId)
                .setName(mServiceName)
                .setType(mServiceType)
                .setSuperType(getUseSuper())
                .setAppData(ByteString.copyFrom(getAppData()));
        if (mEndpoint != null) {
            builder.setEndpoint(mEndpoint.toProto());
        }
        return builder.build();
    }

    public abstract IDMServiceProto.IDMResponse request(IDMServiceProto.IDMRequest request);

    @Override
    public String getServiceId() {
        return mServiceId;
    }

    @Deprecated
    public String getUUID() {
        return mServiceId;
    }

    @Override
    public String getType() {
        return mServiceType;
    }

    @Override
    public String getName() {
        return mServiceName;
    }

    /**
     * Returns an empty string instead of null when no super type was set.
     */
    public String getUseSuper() {
        if (mSuperType == null) {
            return "";
        }
        return mSuperType;
    }

    @Override
    public byte[] getAppData() {
        // Returns the stored array itself, not a copy, or a new empty array when none is set.
        return mAppData == null ? new byte[0] : mAppData;
    }

    @Override
    public EndPoint getEndpoint() {
        return mEndpoint;
    }

    public byte[] toByteArray() {
        return getIDMServiceProto().toByteArray();
    }

    /**
     * Applies a message only when both its id and its type equal this service's. In that case the
     * name and app data are replaced, and the endpoint is updated in place or built if absent. The
     * super type is left unchanged. On a mismatch nothing changes and an error is logged.
     */
    public void update(IDMServiceProto.IDMService proto) {
        String serviceId = proto.getServiceId();
        String serviceType = proto.getType();
        if (mServiceId.equals(serviceId) && mServiceType.equals(serviceType)) {
            this.mServiceName = proto.getName();
            this.mAppData = proto.getAppData().toByteArray();
            if (mEndpoint != null) {
                mEndpoint.updateFromProto(proto.getEndpoint());
            } else {
                mEndpoint = EndPoint.buildFromProto(proto.getEndpoint());
            }
        } else {
            LogUtil.e(TAG, "Id[" + mServiceId + "]: update: failed, proto's ServiceId[" + serviceId
                    + "] or type[" + serviceType + "] does not match current serviceId[" + mServiceId
                    + "] or type[" + mServiceType + "]");
        }
    }

    /**
     * Reads the field once into a local, so the null check and the call use the same callback even
     * if the field is reassigned in between.
     */
    protected <T> CallFuture<T> notifyEvent(Event<T> event, String clientId, boolean unsubscribe) throws EventException {
        IDMEventCallback cb = mEventCallback;
        if (cb != null) {
            return cb.onNotifyEvent(event, clientId, unsubscribe);
        } else {
            throw new EventException(ResponseCode.EventCode.EVENT_ERR_EVENT_CALLBACK_NOT_SET_YET);
        }
    }

    /**
     * Binds a property id to its owning service; subclasses read the value as bytes or as T and
     * apply writes, returning a status code.
     */
    public abstract static class Property<T> {
        protected IDMService service;
        protected int propertyId;

        public int getPropertyId() {
            return propertyId;
        }

        public String getServiceId() {
            // getUUID returns the same id as getServiceId.
            return service.getUUID();
        }

        public abstract byte[] readPropertyBytes();

        public abstract T readProperty();

        public abstract ResponseCode.PropertyStatusCode writeProperty(byte[] values);

        public Property(IDMService service, int propertyId) {
            this.service = service;
            this.propertyId = propertyId;
        }
    }

    /**
     * Binds an event id to its owning service; subclasses serialise the event, parse response
     * bytes into T and handle incoming parameters in onEvent.
     */
    public abstract static class Event<T> {
        private final IDMService mService;
        private final int mEid;
        /**
         * Stays 0 until setClassType is called.
         */
        protected int classType = 0;

        public Event(IDMService service, int eid) {
            this.mService = service;
            this.mEid = eid;
        }

        public String getServiceId() {
            return mService.getServiceId();
        }

        public int getEid() {
            return mEid;
        }

        public abstract byte[] toBytes();

        public abstract T parseResponse(byte[] resp) throws RmiException;

        protected abstract byte[] onEvent(byte[] params) throws RmiException;

        @Override
        public String toString() {
            return "eventClass[" + getClass().getName() + "]" + " serviceId[" + getServiceId() + "] eid[" + getEid() + "]";
        }

        public int getClassType() {
            return classType;
        }

        public void setClassType(int classType) {
            this.classType = classType;
        }
    }

    /**
     * Binds an action id to its owning service; subclasses serialise the call, run it in invoke
     * and parse the result bytes into T.
     */
    public abstract static class Action<T> {
        protected int aid;
        protected int classType = 0;
        protected IDMService service;

        public Action(int aid, IDMService service) {
            this.aid = aid;
            this.service = service;
        }

        public int getAid() {
            return aid;
        }

        public int getClassType() {
            return this.classType;
        }

        public String getServiceId() {
            return this.service.getServiceId();
        }

        public void setClassType(int classType) {
            this.classType = classType;
        }

        public abstract T parseResponse(byte[] resp) throws RmiException;

        public abstract byte[] toBytes();

        public abstract byte[] invoke();
    }

    /**
     * Same as the three-argument constructor, then stores the super type, which getUseSuper
     * reports as empty when it is null.
     */
    protected IDMService(String serviceId, String serviceName, String serviceType, String superType) {
        this(serviceId, serviceName, serviceType);
        mSuperType = superType;
    }

    public void setEventCallback(IDMEventCallback callback) {
        mEventCallback = callback;
    }

    /**
     * Replaces the id chosen at construction, including a generated random one.
     */
    void setServiceId(String serviceId) {
        mServiceId = serviceId;
    }

    /**
     * Stores the array without copying; passing null makes getAppData return an empty array.
     */
    public void setAppData(byte[] appData) {
        this.mAppData = appData;
    }

    public void onSubscriptionSucceed(String clientId, int eid) {
        LogUtil.v(TAG, "Id[" + getServiceId() + "]: onSubscriptionSucceed: \t"
                + "clientId[" + clientId + "]\t"
                + "eid[" + eid + "]");
    }

    /**
     * The default answer to subscribe and unsubscribe requests is the event-not-found code, so a
     * service that does not override this rejects every subscription. The log labels the
     * unsubscribe flag as enable.
     */
    public int onSubscribeEventStatus(String clientId, int eid, boolean unsubscribe) {
        LogUtil.v(TAG, "Id[" + getServiceId() + "]: onSubscribeEventStatus: \t"
                + "clientId[" + clientId + "]\t"
                + "eid[" + eid + "]\t"
                + "enable[" + unsubscribe + "]");
        return ResponseCode.SubsEventCode.SUBS_EVENT_ERR_EVENT_NOT_FOUND.getCode();
    }

    public void onBlockReceived(@NonNull String clientId, @NonNull byte[] request) {
        LogUtil.v(TAG, "Id[" + getServiceId() + "]: onBlockDataReceived: \t"
                + "clientId[" + clientId + "]\t"
                + "data(len)[" + request.length + "]");
    }

    public void onAdvertisingResult(@NonNull ResponseCode.AdvertisingCode status) {
        LogUtil.v(TAG, "Id[" + getServiceId() + "]: onAdvertisingResult: \t"
                + "status[" + status + "]");
    }

    public void onRpcChannelConnected(@NonNull RpcChannelStatus status) {
        LogUtil.v(TAG, "onRpcChannelConnected: No Impl");
    }

    public void onRpcChannelDisconnected(@NonNull RpcChannelStatus status) {
        LogUtil.v(TAG, "onRpcChannelDisconnected: No Impl");
    }

    /**
     * The default logs and returns false; subclasses return their own decision for the reported
     * connection status.
     */
    public boolean onServiceConnectStatus(int status,  @NonNull String clientId, @NonNull EndPoint endPoint, @NonNull ConnParam connParam){
        LogUtil.d(TAG, "onServiceConnectStatus request: default ");
        return false;
    }

    public void onAccountChanged(@NonNull ResponseCode.AccountChangedCode changedCode) {
        LogUtil.v(TAG, "Id[" + getServiceId() + "]: onAccountChanged: \t"
                + "changeType=" + changedCode.msg);
    }

    /**
     * Adds no members; its constructors only pass their arguments to the matching IDMService
     * constructors.
     */
    public abstract static class BuiltinService extends IDMService {

        protected BuiltinService(String serviceId, String serviceName, String serviceType) {
            super(serviceId, serviceName, serviceType);
        }

        protected BuiltinService(String serviceId, String serviceName, String serviceType, String useSuper) {
            super(serviceId, serviceName, serviceType, useSuper);
        }

        protected BuiltinService(IDMServiceProto.IDMService serviceProto) {
            super(serviceProto);
        }
    }
}
