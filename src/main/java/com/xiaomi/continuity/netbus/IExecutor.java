/*
 * Executor whose default execute runs the task synchronously on the calling thread, after
 * rejecting a null task with NullPointerException.
 */
package com.xiaomi.continuity.netbus;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.concurrent.Executor;

public interface IExecutor extends Executor {
    @Override
    default void execute(@NonNull Runnable runnable) {
        //noinspection ConstantConditions
        Objects.requireNonNull(runnable);
        runnable.run();
    }
}
