/*
 * Sends header and payload byte pairs and returns a Future with the result. It also passes
 * incoming pairs to the subscribers added here, together with a DeviceSummary, and sends typed
 * notifications.
 */
package com.xiaomi.dist.handoff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.dist.common.ResultDescriptor;
import com.xiaomi.dist.handoff.parcel.DeviceSummary;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public interface HandoffMessenger {
    @NonNull
    default Future<ResultDescriptor<Void>> sendMessage(@NonNull byte[] header, @Nullable byte[] payload) {
        // The default form forwards to sendMessageWithTimeout with a zero timeout counted in
        // seconds.
        return sendMessageWithTimeout(header, payload, 0L, TimeUnit.SECONDS);
    }

    @NonNull
    Future<ResultDescriptor<Void>> sendMessageWithTimeout(
        @NonNull byte[] header, @Nullable byte[] payload, long timeout, @NonNull TimeUnit unit);

    void addSubscriber(@NonNull MessageSubscriber subscriber);

    void removeSubscriber(@NonNull MessageSubscriber subscriber);

    void sendNotification(@Nullable String type, @Nullable String content, @Nullable MessageData data);

    interface MessageSubscriber {
        void onMessage(@NonNull DeviceSummary device, @NonNull byte[] header, @Nullable byte[] payload);
    }
}
