/*
 * Shares one cached thread pool whose threads are created on demand, reused while idle, and named
 * with the dist-hd- prefix and a counter starting at 1.
 */
package com.xiaomi.dist.hardware.utils;

import com.xiaomi.dist.hardware.communicate.StringBuilders;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPoolHolder {
    public static final ExecutorService cachedPool = Executors.newCachedThreadPool(new ThreadFactory() {
        // Atomic because the pool can create threads for several submitting threads at once.
        public final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public final Thread newThread(Runnable runnable) {
            return new Thread(runnable, StringBuilders.startBuilder("dist-hd-").append(counter.getAndIncrement()).toString());
        }
    });
}
