/*
 * Wraps any Future behind the Future interface and passes each call straight through, with static
 * factories that build the wrapped future from CompletableFuture. convertToCompletableFuture hands
 * the underlying CompletableFuture back for chaining when that is the wrapped type.
 */
package com.miui.circulate.api.future;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

public class CirculateFuture<T> implements Future<T> {

    private final Future<T> mFuture;

    /**
     * Without an executor, the work runs on CompletableFuture's default async pool.
     */
    public static <U> CirculateFuture<U> supplyAsync(Supplier<U> action) {
        CompletableFuture<U> future = CompletableFuture.supplyAsync(action);
        return new CirculateFuture<>(future);
    }

    public static <U> CirculateFuture<U> supplyAsync(Supplier<U> action, Executor executor) {
        CompletableFuture<U> future = CompletableFuture.supplyAsync(action, executor);
        return new CirculateFuture<>(future);
    }

    public static CirculateFuture<Void> runAsync(Runnable action) {
        CompletableFuture<Void> future = CompletableFuture.runAsync(action);
        return new CirculateFuture<>(future);
    }

    public static CirculateFuture<Void> runAsync(Runnable action, Executor executor) {
        CompletableFuture<Void> future = CompletableFuture.runAsync(action, executor);
        return new CirculateFuture<>(future);
    }

    public static <U> CirculateFuture<U> completedFuture(U value) {
        CompletableFuture<U> future = CompletableFuture.completedFuture(value);
        return new CirculateFuture<>(future);
    }

    public CirculateFuture(Future<T> future) {
        this.mFuture = future;
    }

    /**
     * Returns the wrapped object itself, so chaining or completing it acts on this wrapper's
     * future. Returns null when the wrapped Future is another type, such as one passed to the
     * public constructor.
     */
    public CompletableFuture<T> convertToCompletableFuture() {
        if (mFuture instanceof CompletableFuture<?>) {
            return (CompletableFuture<T>) mFuture;
        }
        return null;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return mFuture.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return mFuture.isCancelled();
    }

    @Override
    public boolean isDone() {
        return mFuture.isDone();
    }

    @Override
    public T get() throws ExecutionException, InterruptedException {
        return mFuture.get();
    }

    @Override
    public T get(long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        return mFuture.get(timeout, unit);
    }
}
