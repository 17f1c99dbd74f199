/*
 * Lets one thread block until another thread posts a result under a matching key, or until a
 * timeout or cancellation ends the wait. await arms the waiter under the lock and then sleeps on
 * the condition. setResult stores a value only while a wait for the same key is active, and wakes
 * it; signal cancels the wait. isWaiting reads the volatile state without locking, so callbacks
 * can check cheaply before posting.
 */
package com.miui.circulate.world.ui.networking;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ResultWaiter {
    public static final String CONFIRM_CHANNEL_SYNC = "confirm_channel_sync";
    public static final String CREATE_CHANNEL_SYNC = "create_channel_sync";
    /**
     * State -1 is the idle value before any await; ACTIVE marks an armed wait, TIMEOUT a finished
     * or interrupted one, and CANCEL one ended by signal.
     */
    private static final int STATE_ACTIVE = -2;
    private static final int STATE_TIMEOUT = -3;
    private static final int STATE_CANCEL = -4;

    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();
    private volatile int state = -1;
    private volatile String key = "";
    private Object result;

    /**
     * 等待 key 对应的结果，超时或被取消时返回 null
     */
    public Object await(String key, long timeoutInMilliSec) {
        lock.lock();
        try {
            // Key, state and result are reset while holding the lock, so a setResult from another
            // thread can only land after this wait is armed and no stale result from the previous
            // wait remains.
            this.key = key;
            state = STATE_ACTIVE;
            result = null;
            if (state == STATE_ACTIVE) {
                try {
                    // Releases the lock while sleeping, which lets setResult or signal take it and
                    // wake this thread.
                    condition.await(timeoutInMilliSec, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();//Preserve interrupt status
                    this.key = "";
                    state = STATE_TIMEOUT;
                    return null;
                }
                // Cleared after waking so a late setResult for this key is ignored once the wait
                // is over.
                this.key = "";
            }
        } finally {
            lock.unlock();
        }
        // A wait left ACTIVE after waking, whether by a result or by timeout, is moved to TIMEOUT
        // so isWaiting reports false; a cancelled wait stays CANCEL.
        if (state == STATE_ACTIVE) {
            state = STATE_TIMEOUT;
        }
        return result;

    }

    public void signal() {
        lock.lock();
        try {
            state = STATE_CANCEL;
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public boolean isWaiting() {
        return state == STATE_ACTIVE;
    }

    public void setResult(String key, Object result) {
        lock.lock();
        try {
            // Results for another key, or with no active wait, are dropped; state stays ACTIVE
            // here and only the woken await changes it.
            if (!this.key.equals(key) || state != STATE_ACTIVE) {
                return;
            }
            this.result = result;
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }
}
