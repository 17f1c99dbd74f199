/*
 * Runs a cast handoff between two devices. On the device that makes the decision, onDecision sends
 * a StartCastMessage (task id, session id, app name) to the request device. When that device
 * receives it on "/handoff_exec/start_cast", it builds a HandoffKey from its local
 * HandoffSessionRegistry. It then checks the window mode and mirror support, calls
 * MiuiSynergySdk.sendAppToRemoteDevice, and sends a CastResultMessage back on
 * "/handoff_exec/notify_cast_on_result". When that result arrives back at the first device,
 * onNotify passes it to reportResult. HandoffKey fields are reused under other names, as
 * buildCastParam shows, and sendCastResult reads them back under the same mapping.
 */
package com.xiaomi.dist.handoff;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.dist.common.MissParamsException;
import com.xiaomi.dist.handoff.parcel.DeviceSummary;
import com.xiaomi.dist.handoff.proto.HandoffExecProto;
import com.xiaomi.dist.handoff.proto.HandoffSessionProto;
import com.xiaomi.dist.utils.Schedulers;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import app.handoff.DecisionListener;
import app.handoff.HandoffUtils;
import app.handoff.Logger2;
import app.handoff.ServiceLocator;

/**
 * Miui plus cast process DecisionListener
 */
@AutoService(DecisionListener.class)
class SelmeLinCastProcess extends BaseHandoffSessionListener {
    private static final String CAST_PROCESS_TAG = "ho_CastProcess";

    public SelmeLinCastProcess(@NonNull Context context) {
        super(context);
    }

    /**
     * get start cast message from source device
     *
     * @param rawData byte[]
     * @return start cast message, or null if it can not be parsed
     */
    @Nullable
    private HandoffExecProto.StartCastMessage parseStartCastMessage(@NonNull byte[] rawData) {
        try {
            // Malformed bytes yield null, and onNotify then drops the message without sending a
            // result.
            return HandoffExecProto.StartCastMessage.parseFrom(rawData);
        } catch (InvalidProtocolBufferException e) {
            Log.e(CAST_PROCESS_TAG, "getMessageFromPeer InvalidProtocolBufferException", e);
        } catch (Exception e) {
            Log.e(CAST_PROCESS_TAG, "getMessageFromPeer Exception", e);
        }
        return null;
    }

    @Override
    public int getResultCode() {
        // Fixed code 1 identifies this listener among the DecisionListener implementations.
        return 1;
    }

    /**
     * call miui plus cast and report its result to the source device
     *
     * @param castParam castParam
     */
    private void startSelmeLinCast(@NonNull HandoffKey castParam) {
        Logger2.info(CAST_PROCESS_TAG, "callSelmeLinCast", null);
        // Both callback methods hand the result send to the io scheduler, so the network send
        // never runs on the SDK's callback thread.
        MiuiSynergySdk.RelayAppCallback relayAppCallback = new MiuiSynergySdk.RelayAppCallback() {
            @Override
            public void onFailure(final int code) {
                // The SDK's failure code is only logged. The source device always receives 12 with
                // fixed text, not that code.
                Logger2.error(CAST_PROCESS_TAG, "callSelmeLinCast onFail, code %d", code);
                Schedulers.io().execute(() -> notifyFailure(castParam));
            }

            @Override
            public void onSuccess() {
                Logger2.debug(CAST_PROCESS_TAG, "callSelmeLinCast onSuccess, send message", null);
                Schedulers.io().execute(() -> notifySuccess(castParam));
            }

            private void notifyFailure(HandoffKey castParam) {
                sendCastResult(castParam, 12,
                        "cast service return onFail");
            }

            private void notifySuccess(HandoffKey castParam) {
                sendCastResult(castParam, 1, null);
            }
        };
        // The arguments come from the remapped HandoffKey fields: deeplink holds the sender device
        // id, sessionScheme the activity task id, deviceName the app name and deviceId the package
        // name.
        MiuiSynergySdk.getInstance().sendAppToRemoteDevice(context, castParam.deeplink,
                castParam.sessionScheme, castParam.deviceId,
                castParam.deviceName, "default", true, relayAppCallback);
    }

    /**
     * start cast
     *
     * @param castParam castParam
     */
    private void startCastIfAllowed(@Nullable HandoffKey castParam) {
        if (null == castParam) {
            Log.e(CAST_PROCESS_TAG, "castParam is null, can not start cast", null);
            return;
        }
        // Window mode is checked before mirror support. A split or freedom window sends 12, and
        // missing mirror support sends 9, so the SDK is never called in either case.
        if (HandoffUtils.isSplitOrFreedomWindow(context)) {
            Logger2.info(CAST_PROCESS_TAG, "is in SplitScreen Or SmallWindowMode, break down", null);
            sendCastResult(castParam, 12,
                    "in split screen or small window mode");
        } else if (!HandoffUtils.isSupportSelmeLinMirror(context)) {
            Logger2.info(CAST_PROCESS_TAG, "does not support miui plus mirror", null);
            sendCastResult(castParam, 9,
                    "cast condition is not satisfied");
        } else {
            startSelmeLinCast(castParam);
        }
    }

    /**
     * build castParam
     *
     * @param msg            StartCastMessage
     * @param senderDeviceId sourceDeviceId
     * @return castParam
     */
    @Nullable
    private HandoffKey buildCastParam(@NonNull HandoffExecProto.StartCastMessage msg,
                                      @NonNull String senderDeviceId) {
        String appName = msg.getAppName();
        int sessionId = msg.getSessionId();
        int taskId = msg.getTaskId();
        HandoffSessionRegistry sessionRegistry = ServiceLocator.getComponent(context, HandoffSessionRegistry.class);
        // If no local session has this id, null is returned and startCastIfAllowed only logs it.
        // No result message is sent back to the source device.
        HandoffSession handoffSession = sessionRegistry.getSession(msg.getSessionId());
        if (handoffSession != null) {
            int supportHandoffActTaskId = handoffSession.sessionInfo.getActivityTaskId();
            String sessionType = handoffSession.sessionInfo.getPackageName();
            HandoffKey.Builder builder = new HandoffKey.Builder();
            // Fields are stored under other names: sessionId takes the task id, sessionAppId the
            // session id, and deeplink the sender device id. sendCastResult relies on this same
            // mapping.
            builder.sessionId = taskId;
            builder.sessionAppId = sessionId;
            builder.sessionScheme = supportHandoffActTaskId;
            builder.deeplink = senderDeviceId;
            builder.deviceName = appName;
            builder.deviceId = sessionType;
            try {
                // The builder is filled before this check. A null field throws
                // MissParamsException, which is caught just below, logged, and turned into a null
                // return.
                if (senderDeviceId != null && appName != null && sessionType != null) {
                    return new HandoffKey(builder);
                } else {
                    throw new MissParamsException("miss non null params");
                }
            } catch (MissParamsException e) {
                Log.e(CAST_PROCESS_TAG, "build fail ", e);
            }
        }
        return null;
    }

    @Nullable
    private HandoffExecProto.CastResultMessage parseCastResultMessage(@NonNull byte[] rawData) {
        try {
            return HandoffExecProto.CastResultMessage.parseFrom(rawData);
        } catch (InvalidProtocolBufferException e) {
            Log.e(CAST_PROCESS_TAG, "getCastResultMessageData InvalidProtocolBufferException", e);
        } catch (Exception e) {
            Log.e(CAST_PROCESS_TAG, "getCastResultMessageData Exception", e);
        }
        return null;
    }

    private void handleCastResult(@NonNull String senderDeviceId,
                                  @Nullable HandoffExecProto.CastResultMessage castResultMessage) {
        // A result that could not be parsed is only logged. reportResult is not called, so no
        // result is recorded for that task.
        if (castResultMessage != null) {
            // The session id, task id, code and message all come from the peer's message. Only the
            // device id comes from the sender's envelope.
            reportResult(castResultMessage.getSessionId(), senderDeviceId,
                    castResultMessage.getTaskId(), castResultMessage.getResultCode(),
                    castResultMessage.getResultMsg());
        } else {
            Logger2.info(CAST_PROCESS_TAG, "onHandleCastResultAndSendHandoffMsg: CastResultMessage is null", null);
        }
    }

    @Override
    public void onNotify(@NonNull String msgPath, @NonNull DeviceSummary sender, @NonNull byte[] msgParam) {
        // Messages on any path other than the two below are ignored.
        if ("/handoff_exec/start_cast".equals(msgPath)) {
            Logger2.info(CAST_PROCESS_TAG, "receive start cast message", null);
            HandoffExecProto.StartCastMessage message = parseStartCastMessage(msgParam);
            // A start message that cannot be parsed is dropped, and no result is sent back.
            if (message != null) {
                HandoffKey castParam = buildCastParam(message, sender.getDeviceId());
                startCastIfAllowed(castParam);
            }
        } else if ("/handoff_exec/notify_cast_on_result".equals(msgPath)) {
            Logger2.debug(CAST_PROCESS_TAG, "receive cast onResult message", null);
            HandoffExecProto.CastResultMessage castResultMessage = parseCastResultMessage(msgParam);
            handleCastResult(sender.getDeviceId(), castResultMessage);
        }
    }

    /**
     * send CastResultMessage to source device
     *
     * @param castParam    castParam
     * @param resultCode   resultCode
     * @param failedReason failedReason
     */
    private void sendCastResult(@NonNull HandoffKey castParam, int resultCode, @Nullable String failedReason) {
        // Protobuf string setters reject null, so a missing reason is sent as an empty string.
        AbstractMessageLite msg = HandoffExecProto.CastResultMessage.newBuilder()
                .setSessionId(castParam.sessionAppId)
                .setTaskId(castParam.sessionId)
                .setResultCode(resultCode)
                .setResultMsg(failedReason == null ? "" : failedReason)
                .build();
        // The destination is castParam.deeplink, which buildCastParam filled with the sender's
        // device id. send is used here, not submit, so no future is kept.
        transferSender.send("/handoff_exec/notify_cast_on_result", castParam.deeplink, msg.toByteArray());
    }

    @Override
    public void onDecision(@NonNull LocalHandoffTaskDetail handoffTask, @Nullable HandoffSessionProto.LinkInfoResponse deepLinkInfo) {
        // No result is reported here, and deepLinkInfo is not used. The outcome arrives later on
        // "/handoff_exec/notify_cast_on_result" and goes through reportResult.
        Logger2.info(CAST_PROCESS_TAG, "send start cast msg", null);
        AbstractMessageLite msg = HandoffExecProto.StartCastMessage.newBuilder()
                .setTaskId(handoffTask.taskId)
                .setSessionId(handoffTask.sessionId)
                .setAppName(handoffTask.appName)
                .build();
        transferSender.send("/handoff_exec/start_cast", handoffTask.requestDevice.getDeviceId(), msg.toByteArray());
    }
}
