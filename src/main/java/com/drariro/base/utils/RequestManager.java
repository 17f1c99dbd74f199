/*
 * Matches requests with replies: nextRequestId registers a ReplyFuture under a fresh id, complete
 * fills it with a Bundle, and await blocks on it and then removes the entry. Each id has a random
 * prefix fixed per instance and a counter that grows by 1 or 5.
 */
package com.drariro.base.utils;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public class RequestManager {

    private final AtomicLong newRequestId = new AtomicLong();
    /**
     * A random value in 0..99, fixed for the instance and used as the id prefix.
     */
    private final int completeReply = (new Random()).nextInt(100);
    private final Map<String, ReplyFuture> awaitReply =
            Collections.synchronizedMap(new androidx.collection.ArrayMap<>());

    public String nextRequestId() {
        // Masking bit 2 of the uptime gives 0 or 4, so the step is 1 or 5; for example, prefix 37,
        // counter 0 and step 5 give "37-5".
        int threshold = (int) SystemClock.uptimeMillis() & 0x4;
        int next = threshold + 1;
        String requestId = completeReply + "-" + newRequestId.addAndGet(next);
        ReplyFuture requestLock = new ReplyFuture();
        awaitReply.put(requestId, requestLock);
        return requestId;
    }

    public boolean complete(String requestId, Bundle value) {
        ReplyFuture resultLock = awaitReply.get(Objects.requireNonNull(requestId));
        // Unknown ids, and ids already removed by a finished await, return false.
        if (resultLock == null) {
            return false;
        }

        resultLock.complete(Objects.requireNonNull(value));
        return true;
    }

    public Bundle await(String requestId, int time, TimeUnit timeUnit) throws TimeoutException {
        ReplyFuture resultLock = awaitReply.get(Objects.requireNonNull(requestId));
        if (resultLock == null) {
            throw new IllegalStateException("not found reply future.");
        }
        // If this throws, the remove below is skipped and the entry stays registered.
        Bundle bundle = (Bundle) resultLock.get(time, Objects.requireNonNull(timeUnit));
        awaitReply.remove(requestId);
        return Objects.requireNonNull(bundle);
    }
}
