/*
 * Wraps an ExecutorService so that holders of the wrapper cannot stop it: shutdown does nothing,
 * and shutdownNow returns null without reaching the delegate. Task submission, bulk invocation and
 * the state queries all forward to the delegate. So isShutdown, isTerminated and awaitTermination
 * reflect whatever the delegate's owner does.
 */
package com.drariro.kit;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class SafeExecutorService implements ExecutorService {

    private final ExecutorService delegate;

    public SafeExecutorService(ExecutorService delegate) {
        this.delegate = delegate;
    }

    /**
     * The delegate keeps running; only code holding the delegate itself can shut it down.
     */
    @Override
    public void shutdown() {
        // no-op
    }

    /**
     * Returns null rather than a list, so callers must not iterate the result; no queued task is
     * cancelled.
     */
    @Override
    public List<Runnable> shutdownNow() {
        return null;
    }

    @Override
    public boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return delegate.isTerminated();
    }

    /**
     * Since shutdown here is a no-op, this waits only for a termination started through the
     * delegate, and otherwise runs until the timeout.
     */
    @Override
    public boolean awaitTermination(
            long l,
            TimeUnit timeUnit) throws InterruptedException {
        return delegate.awaitTermination(l, timeUnit);
    }

    @Override
    public Future<?> submit(Runnable runnable) {
        return delegate.submit(runnable);
    }

    @Override
    public <T> Future<T> submit(
            Callable<T> callable) {
        return delegate.submit(callable);
    }

    @Override
    public <T> Future<T> submit(
            Runnable runnable,
            T t) {
        return delegate.submit(runnable, t);
    }

    @Override
    public <T> List<Future<T>> invokeAll(
            Collection<? extends Callable<T>> collection) throws InterruptedException {
        return delegate.invokeAll(collection);
    }

    @Override
    public <T> List<Future<T>> invokeAll(
            Collection<? extends Callable<T>> collection,
            long l,
            TimeUnit timeUnit) throws InterruptedException {
        return delegate.invokeAll(collection, l, timeUnit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> collection)
            throws InterruptedException, ExecutionException {
        return delegate.invokeAny(collection);
    }

    @Override
    public <T> T invokeAny(
            Collection<? extends Callable<T>> collection,
            long l,
            TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.invokeAny(collection, l, timeUnit);
    }

    /**
     * The command is forwarded without wrapping, so its exceptions reach the delegate's own
     * handling unchanged.
     */
    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }

    @Override
    public String toString() {
        return "SafeExecutorService{" + "\n" + delegate + "\n" + '}';
    }
}
