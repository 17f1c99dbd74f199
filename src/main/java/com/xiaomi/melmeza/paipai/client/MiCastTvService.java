/*
 * Exposes a set of remote operations and one event between two devices over the IDM framework,
 * with one class serving both the calling and the serving side. On the serving side, request()
 * turns an incoming action id and payload into one of the Actions classes, whose invoke runs the
 * matching abstract method and serializes its result. On the calling side, Stub builds the same
 * Action classes from plain arguments and sends them through an IDMClient, and its blocking
 * methods wait on the returned future. The ActionInfo event goes the other way: Skeleton sends an
 * int to subscribed clients, and the Callback a Stub registered answers with an ActionResult. The
 * action and event ids act as the wire contract, so both sides must use the same numbers.
 */
package com.xiaomi.melmeza.paipai.client;

import MiCastTvService.proto.MiCastTvServiceProto;

import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.idm.api.IDMClient;
import com.xiaomi.idm.api.IDMService;
import com.xiaomi.idm.api.ResponseHelper;
import com.xiaomi.idm.api.proto.IDMServiceProto;
import com.xiaomi.idm.api.proto.RMIBasicDataType;
import com.xiaomi.idm.bean.ClientInfo;
import com.xiaomi.idm.constant.ResponseCode;
import com.xiaomi.idm.exception.EventException;
import com.xiaomi.idm.exception.RequestException;
import com.xiaomi.idm.exception.RmiException;
import com.xiaomi.idm.task.CallFuture;
import com.xiaomi.idm.util.LogUtil;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * IDM service of the MiCast TV side: actions sent to the TV and the ActionInfo event.
 */
public abstract class MiCastTvService extends IDMService.BuiltinService {

    /**
     * Log tag used by the service, every Action and Event inner class and Skeleton, so all their
     * error logs share one tag.
     */
    private static final String TAG = "MiCastTvService";

    /**
     * Type passed to the base class by the one- and two-argument constructors; the three-argument
     * constructors let a caller register under a different type.
     */
    public static final String SERVICE_TYPE = "urn:aiot-spec-v3:com.mi.idm:service:micast-tv:00017802:1.0";
    /**
     * Used only by the one-argument constructor; the others take the service id from the caller.
     */
    public static final String DEFAULT_SERVICE_ID = "1";

    /**
     * @param deviceId did
     */
    public MiCastTvService(String deviceId) {
        super(DEFAULT_SERVICE_ID, deviceId, SERVICE_TYPE);
    }

    /**
     * @param serviceId the id to specify the service
     * @param deviceId  did
     */
    public MiCastTvService(String serviceId, String deviceId) {
        super(serviceId, deviceId, SERVICE_TYPE);
    }

    /**
     * @param serviceId   the id to specify the service
     * @param deviceId    did
     * @param serviceType serviceType
     */
    public MiCastTvService(String serviceId, String deviceId, String serviceType) {
        super(serviceId, deviceId, serviceType);
    }

    /**
     * Wraps a service description the client already holds; only Stub calls this protected
     * constructor, to stand in for a service running on another device.
     */
    protected MiCastTvService(IDMServiceProto.IDMService idmService) {
        super(idmService);
    }

    /**
     * Serving-side entry point: reads the action id, picks the Actions class whose byte-array
     * constructor parses the payload, runs its invoke, and wraps the returned bytes in a response.
     * For example, aid 6 with a serialized Play message makes Actions.Play, whose invoke calls
     * play on this object and returns an empty array as the response body.
     */
    @Override
    public IDMServiceProto.IDMResponse request(IDMServiceProto.IDMRequest request) {
        final int aid = request.getAid();
        // The request field is turned back into raw bytes so each Action can parse them as its own
        // message type.
        final byte[] requestDataBytes = request.getRequest().toByteArray();

        if (requestDataBytes == null) {
            LogUtil.e(TAG, "requestDataBytes is null");
            return null;
        }

        // Stays null for an unknown id and when parsing throws; both cases end in the not-found
        // response below.
        IDMService.Action action = null;

        try {
            switch (aid) {
                case Actions.AID_SYNCINFO:
                    action = new Actions.SyncInfo(this, requestDataBytes);
                    break;
                case Actions.AID_SHOWTOAST:
                    action = new Actions.ShowToast(this, requestDataBytes);
                    break;
                case Actions.AID_TRACK:
                    action = new Actions.Track(this, requestDataBytes);
                    break;
                case Actions.AID_CHECKUPDATE:
                    // CheckUpdate has no request message, so for this id the payload is not parsed
                    // at all.
                    action = new Actions.CheckUpdate(this);
                    break;
                case Actions.AID_REQUESTFILE:
                    action = new Actions.RequestFile(this, requestDataBytes);
                    break;
                case Actions.AID_PLAY:
                    action = new Actions.Play(this, requestDataBytes);
                    break;
                case Actions.AID_SYNCACTIONRESULT:
                    action = new Actions.SyncActionResult(this, requestDataBytes);
                    break;
                case Actions.AID_CONFIGNETWORK:
                    action = new Actions.ConfigNetwork(this, requestDataBytes);
                    break;
                // Any other id, such as 9, leaves action null.
                default:
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            // A malformed payload is only logged here; action stays null, so the caller gets
            // ERR_ACTION_NOT_FOUND rather than a parse-specific code.
            LogUtil.e(TAG, e.getMessage(), e);
        }

        if (action == null) {
            // No response body is attached to the error response.
            return ResponseHelper.buildResponse(ResponseCode.RequestCode.ERR_ACTION_NOT_FOUND, request, null);
        }

        // An RmiException thrown by the implementation is logged inside invoke and turned into an
        // empty payload instead of propagating, so this line builds a response from whatever bytes
        // invoke returns.
        return ResponseHelper.buildResponse(request, action.invoke());
    }

    /**
     * @param paipaiClientInfo client info
     * @return server info
     */
    public abstract MiCastTvServiceProto.PaipaiServerInfo syncInfo(MiCastTvServiceProto.PaipaiClientInfo paipaiClientInfo) throws RmiException;

    /**
     * @param toastInfo toast to show
     */
    public abstract void showToast(MiCastTvServiceProto.ToastInfo toastInfo) throws RmiException;

    /**
     * @param trackInfoList track data
     * @return track result
     */
    public abstract boolean track(List<MiCastTvServiceProto.TrackInfo> trackInfoList) throws RmiException;

    /**
     * @return update info
     */
    public abstract MiCastTvServiceProto.UpdateInfo checkUpdate() throws RmiException;

    /**
     * @param fileInfo file to request
     */
    public abstract void requestFile(MiCastTvServiceProto.FileInfo fileInfo) throws RmiException;

    /**
     * @param playInfo play info
     */
    public abstract void play(MiCastTvServiceProto.PlayInfo playInfo) throws RmiException;

    /**
     * @param actionResult action result to sync
     */
    public abstract void syncActionResult(MiCastTvServiceProto.ActionResult actionResult) throws RmiException;

    /**
     * @param networkInfo network config
     */
    public abstract void configNetwork(MiCastTvServiceProto.NetworkInfo networkInfo) throws RmiException;

    /**
     * action classes of MiCastTvService
     */
    public static class Actions {
        /**
         * Action ids: request() switches on them and each Action passes its own to the base
         * constructor, so both ends must agree on every number.
         */
        public static final int AID_SYNCINFO = 1;
        public static final int AID_SHOWTOAST = 2;
        public static final int AID_TRACK = 3;
        public static final int AID_CHECKUPDATE = 4;
        public static final int AID_REQUESTFILE = 5;
        public static final int AID_PLAY = 6;
        public static final int AID_SYNCACTIONRESULT = 7;
        public static final int AID_CONFIGNETWORK = 8;

        /**
         * Carries client info out and server info back. The message constructor is used by Stub to
         * build the outgoing request, the byte constructor by request() to parse it on the serving
         * side, invoke runs the call there, and parseResponse decodes the reply for the caller.
         */
        public static class SyncInfo extends IDMService.Action<MiCastTvServiceProto.PaipaiServerInfo> {

            /**
             * Request message; toBytes serializes exactly this object.
             */
            MiCastTvServiceProto.SyncInfo action;

            SyncInfo(MiCastTvService service, MiCastTvServiceProto.PaipaiClientInfo paipaiClientInfo) {
                super(AID_SYNCINFO, service);
                // Builds the request from the caller's client info so toBytes has something to
                // send.
                this.action = MiCastTvServiceProto.SyncInfo.newBuilder().setPaipaiClientInfo(paipaiClientInfo).build();
            }

            SyncInfo(MiCastTvService service, byte[] requestBytes) throws InvalidProtocolBufferException {
                super(AID_SYNCINFO, service);
                // parseFrom throws InvalidProtocolBufferException on malformed bytes; the
                // exception reaches request(), which then answers not-found.
                this.action = MiCastTvServiceProto.SyncInfo.parseFrom(requestBytes);
            }

            @Override
            public MiCastTvServiceProto.PaipaiServerInfo parseResponse(byte[] responseBytes) throws RmiException {
                try {
                    // Decodes the bytes produced by invoke on the serving side; an empty reply
                    // parses to the default PaipaiServerInfo, because protobuf reads zero bytes as
                    // a message with every field unset.
                    return MiCastTvServiceProto.PaipaiServerInfo.parseFrom(responseBytes);
                } catch (InvalidProtocolBufferException e) {
                    // A malformed reply reaches the caller as a RequestException with
                    // ERR_RESPONSE_PARSE_IN_ACTION instead of the protobuf exception.
                    throw new RequestException(ResponseCode.RequestCode.ERR_RESPONSE_PARSE_IN_ACTION);
                }
            }

            @Override
            public byte[] invoke() {
                // Remains null when syncInfo throws, so a thrown RmiException and a null return
                // both produce the same empty payload.
                MiCastTvServiceProto.PaipaiServerInfo response = null;
                try {
                    // The cast is needed because the base Action keeps the service under a wider
                    // type; every constructor here takes a MiCastTvService, so it holds.
                    response = ((MiCastTvService) service).syncInfo(action.getPaipaiClientInfo());
                } catch (RmiException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
                return response == null ? new byte[0] : response.toByteArray();
            }

            @Override
            public byte[] toBytes() {
                return action == null ? new byte[0] : action.toByteArray();
            }
        }

        /**
         * Has no result: parseResponse ignores the reply bytes, and invoke calls showToast and
         * returns an empty array.
         */
        public static class ShowToast extends IDMService.Action<Void> {

            MiCastTvServiceProto.ShowToast action;

            ShowToast(MiCastTvService service, MiCastTvServiceProto.ToastInfo toastInfo) {
                super(AID_SHOWTOAST, service);
                this.action = MiCastTvServiceProto.ShowToast.newBuilder().setToastInfo(toastInfo).build();
            }

            ShowToast(MiCastTvService service, byte[] requestBytes) throws InvalidProtocolBufferException {
                super(AID_SHOWTOAST, service);
                this.action = MiCastTvServiceProto.ShowToast.parseFrom(requestBytes);
            }

            @Override
            public Void parseResponse(byte[] responseBytes) throws RmiException {
                // A Void result can only be null, so the reply bytes are not read.
                return null;
            }

            @Override
            public byte[] invoke() {
                // Prepared empty reply; showToast returns nothing, so this array is returned
                // whether the call succeeds or its RmiException is logged.
                byte[] response = new byte[0];
                try {
                    ((MiCastTvService) service).showToast(action.getToastInfo());
                } catch (RmiException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
                return response;
            }

            @Override
            public byte[] toBytes() {
                return action == null ? new byte[0] : action.toByteArray();
            }
        }

        /**
         * The boolean result travels wrapped in an RMIBasicDataType.Boolean message, because
         * protobuf has no top-level encoding for a bare boolean.
         */
        public static class Track extends IDMService.Action<Boolean> {

            MiCastTvServiceProto.Track action;

            Track(MiCastTvService service, List<MiCastTvServiceProto.TrackInfo> trackInfoList) {
                super(AID_TRACK, service);
                // addAllTrackInfo copies the list into the repeated field; an empty list yields a
                // message with no entries, and by protobuf builder rules a null list or element
                // throws NullPointerException here.
                this.action = MiCastTvServiceProto.Track.newBuilder().addAllTrackInfo(trackInfoList).build();
            }

            Track(MiCastTvService service, byte[] requestBytes) throws InvalidProtocolBufferException {
                super(AID_TRACK, service);
                this.action = MiCastTvServiceProto.Track.parseFrom(requestBytes);
            }

            @Override
            public Boolean parseResponse(byte[] responseBytes) throws RmiException {
                try {
                    // getV reads the wrapped flag; an empty reply, which is what invoke sends
                    // after a failed track call, parses to the default false.
                    return RMIBasicDataType.Boolean.parseFrom(responseBytes).getV();
                } catch (InvalidProtocolBufferException e) {
                    throw new RequestException(ResponseCode.RequestCode.ERR_RESPONSE_PARSE_IN_ACTION);
                }
            }

            @Override
            public byte[] invoke() {
                RMIBasicDataType.Boolean response = null;
                try {
                    // The implementation's answer is wrapped before serialization; for example
                    // true becomes a Boolean message with v set to true, which parseResponse turns
                    // back into true on the caller.
                    response = RMIBasicDataType.Boolean.newBuilder().setV(((MiCastTvService) service).track(action.getTrackInfoList())).build();
                } catch (RmiException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
                // response is null only when track threw, giving an empty payload that the caller
                // then reads as false.
                return response == null ? new byte[0] : response.toByteArray();
            }

            @Override
            public byte[] toBytes() {
                return action == null ? new byte[0] : action.toByteArray();
            }
        }

        /**
         * Takes no arguments, so there is no request message and only one constructor, shared by
         * request() and Stub.
         */
        public static class CheckUpdate extends IDMService.Action<MiCastTvServiceProto.UpdateInfo> {

            CheckUpdate(MiCastTvService service) {
                super(AID_CHECKUPDATE, service);
            }

            @Override
            public MiCastTvServiceProto.UpdateInfo parseResponse(byte[] responseBytes) throws RmiException {
                try {
                    // As with SyncInfo, an empty reply after a failed checkUpdate parses to a
                    // default UpdateInfo with every field unset.
                    return MiCastTvServiceProto.UpdateInfo.parseFrom(responseBytes);
                } catch (InvalidProtocolBufferException e) {
                    throw new RequestException(ResponseCode.RequestCode.ERR_RESPONSE_PARSE_IN_ACTION);
                }
            }

            @Override
            public byte[] invoke() {
                MiCastTvServiceProto.UpdateInfo response = null;
                try {
                    response = ((MiCastTvService) service).checkUpdate();
                } catch (RmiException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
                return response == null ? new byte[0] : response.toByteArray();
            }

            @Override
            public byte[] toBytes() {
                // Nothing to send: this action carries no payload, so the request body is an empty
                // array.
                return new byte[0];
            }
        }

        /**
         * Same shape as ShowToast: passes the FileInfo from the request to requestFile and replies
         * with no payload.
         */
        public static class RequestFile extends IDMService.Action<Void> {

            MiCastTvServiceProto.RequestFile action;

            RequestFile(MiCastTvService service, MiCastTvServiceProto.FileInfo fileInfo) {
                super(AID_REQUESTFILE, service);
                this.action = MiCastTvServiceProto.RequestFile.newBuilder().setFileInfo(fileInfo).build();
            }

            RequestFile(MiCastTvService service, byte[] requestBytes) throws InvalidProtocolBufferException {
                super(AID_REQUESTFILE, service);
                this.action = MiCastTvServiceProto.RequestFile.parseFrom(requestBytes);
            }

            @Override
            public Void parseResponse(byte[] responseBytes) throws RmiException {
                return null;
            }

            @Override
            public byte[] invoke() {
                byte[] response = new byte[0];
                try {
                    ((MiCastTvService) service).requestFile(action.getFileInfo());
                } catch (RmiException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
                return response;
            }

            @Override
            public byte[] toBytes() {
                return action == null ? new byte[0] : action.toByteArray();
            }
        }

        /**
         * Passes its PlayInfo in the message field named mirrorInfo; the builder call and
         * getMirrorInfo in invoke both use that field, so they change together.
         */
        public static class Play extends IDMService.Action<Void> {

            MiCastTvServiceProto.Play action;

            Play(MiCastTvService service, MiCastTvServiceProto.PlayInfo mirrorInfo) {
                super(AID_PLAY, service);
                this.action = MiCastTvServiceProto.Play.newBuilder().setMirrorInfo(mirrorInfo).build();
            }

            Play(MiCastTvService service, byte[] requestBytes) throws InvalidProtocolBufferException {
                super(AID_PLAY, service);
                this.action = MiCastTvServiceProto.Play.parseFrom(requestBytes);
            }

            @Override
            public Void parseResponse(byte[] responseBytes) throws RmiException {
                return null;
            }

            @Override
            public byte[] invoke() {
                byte[] response = new byte[0];
                try {
                    ((MiCastTvService) service).play(action.getMirrorInfo());
                } catch (RmiException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
                return response;
            }

            @Override
            public byte[] toBytes() {
                return action == null ? new byte[0] : action.toByteArray();
            }
        }

        /**
         * Carries an ActionResult, the same type that answers the ActionInfo event, in the field
         * named syncActionResult, and replies with no payload.
         */
        public static class SyncActionResult extends IDMService.Action<Void> {

            MiCastTvServiceProto.SyncActionResult action;

            SyncActionResult(MiCastTvService service, MiCastTvServiceProto.ActionResult actionResult) {
                super(AID_SYNCACTIONRESULT, service);
                this.action = MiCastTvServiceProto.SyncActionResult.newBuilder().setSyncActionResult(actionResult).build();
            }

            SyncActionResult(MiCastTvService service, byte[] requestBytes) throws InvalidProtocolBufferException {
                super(AID_SYNCACTIONRESULT, service);
                this.action = MiCastTvServiceProto.SyncActionResult.parseFrom(requestBytes);
            }

            @Override
            public Void parseResponse(byte[] responseBytes) throws RmiException {
                return null;
            }

            @Override
            public byte[] invoke() {
                byte[] response = new byte[0];
                try {
                    ((MiCastTvService) service).syncActionResult(action.getSyncActionResult());
                } catch (RmiException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
                return response;
            }

            @Override
            public byte[] toBytes() {
                return action == null ? new byte[0] : action.toByteArray();
            }
        }

        /**
         * Hands the NetworkInfo from the request to configNetwork and replies with no payload.
         */
        public static class ConfigNetwork extends IDMService.Action<Void> {

            MiCastTvServiceProto.ConfigNetwork action;

            ConfigNetwork(MiCastTvService service, MiCastTvServiceProto.NetworkInfo networkInfo) {
                super(AID_CONFIGNETWORK, service);
                this.action = MiCastTvServiceProto.ConfigNetwork.newBuilder().setNetworkInfo(networkInfo).build();
            }

            ConfigNetwork(MiCastTvService service, byte[] requestBytes) throws InvalidProtocolBufferException {
                super(AID_CONFIGNETWORK, service);
                this.action = MiCastTvServiceProto.ConfigNetwork.parseFrom(requestBytes);
            }

            @Override
            public Void parseResponse(byte[] responseBytes) throws RmiException {
                return null;
            }

            @Override
            public byte[] invoke() {
                byte[] response = new byte[0];
                try {
                    ((MiCastTvService) service).configNetwork(action.getNetworkInfo());
                } catch (RmiException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
                return response;
            }

            @Override
            public byte[] toBytes() {
                return action == null ? new byte[0] : action.toByteArray();
            }
        }
    }

    /**
     * Event ids: EID_ACTIONINFO is matched in both Skeleton subscription handlers and passed by
     * every ActionInfo to the base Event constructor.
     */
    public static class Events {
        public static final int EID_ACTIONINFO = 1;

        /**
         * An event that expects an answer: Skeleton sends an int inside an ActionInfo message,
         * onEvent on the subscriber passes it to the Callback, and the ActionResult it returns
         * goes back and is decoded by parseResponse.
         */
        public static class ActionInfo extends IDMService.Event<MiCastTvServiceProto.ActionResult> {

            /**
             * Implemented by the subscriber; its return value becomes the reply bytes, and a null
             * return sends none.
             */
            public interface Callback {
                MiCastTvServiceProto.ActionResult onActionInfo(int actionInfo);
            }

            /**
             * Set only by the Callback constructor, while eventAction is set only by the int
             * constructor, so each instance fills one of the two fields.
             */
            Callback callback;
            MiCastTvServiceProto.ActionInfo eventAction;

            /**
             * Used by Stub to subscribe and unsubscribe; no payload is built, so toBytes returns
             * null for this instance.
             */
            ActionInfo(IDMService service, Callback callback) {
                super(service, EID_ACTIONINFO);
                this.callback = callback;
            }

            /**
             * Used by Skeleton to notify; wraps the int in an ActionInfo message for toBytes.
             */
            ActionInfo(IDMService service, int actionInfo) {
                super(service, EID_ACTIONINFO);
                this.eventAction = MiCastTvServiceProto.ActionInfo.newBuilder().setActionInfo(actionInfo).build();
            }

            @Override
            public byte[] toBytes() {
                // Unlike the Actions classes, a missing payload gives null rather than an empty
                // array.
                return eventAction == null ? null : eventAction.toByteArray();
            }

            @Override
            protected byte[] onEvent(byte[] requestBytes) throws RmiException {
                MiCastTvServiceProto.ActionInfo request = null;
                try {
                    // Bytes that do not parse end in EventException with
                    // EVENT_ERR_PARSE_REQUEST_ERR, so the callback is never reached.
                    request = MiCastTvServiceProto.ActionInfo.parseFrom(requestBytes);
                } catch (InvalidProtocolBufferException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                    throw new EventException(ResponseCode.EventCode.EVENT_ERR_PARSE_REQUEST_ERR);
                }

                MiCastTvServiceProto.ActionResult response = null;
                try {
                    // Any exception from the callback, including a NullPointerException on an
                    // instance built without one, is caught and logged and leaves response null.
                    response = callback.onActionInfo(request.getActionInfo());
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }

               // A null result means no reply bytes are returned for this event.
               return response == null ? null: response.toByteArray();
            }

            @Override
            public MiCastTvServiceProto.ActionResult parseResponse(byte[] responseBytes) throws EventException {
                try {
                    // Decodes the subscriber's reply for the notifying side; a parse failure
                    // becomes EventException with EVENT_ERR_PARSE_RESPONSE_ERR.
                    return MiCastTvServiceProto.ActionResult.parseFrom(responseBytes);
                } catch (InvalidProtocolBufferException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                    throw new EventException(ResponseCode.EventCode.EVENT_ERR_PARSE_RESPONSE_ERR);
                }
            }
        }
    }

    /**
     * wrapper class of MiCastTvService
     */
    public static class Stub extends MiCastTvService {

        /**
         * Sends every Action and registers event callbacks; it is set once in the constructor and
         * shared by all methods of the Stub.
         */
        private final IDMClient mIDMClient;

        /**
         * The Stub's versions of the abstract methods forward each call to the remote service
         * through the client instead of doing the work locally.
         */
        public Stub(IDMClient client, IDMServiceProto.IDMService idmService) {
            super(idmService);
            mIDMClient = client;
        }

        /**
         * @param paipaiClientInfo client info
         * @return server info
         * @throws RmiException IDM Exception
         */
        @Override
        public MiCastTvServiceProto.PaipaiServerInfo syncInfo(MiCastTvServiceProto.PaipaiClientInfo paipaiClientInfo) throws RmiException {
            // Blocking form: sends through syncInfoAsync and waits on the future with no time
            // limit. An interrupt or cancellation becomes ERR_RMI_CANCELED, and an
            // ExecutionException is converted by RmiException.createException; the other blocking
            // methods below follow the same pattern.
            CallFuture<MiCastTvServiceProto.PaipaiServerInfo> future = syncInfoAsync(paipaiClientInfo);
            try {
                return future.get();
            } catch (InterruptedException | CancellationException e) {
                throw new RequestException(ResponseCode.RequestCode.ERR_RMI_CANCELED);
            } catch (ExecutionException e) {
                throw RmiException.createException(e);
            }
        }

        /**
         * @param paipaiClientInfo client info
         * @return future of the server info
         */
        public CallFuture<MiCastTvServiceProto.PaipaiServerInfo> syncInfoAsync(MiCastTvServiceProto.PaipaiClientInfo paipaiClientInfo) {
            // Uses the message constructor so toBytes has the serialized client info to send;
            // SyncInfo.parseResponse is the decoder for the reply.
            return mIDMClient.request(new Actions.SyncInfo(this, paipaiClientInfo));
        }

        /**
         * @param toastInfo toast to show
         * @throws RmiException IDM Exception
         */
        @Override
        public void showToast(MiCastTvServiceProto.ToastInfo toastInfo) throws RmiException {
            CallFuture<Void> future = showToastAsync(toastInfo);
            try {
                // The Void result is discarded; get is called only to wait for completion and to
                // turn failures into exceptions.
                future.get();
            } catch (InterruptedException | CancellationException e) {
                throw new RequestException(ResponseCode.RequestCode.ERR_RMI_CANCELED);
            } catch (ExecutionException e) {
                throw RmiException.createException(e);
            }
        }

        /**
         * @param toastInfo toast to show
         */
        public CallFuture<Void> showToastAsync(MiCastTvServiceProto.ToastInfo toastInfo) {
            return mIDMClient.request(new Actions.ShowToast(this, toastInfo));
        }

        /**
         * @param trackInfoList track data
         * @return track result
         * @throws RmiException IDM Exception
         */
        @Override
        public boolean track(List<MiCastTvServiceProto.TrackInfo> trackInfoList) throws RmiException {
            CallFuture<Boolean> future = trackAsync(trackInfoList);
            try {
                // Unboxes the decoded flag; for example a reply with v set to true returns true,
                // and an empty reply returns false.
                return future.get().booleanValue();
            } catch (InterruptedException | CancellationException e) {
                throw new RequestException(ResponseCode.RequestCode.ERR_RMI_CANCELED);
            } catch (ExecutionException e) {
                throw RmiException.createException(e);
            }
        }

        /**
         * @param trackInfoList track data
         * @return future of the track result
         */
        public CallFuture<Boolean> trackAsync(List<MiCastTvServiceProto.TrackInfo> trackInfoList) {
            return mIDMClient.request(new Actions.Track(this, trackInfoList));
        }

        /**
         * @return update info
         * @throws RmiException IDM Exception
         */
        @Override
        public MiCastTvServiceProto.UpdateInfo checkUpdate() throws RmiException {
            // The update info returned here is the default message when the serving side sent an
            // empty reply.
            CallFuture<MiCastTvServiceProto.UpdateInfo> future = checkUpdateAsync();
            try {
                return future.get();
            } catch (InterruptedException | CancellationException e) {
                throw new RequestException(ResponseCode.RequestCode.ERR_RMI_CANCELED);
            } catch (ExecutionException e) {
                throw RmiException.createException(e);
            }
        }

        /**
         * @return future of the update info
         */
        public CallFuture<MiCastTvServiceProto.UpdateInfo> checkUpdateAsync() {
            // CheckUpdate carries no arguments, so the request body is empty.
            return mIDMClient.request(new Actions.CheckUpdate(this));
        }

        /**
         * @param fileInfo file to request
         * @throws RmiException IDM Exception
         */
        @Override
        public void requestFile(MiCastTvServiceProto.FileInfo fileInfo) throws RmiException {
            CallFuture<Void> future = requestFileAsync(fileInfo);
            try {
                future.get();
            } catch (InterruptedException | CancellationException e) {
                throw new RequestException(ResponseCode.RequestCode.ERR_RMI_CANCELED);
            } catch (ExecutionException e) {
                throw RmiException.createException(e);
            }
        }

        /**
         * @param fileInfo file to request
         */
        public CallFuture<Void> requestFileAsync(MiCastTvServiceProto.FileInfo fileInfo) {
            return mIDMClient.request(new Actions.RequestFile(this, fileInfo));
        }

        /**
         * @param playInfo play info
         * @throws RmiException IDM Exception
         */
        @Override
        public void play(MiCastTvServiceProto.PlayInfo playInfo) throws RmiException {
            CallFuture<Void> future = playAsync(playInfo);
            try {
                future.get();
            } catch (InterruptedException | CancellationException e) {
                throw new RequestException(ResponseCode.RequestCode.ERR_RMI_CANCELED);
            } catch (ExecutionException e) {
                throw RmiException.createException(e);
            }
        }

        /**
         * @param playInfo play info
         */
        public CallFuture<Void> playAsync(MiCastTvServiceProto.PlayInfo playInfo) {
            return mIDMClient.request(new Actions.Play(this, playInfo));
        }

        /**
         * @param actionResult action result to sync
         * @throws RmiException IDM Exception
         */
        @Override
        public void syncActionResult(MiCastTvServiceProto.ActionResult actionResult) throws RmiException {
            CallFuture<Void> future = syncActionResultAsync(actionResult);
            try {
                future.get();
            } catch (InterruptedException | CancellationException e) {
                throw new RequestException(ResponseCode.RequestCode.ERR_RMI_CANCELED);
            } catch (ExecutionException e) {
                throw RmiException.createException(e);
            }
        }

        /**
         * @param actionResult action result to sync
         */
        public CallFuture<Void> syncActionResultAsync(MiCastTvServiceProto.ActionResult actionResult) {
            return mIDMClient.request(new Actions.SyncActionResult(this, actionResult));
        }

        /**
         * @param networkInfo network config
         * @throws RmiException IDM Exception
         */
        @Override
        public void configNetwork(MiCastTvServiceProto.NetworkInfo networkInfo) throws RmiException {
            CallFuture<Void> future = configNetworkAsync(networkInfo);
            try {
                future.get();
            } catch (InterruptedException | CancellationException e) {
                throw new RequestException(ResponseCode.RequestCode.ERR_RMI_CANCELED);
            } catch (ExecutionException e) {
                throw RmiException.createException(e);
            }
        }

        /**
         * @param networkInfo network config
         */
        public CallFuture<Void> configNetworkAsync(MiCastTvServiceProto.NetworkInfo networkInfo) {
            return mIDMClient.request(new Actions.ConfigNetwork(this, networkInfo));
        }


        /**
         * @param callback subscribe event
         */
        public void subscribeActionInfo(Events.ActionInfo.Callback callback) {
            // Registers a new ActionInfo that holds the callback; true asks to subscribe.
            mIDMClient.setEventCallback(new Events.ActionInfo(this, callback), true);
        }

        /**
         * @param callback unsubscribe event
         */
        public void unsubscribeActionInfo(Events.ActionInfo.Callback callback) {
            // Builds a fresh ActionInfo around the callback; false asks to unsubscribe.
            mIDMClient.setEventCallback(new Events.ActionInfo(this, callback), false);
        }
    }

    /**
     * skeleton class of MiCastTvService
     */
    public static abstract class Skeleton extends MiCastTvService {

        /**
         * @param deviceId did
         */
        public Skeleton(String deviceId) {
            super(deviceId);
        }

        /**
         * @param serviceId   the id to specify the service
         * @param deviceId    did
         * @param serviceType serviceType
         */
        public Skeleton(String serviceId, String deviceId, String serviceType) {
            super(serviceId, deviceId, serviceType);
        }

        /**
         * @param context      ClientInfo
         * @param isSubscribed true if subscribe
         * @return true to accept the subscription
         */
        protected boolean onSubscribeActionInfo(ClientInfo context, boolean isSubscribed) {
            // Default hook accepts every request; returning false makes onSubscribeEventStatus
            // report SUBS_EVENT_ERR_SERVICE_REJECTED for a subscribe, while an unsubscribe is
            // still reported as successful.
            return true;
        }

        /**
         * @param context ClientInfo
         */
        protected void onActionInfoSubscriptionSucceed(ClientInfo context) {

        }

        /**
         * @param actionInfo action info
         * @throws EventException IDM Exception
         */
        public void notifyActionInfo(int actionInfo) throws EventException {
            // Passes no client id and false where the addressed form passes a client id and true,
            // and returns nothing, so no reply is collected here.
            notifyEvent(new Events.ActionInfo(this, actionInfo), null, false);
        }

        /**
         * @param actionInfo action info
         * @param clientId   clientId
         * @return response
         * @throws RmiException    IDM Exception
         * @throws TimeoutException IDM Exception
         */
        public MiCastTvServiceProto.ActionResult notifyActionInfo(int actionInfo, String clientId) throws RmiException, TimeoutException {
            // Waits at most 2 seconds; on expiry the TimeoutException reaches the caller
            // unchanged. An interrupt becomes EVENT_ERR_CANCELED, and a CancellationException is
            // not caught here, so it propagates as is.
            CallFuture<MiCastTvServiceProto.ActionResult> future = notifyActionInfoAsync(actionInfo, clientId);
            try {
                return future.get(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new EventException(ResponseCode.EventCode.EVENT_ERR_CANCELED);
            } catch (ExecutionException e) {
                throw RmiException.createException(e);
            }
        }

        /**
         * @param actionInfo action info
         * @param clientId   clientId
         * @return response
         */
        public CallFuture<MiCastTvServiceProto.ActionResult> notifyActionInfoAsync(int actionInfo, String clientId) throws EventException {
            // A null or empty id, such as "", is rejected with EVENT_ERR_NULL_CLIENT_ID before
            // anything is sent.
            if (clientId == null || clientId.isEmpty()) {
                throw new EventException(ResponseCode.EventCode.EVENT_ERR_NULL_CLIENT_ID);
            }
            return notifyEvent(new Events.ActionInfo(this, actionInfo), clientId, true);
        }

        /**
         * Declared final, so subclasses customize subscriptions through onSubscribeActionInfo
         * rather than this dispatch. For example, eid 1 with isSubscribed true and the default
         * hook gives SUBS_EVENT_SUBSCRIBE_SUCCESS, eid 1 with false gives
         * SUBS_EVENT_UNSUBSCRIBE_SUCCESS whatever the hook returns, and eid 2 gives
         * SUBS_EVENT_ERR_EVENT_NOT_FOUND without calling the hook.
         */
        @Override
        public final int onSubscribeEventStatus(String clientId, int eid, boolean isSubscribed) {
            ClientInfo context = new ClientInfo(clientId);
            // The hook's answer is the only value that replaces this false, and only the subscribe
            // branch below reads it.
            boolean result = false;

            switch (eid) {
                case Events.EID_ACTIONINFO:
                    result = onSubscribeActionInfo(context, isSubscribed);
                    break;
                default:
                    return ResponseCode.SubsEventCode.SUBS_EVENT_ERR_EVENT_NOT_FOUND.getCode();
            }

            return isSubscribed ?
                    (result ? ResponseCode.SubsEventCode.SUBS_EVENT_SUBSCRIBE_SUCCESS.getCode() : ResponseCode.SubsEventCode.SUBS_EVENT_ERR_SERVICE_REJECTED.getCode()) :
                    ResponseCode.SubsEventCode.SUBS_EVENT_UNSUBSCRIBE_SUCCESS.getCode();
        }

        /**
         * Routes a confirmed subscription to onActionInfoSubscriptionSucceed; an unknown eid is
         * only logged, and no hook is called.
         */
        @Override
        public void onSubscriptionSucceed(String clientId, int eid) {
            ClientInfo context = new ClientInfo(clientId);
            switch (eid) {
                case Events.EID_ACTIONINFO:
                    onActionInfoSubscriptionSucceed(context);
                    break;
                default:
                    LogUtil.e(TAG, "Cannot locate event for eid = " + eid);
            }
        }
    }
}
