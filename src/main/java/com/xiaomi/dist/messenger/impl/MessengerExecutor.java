/*
 * Runs messenger work on one process-wide cached thread pool, which reuses idle threads and
 * creates new ones on demand, naming them Msgr-1, Msgr-2 and so on.
 */
package com.xiaomi.dist.messenger.impl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class MessengerExecutor {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        final AtomicInteger threadInitNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r,
                    "Msgr-" + threadInitNumber.getAndIncrement());
        }
    });

    public static void execute(Runnable command) {
        sExecutor.execute(command);
    }
}
