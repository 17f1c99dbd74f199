/*
 * Declares a topic-based channel between devices. A caller names its topics in a TopicSet and
 * passes it, with a MessageHandler, to openChannel, which returns a ChannelHandle for outgoing
 * traffic; getHandle takes no topics or handler. Incoming one-way messages go to onMessage, while
 * onRequest returns the reply bytes for a request. send resolves its future with a Void result,
 * and submit resolves it with the peer's answer.
 */
package com.xiaomi.dist.handoff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.common.ResultDescriptor;

import com.xiaomi.dist.handoff.parcel.DeviceSummary;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Future;

public interface ChannelBroker {
    final class TopicSet {
        /**
         * A raw list of topic strings kept in insertion order; addTopic accepts duplicates, and
         * hasTopic does a linear contains check.
         */
        public final ArrayList topics = new ArrayList();
        public void addTopic(@NonNull String _topic) {
            topics.add(_topic);
        }
        /**
         * requireNonNull throws NullPointerException for a null topic instead of returning false.
         */
        public boolean hasTopic(@NonNull String _str) { return topics.contains(Objects.requireNonNull(_str)); }
    }
    interface MessageHandler {
        void onMessage(@NonNull String _str, @NonNull DeviceSummary _dvc,
                @NonNull byte[] _payload);
        byte[] onRequest(@NonNull String _str, @NonNull DeviceSummary _dvc,
                @NonNull byte[] _payload);
    }
    interface ChannelHandle {
        /** Sends body to the topic on deviceId without waiting for an answer. */
        @NonNull
        Future<ResultDescriptor<Void>> send(@NonNull String topic, @NonNull String deviceId, @Nullable byte[] body);

        /** Sends body to the topic on deviceId; the future holds the answer. */
        @NonNull
        Future<ResultDescriptor<byte[]>> submit(@NonNull String topic, @NonNull String deviceId, @Nullable byte[] body);
    }
    @NonNull
    ChannelHandle getHandle();
    @NonNull
    ChannelHandle openChannel(@NonNull TopicSet _ts, @NonNull MessageHandler _mh);
}
