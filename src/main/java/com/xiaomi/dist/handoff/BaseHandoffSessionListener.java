/*
 * Base for decision listeners in a handoff session. At construction it opens a channel through the
 * ChannelBroker component, subscribed to the start-cast and cast-result topics, and sends incoming
 * messages and requests to the overridable onNotify and onRequest hooks. Subclasses supply
 * getResultCode and onDecision. When a task finishes, reportTaskResult or reportResult sends a
 * SessionTransferResultMessage to the requesting device over that same channel, then asks
 * DeviceRegistry to disconnect the task. The context and channel handle are shared fields set by
 * the constructor, so result reporting depends on construction having opened the channel.
 */
package com.xiaomi.dist.handoff;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.handoff.parcel.DeviceSummary;
import com.xiaomi.dist.handoff.proto.HandoffSessionProto;

import app.handoff.DecisionListener;
import app.handoff.DeviceRegistry;
import app.handoff.ServiceLocator;

public abstract class BaseHandoffSessionListener implements DecisionListener {
    public Context context;
    /**
     * Handle returned by openChannel in the constructor; sendTransferResult sends through it, so
     * it must be set before any result is reported.
     */
    public ChannelBroker.ChannelHandle transferSender;

    @NonNull
    private ChannelBroker.MessageHandler createListener() {
        // Adapter that forwards both kinds of channel traffic to this instance, so a subclass
        // overriding onNotify or onRequest receives them without touching the broker.
        return new ChannelBroker.MessageHandler() {
            @Override
            public final void onMessage(@NonNull String str, @NonNull DeviceSummary summary, @NonNull
                    byte[] bArr) {
                BaseHandoffSessionListener.this.onNotify(str, summary, bArr);
            }

            @Override
            public final byte[] onRequest(@NonNull String str, @NonNull DeviceSummary summary, @NonNull
                    byte[] bArr) {
                return BaseHandoffSessionListener.this.onRequest(str, summary, bArr);
            }
        };
    }

    @NonNull
    private ChannelBroker.TopicSet createCastRoutes() {
        ChannelBroker.TopicSet topicSet = new ChannelBroker.TopicSet();
        topicSet.addTopic("/handoff_exec/start_cast");
        topicSet.addTopic("/handoff_exec/notify_cast_on_result");
        return topicSet;
    }

    @Override
    public abstract int getResultCode();

    /**
     * Default reply to a channel request is an empty array rather than null, in line with the
     * NonNull return.
     */
    @NonNull
    public byte[] onRequest(@NonNull String str, @NonNull DeviceSummary summary,
            @NonNull byte[] bArr) {
        return new byte[0];
    }

    public void onNotify(@NonNull String str, @NonNull DeviceSummary summary,
            @NonNull byte[] bArr) {
    }

    @Override
    public abstract void onDecision(@NonNull LocalHandoffTaskDetail localHandoffTaskDetail,
                                    @Nullable HandoffSessionProto.LinkInfoResponse linkInfoResponse);

    public final void reportTaskResult(@NonNull LocalHandoffTaskDetail localHandoffTaskDetail,
            int code, @Nullable String message) {
        reportResult(localHandoffTaskDetail.sessionId,
                localHandoffTaskDetail.requestDevice.getDeviceId(), localHandoffTaskDetail.taskId,
                code, message);
    }

    private void sendTransferResult(int sessionId, @NonNull String deviceId, int code,
            @Nullable String message) {
        // A null message is sent as an empty string, because protobuf builder setters reject null.
        HandoffSessionProto.SessionTransferResultMessage sessionTransferResultMessage =
                HandoffSessionProto.SessionTransferResultMessage.newBuilder().setSessionId(sessionId).setCode(code)
                        .setMessage(message == null ? "" : message).build();
        ChannelBroker.ChannelHandle result = this.transferSender;
        byte[] payload = sessionTransferResultMessage.toByteArray();
        result.send("/handoff_session/notify_transfer_result", deviceId,
                payload);
    }

    public final void reportResult(int sessionId, @NonNull String deviceId, int taskId,
            int code, @Nullable String message) {
        // The result is sent first and the task is disconnected afterwards; sessionId and deviceId
        // only address the message, while taskId only selects what DeviceRegistry disconnects.
        sendTransferResult(sessionId, deviceId, code, message);
        DeviceRegistry deviceRegistry = ServiceLocator.getComponent(this.context,
                DeviceRegistry.class);

        deviceRegistry.disconnect(taskId);
    }

    public BaseHandoffSessionListener(@NonNull Context context2) {
        this.context = context2;
        this.transferSender = ServiceLocator.getComponent(this.context,
                ChannelBroker.class).openChannel(createCastRoutes(), createListener());
    }
}
