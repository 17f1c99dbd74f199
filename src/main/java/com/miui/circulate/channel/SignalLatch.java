/*
 * Lets threads wait, up to a fixed timeout, for a flag that another thread raises. signal sets the
 * flag under the lock and wakes all waiters. awaitSignal returns at once if the flag is set, and
 * otherwise waits once. The flag stays set until reset clears it, so a signal sent before the wait
 * is not missed.
 */
package com.miui.circulate.channel;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;

public final class SignalLatch {
    private final Condition condition;
    private final Lock lock;
    /**
     * Volatile so that isSignaled and reset see the latest value without taking the lock.
     */
    private volatile boolean signaled;
    private final long timeoutMillis;

    public SignalLatch(long timeoutMillis2) {
        this.timeoutMillis = timeoutMillis2;
        ReentrantLock reentrantLock = new ReentrantLock();
        this.lock = reentrantLock;
        this.condition = reentrantLock.newCondition();
    }

    public final boolean isSignaled() {
        return this.signaled;
    }

    public final void signal() {
        Lock lock2 = this.lock;
        SignalLatch signalLatch = this;
        lock2.lock();
        try {
            signalLatch.signaled = true;
            signalLatch.condition.signalAll();
            Unit unit = Unit.INSTANCE;
        } finally {
            lock2.unlock();
        }
    }

    public final void reset() {
        this.signaled = false;
    }

    public final boolean awaitSignal() {
        boolean z;
        Lock lock2 = this.lock;
        SignalLatch signalLatch = this;
        lock2.lock();
        try {
            if (signalLatch.signaled) {
                z = true;
            } else {
                // A single timed wait: a timeout or a spurious wakeup returns the flag as it
                // stands, which is false if it is still unset.
                signalLatch.condition.await(signalLatch.timeoutMillis, TimeUnit.MILLISECONDS);
                z = signalLatch.signaled;
            }
            return z;
        } catch (Exception e) {
            // The exception cleared the thread's interrupt status, so this sets it again before
            // false is returned.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            e.printStackTrace();
            return false;
        } finally {
            lock2.unlock();
        }
    }
}
