package com.xiaomi.dist.file.service.search.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the search pool's threads in creation order: "dist-file-search-1", "-2", ...
 */
public final class SearchThreadFactory implements ThreadFactory {
    private final AtomicInteger mThreadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "dist-file-search-" + mThreadNumber.getAndIncrement());
    }
}
