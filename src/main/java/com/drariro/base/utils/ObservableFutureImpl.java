/*
 * Holds a single value that callers can wait for or observe. Readers block in get until notifyAll
 * from setData wakes them, rechecking at most every 100 ms. setData stores the value, wakes
 * waiters, then calls every registered observer. The value may be replaced later, and cancellation
 * is not supported.
 */
package com.drariro.base.utils;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@SuppressWarnings({"unused", "UnusedReturnValue"})
public final class ObservableFutureImpl<T> implements ObservableFuture<T> {

    private static final int WAIT_TIME_BOX = 100;  // 100ms

    // Sentinel meaning no value yet, so null can be stored as real data and still count as set.
    private static final Object NOT_INIT = new Object();

    private final Set<IObserver<T>> obs = new HashSet<>();

    private final Object mInitLock = new Object();
    // Serializes setData so each stored value is followed by its own notification.
    private final Object mSetLock = new Object();
    private volatile Object mData = NOT_INIT;

    // setData sets it and notifyObservers clears it, both under the instance lock; notifyObservers
    // does nothing while it is false.
    private boolean changed = false;

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    // Done as soon as any value, including null, has been set.
    @Override
    public boolean isDone() {
        return hasData();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() throws InterruptedException {
        if (hasData()) {
            return (T) mData;
        }

        // Each round waits up to one second and swallows the timeout, so this returns only once a
        // value exists, or throws if interrupted.
        while (!hasData()) {
            // 这里特意使用超时的wait，防止发生notify丢失后同步性出问题。
            try {
                get(1, TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                // ignore. continue get
            }
        }

        return (T) mData;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get(final long timeout, final @NonNull TimeUnit unit)
            throws InterruptedException, TimeoutException {
        if (hasData()) {
            return (T) mData;
        }

        long millis = unit.toMillis(timeout);
        // A timeout that converts to 0 ms, such as 500 microseconds, still waits 1 ms, since
        // wait(0) would block with no limit.
        if (millis == 0) {
            millis = 1;
        }

        final long begin = SystemClock.elapsedRealtime();

        synchronized (mInitLock) {
            Thread.yield();
            while (!hasData()) {
                long waited = SystemClock.elapsedRealtime() - begin;
                if (waited >= millis) {
                    throw new TimeoutException();
                }


                // 每次最多等待 WAIT_TIME_BOX 毫秒，然后重新检查是否已有数据
                final long willWait = (millis - waited) > WAIT_TIME_BOX
                        ? WAIT_TIME_BOX : (millis - waited);
                // With a 250 ms timeout and no data, the waits are at most 100, 100 and 50 ms, and
                // the next check throws TimeoutException.
                mInitLock.wait(willWait);
            }
        }

        return (T) mData;
    }

    // The value is stored and waiters are woken under mInitLock. Observers are then called on the
    // caller's thread outside that lock. Each call replaces the value and notifies again; calls
    // run one at a time, so the last notification carries the value that get() returns.
    public void setData(T data) {
        synchronized (mSetLock) {
            synchronized (mInitLock) {
                mData = data;
                mInitLock.notifyAll();
            }

            setChanged();
            notifyObservers(data);
        }
    }

    @Override
    public boolean hasData() {
        return mData != NOT_INIT;
    }

    @Override
    public synchronized void addListener(IObserver<T> obs) {
        addListener(obs, true);
    }

    @Override
    public synchronized void addListener(final IObserver<T> obs, boolean execIfAlreadyHasData) {
        this.obs.add(Objects.requireNonNull(obs));

        // The callback runs on the caller's thread while that thread holds this object's lock.
        if (execIfAlreadyHasData && hasData()) {
            //noinspection unchecked
            obs.onUpdate(this, (T) mData);
        }
    }

    @Override
    public synchronized void deleteListener(IObserver<T> f) {
        this.obs.remove(Objects.requireNonNull(f));
    }

    public void notifyObservers(T data) {
        Object[] arrLocal;

        synchronized (this) {
            if (!hasChanged())
                return;

            if (obs.isEmpty()) {
                arrLocal = null;
            } else {
                // Copying under the lock lets the callbacks run unlocked and add or remove
                // listeners without changing this round.
                arrLocal = obs.toArray();
            }

            this.clearChanged();
        }

        if (arrLocal != null) {
            // Iterates the copy from its end; HashSet order is unspecified, so observers are
            // called in no defined order.
            for (int i = arrLocal.length - 1; i >= 0; --i) {
                //noinspection unchecked
                ((IObserver<T>) arrLocal[i]).onUpdate(this, data);
            }
        }
    }

    @Override
    public synchronized void deleteListeners() {
        this.obs.clear();
    }

    protected synchronized void setChanged() {
        this.changed = true;
    }

    protected synchronized void clearChanged() {
        this.changed = false;
    }

    public synchronized boolean hasChanged() {
        return this.changed;
    }
}
