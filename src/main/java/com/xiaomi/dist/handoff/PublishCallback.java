/*
 * Turns the two publish outcomes into a completed future: a failure carries the mapped error code
 * and a message, and a success carries status 1.
 */
package com.xiaomi.dist.handoff;

import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.continuity.messagecenter.PublisherManager;
import com.xiaomi.dist.common.DistCodes;
import com.xiaomi.dist.common.ResultDescriptor;

import java.util.concurrent.CompletableFuture;

import app.handoff.Logger2;

/**
 * This callback can be used for publish
 */
public final class PublishCallback implements PublisherManager.IPublishResult {

    public final CompletableFuture<ResultDescriptor<Void>> future;

    public PublishCallback(CompletableFuture<ResultDescriptor<Void>> future) {
        this.future = future;
    }

    @Override
    public void onSendFailed(MessageData msg, int code) {
        Logger2.warn("ho_BroadcastBus", "publish failed, code : %d", code);
        // Only the first completion of the future takes effect, so a result that arrives after a
        // timeout has already failed the future is ignored.
        future.complete(ResultDescriptor.obtain(null, DistCodes.toErrorCode(code), "send failed"));
    }

    @Override
    public void onSendSuccess(MessageData msg, int code) {
        future.complete(ResultDescriptor.obtain(null, 1, null));
    }
}
