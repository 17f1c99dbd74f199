/*
 * Thread factory that names each thread with the given prefix and a per-factory counter that
 * starts at 1, so a prefix of "io" gives io-1, io-2 and so on.
 */
package com.xiaomi.dist.file.client.core.utils;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带名称前缀和序列化功能的（线程按创建顺序命名）的线程工厂
 *
 */
public final class NamedSeqThreadFactory implements ThreadFactory {

    @NonNull
    private final AtomicInteger threadInitNumber = new AtomicInteger(1);

    @NonNull
    private final String mNamePrefix;

    public NamedSeqThreadFactory(@NonNull String namePrefix) {
        Objects.requireNonNull(namePrefix);
        mNamePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement is atomic, so concurrent newThread calls on one factory get distinct
        // numbers.
        return new Thread(r, mNamePrefix + "-" + threadInitNumber.getAndIncrement());
    }
}
