/*
 * Boolean flag guarded by a ReentrantLock that threads can wait on for a fixed timeout; set wakes
 * waiters so they see true, unset wakes them so they see false, and reset clears the flag without
 * waking anyone.
 */
package com.drariro.deviceprofile.api;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class TimedFlag {

    private ReentrantLock lock = new ReentrantLock();
    private Condition condition;
    private boolean signaled;
    private long timeoutMillis;

    public TimedFlag(long timeoutMillis) {
        condition = lock.newCondition();
        signaled = false;
        this.timeoutMillis = timeoutMillis;
    }

    public void unset() {
        lock.lock();
        try {
            signaled = false;
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public void set() {
        lock.lock();
        try {
            signaled = true;
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public void reset() {
        lock.lock();
        try {
            signaled = false;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns at once when already set; otherwise waits at most once for timeoutMillis and reports
     * the flag as it is on waking, so expiry, unset or an interrupt all yield false.
     */
    public boolean await() {
        lock.lock();
        try {
            if (signaled) {
                return true;
            }
            condition.await(timeoutMillis, TimeUnit.MILLISECONDS);
            return signaled;
        } catch (InterruptedException e) {
            return false;
        } finally {
            lock.unlock();
        }
    }
}
