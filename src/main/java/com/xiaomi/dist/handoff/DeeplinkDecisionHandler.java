/*
 * Decides whether a candidate device can take a deep-link handoff. accepts rejects the candidate
 * unless capability flag 6 is set and, when flag 2 is set, the peer has the handoff SDK
 * integrated. It then uses the caller's deep link or, if none was given, asks the candidate for
 * one over the channel, blocking up to 10 seconds. The candidate is accepted only when a non-empty
 * link remains and HandoffUtils.isActivityExists reports a matching activity for the peer.
 */
package com.xiaomi.dist.handoff;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.xiaomi.dist.common.ResultDescriptor;
import com.xiaomi.dist.handoff.parcel.DeviceSummary;
import com.xiaomi.dist.handoff.proto.HandoffSessionProto;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.handoff.CallerInfo;
import app.handoff.DeviceFilter2;
import app.handoff.HandoffUtils;
import app.handoff.Logger2;
import app.handoff.ServiceLocator;

/**
 * deeplink DesFilter
 */
public final class DeeplinkDecisionHandler extends DeviceFilter2 {
    /**
     * 消息发送
     */
    public final ChannelBroker.ChannelHandle messageSender;

    /**
     * DeeplinkDecisionHandler
     *
     * @param context context
     */
    public DeeplinkDecisionHandler(@NonNull Context context) {
        super(context, null);
        // The channel handle is fetched once here and reused for every link query that accepts
        // makes.
        this.messageSender = ServiceLocator.getComponent(context, ChannelBroker.class).getHandle();
    }

    @Override
    public final boolean accepts(@NonNull CallerInfo callerInfo, @NonNull DeviceSummary candidate) {
        // A clear flag 6 rejects the candidate before any network query is made.
        if (!HandoffUtils.hasFlag(6, callerInfo.capabilities)) {
            Logger2.info("ho_DeeplinkDecisionHandler", "handleDecision: sender device do not support deepLink", null);
            return false;
        }
        // The SDK check applies only when flag 2 is set. With flag 2 clear, the peer's SDK
        // integration is not consulted.
        if (HandoffUtils.hasFlag(2, callerInfo.capabilities)
                && !HandoffUtils.isHandoffSdkIntegrated(context, callerInfo.peerId)) {
            Logger2.info("ho_DeeplinkDecisionHandler", "handleDecision: peer device do not support handoff sdk", null);
            return false;
        }

        String deeplink = callerInfo.deeplink;
        if (TextUtils.isEmpty(deeplink)) {
            // 未传入Deeplink时，尝试向对端获取Deeplink
            Logger2.debug("ho_DeeplinkDecisionHandler", "query deeplink uri info", null);
            // The request carries only the session id and goes to the candidate device, not to the
            // caller.
            HandoffSessionProto.LinkInfoRequest linkInfoRequest = HandoffSessionProto.LinkInfoRequest.newBuilder()
                    .setSessionId(callerInfo.sessionId)
                    .build();
            Future<ResultDescriptor<byte[]>> linkUriFuture = messageSender.submit("/handoff_session/link_info",
                    candidate.getDeviceId(), linkInfoRequest.toByteArray());
            try {
                // This blocks for up to 10 seconds. A null or empty reply leaves deeplink empty,
                // so the candidate is rejected below.
                byte[] linkUriBinary = linkUriFuture.get(10L, TimeUnit.SECONDS).data();
                if (linkUriBinary == null || linkUriBinary.length == 0) {
                    Log.e("ho_DeeplinkDecisionHandler", "getLinkUriInFuture find session error", null);
                } else {
                    // The parsed link replaces the empty one. If the peer also returns an empty
                    // link, the check below still rejects.
                    HandoffSessionProto.LinkInfoResponse linkInfo = HandoffSessionProto.LinkInfoResponse.parseFrom(linkUriBinary);
                    deeplink = linkInfo.getDeeplink();
                }
            } catch (ExecutionException e) {
                // Each failure branch only logs, leaving deeplink empty so the check below rejects
                // the candidate.
                Log.e("ho_DeeplinkDecisionHandler", "getLinkUriInFuture executionException", e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                Log.e("ho_DeeplinkDecisionHandler", "getLinkUriInFuture interruptedException", e);
            } catch (TimeoutException e) {
                Log.e("ho_DeeplinkDecisionHandler", "getLinkUriInFuture timeoutException", e);
            } catch (Exception e) {
                Log.e("ho_DeeplinkDecisionHandler", "getLinkUriInFuture Exception", e);
            }
        }

        // TextUtils.isEmpty treats both null and "" as empty. This covers an empty input as well
        // as a failed or empty query.
        if (TextUtils.isEmpty(deeplink)) {
            Logger2.debug("ho_DeeplinkDecisionHandler", "result deeplink uri is empty", null);
            return false;
        } else {
            // The final answer depends on whether this link resolves to an activity, checked
            // against the caller's peer id.
            return HandoffUtils.isActivityExists(context, deeplink, callerInfo.peerId);
        }
    }
}
