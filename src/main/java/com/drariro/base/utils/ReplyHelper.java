/*
 * Pairs asynchronous replies with their waiters by id. newReplyId registers an
 * ObservableFutureImpl under a new id, reply stores a Bundle in that future, and waitReply blocks
 * on it and then forgets the id. All three share one synchronized map.
 */
package com.drariro.base.utils;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 可以回调的异步IPC辅助类。
 *
 * <p>将子进程的异步调用类化，让调用段传递一个唯一ID，然后调用ID等待调用结果，不会被Binder驱动同步到被调用段的循环中。</p>
 */
public class ReplyHelper {

    private final AtomicLong mIdGenerate = new AtomicLong();
    private final int mMagicNum = new Random().nextInt(100);
    private final Map<String, ObservableFutureImpl<Bundle>> mReplyFutures
            = Collections.synchronizedMap(new ArrayMap<>());

    public String newReplyId() {
        // The masked bit is 0 or 4, so the counter grows by 1 or 5; with magic number 42 and a
        // first step of 5, the id is "42-5".
        int bitTest = (int) SystemClock.uptimeMillis() & 0x04;
        int genNum = bitTest + 1;

        String actionId = mMagicNum + "-" + mIdGenerate.addAndGet(genNum);

        ObservableFutureImpl<Bundle> future = new ObservableFutureImpl<>();
        mReplyFutures.put(actionId, future);

        return actionId;
    }

    public Bundle waitReply(final String actionId, int timeout, @NonNull TimeUnit unit)
            throws TimeoutException, InterruptedException {
        final ObservableFutureImpl<Bundle> future = mReplyFutures.get(Objects.requireNonNull(actionId));
        if (future == null) {
            throw new IllegalStateException("not found reply future.");
        }

        // 等待Reply，等待后要删除，防止内存泄漏。
        Bundle reply = future.get(timeout, Objects.requireNonNull(unit));
        // Reached only after a reply arrives; a timeout or interrupt leaves the id registered, so
        // it can be waited on again.
        mReplyFutures.remove(actionId);

        return Objects.requireNonNull(reply);
    }

    public boolean reply(String id, Bundle reply) {
        ObservableFutureImpl<Bundle> future = mReplyFutures.get(Objects.requireNonNull(id));
        // Unknown ids, including ones already consumed by waitReply, give false.
        if (future == null) {
            return false;
        }

        future.setData(Objects.requireNonNull(reply));
        return true;
    }

}
