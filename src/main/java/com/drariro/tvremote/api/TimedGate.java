/*
 * Lets threads wait, up to a fixed timeout, for a flag that another thread raises. open() and
 * reset() change the flag under the lock and wake every waiter. await() returns at once when the
 * flag is set; otherwise it waits for one signal or the timeout and then reports the flag.
 * isOpen() and close() touch the volatile flag without taking the lock.
 */
package com.drariro.tvremote.api;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class TimedGate {
    private ReentrantLock lock = new ReentrantLock();
    private Condition condition = lock.newCondition();
    private long timeoutMillis = 0;
    private volatile boolean open = false;

    public TimedGate(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void reset() {
        lock.lock();
        try {
            this.open = false;
            this.condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public void open() {
        lock.lock();
        try {
            this.open = true;
            this.condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public boolean isOpen() {
        return this.open;
    }

    public void close() {
        this.open = false;
    }

    public boolean await() {
        lock.lock();
        try {
            if (this.open) {
                return true;
            }
            // One timed wait only: a reset() signal also wakes the waiter, which then returns
            // false because the flag is clear.
            this.condition.await(this.timeoutMillis, TimeUnit.MILLISECONDS);
            return this.open;
        } catch (InterruptedException e) {
            // An interrupt reports the gate as closed instead of propagating.
            return false;
        } finally {
            lock.unlock();
        }
    }

}
