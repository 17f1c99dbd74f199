/*
 * Names each new thread pool-<poolName>-thread-N, with N counting up from 1 per factory (for
 * example pool-io-thread-1, then pool-io-thread-2), and sets it to normal priority.
 */
package com.xiaomi.continuity.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount;
    private final String namePrefix;

    public NamedThreadFactory(String poolName) {
        threadCount = new AtomicInteger(1);

        this.namePrefix = "pool-" + poolName + "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, namePrefix + threadCount.getAndIncrement());

        t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }
}
