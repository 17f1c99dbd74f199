/*
 * Lets one thread block until another supplies a result: finish() stores the value and signals
 * under the lock, and waitForCall() waits on the same condition unless mFinished is already set.
 */
package com.miui.circulate.api.util;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class SyncCall<M> {
    private volatile M mResult;

    private volatile boolean mFinished = false;

    private ReentrantLock mLock = new ReentrantLock();

    private Condition mFinishCondition = mLock.newCondition();

    public SyncCall(M initValue) {
        mResult = initValue;
    }

    public SyncCall() {
    }

    public void finish(M value) {
        mLock.lock();
        try {
            mResult = value;
            mFinished = true;

            mFinishCondition.signalAll();
        } finally {
            mLock.unlock();
        }
    }

    public M waitForCall() {
        return waitForCall(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
    }

    public M waitForCall(long timeout, TimeUnit unit) {
        mLock.lock();
        try {
            // If finish() already ran before this point, the flag is set and the caller returns at
            // once without waiting.
            if (!mFinished) {
                mFinishCondition.await(timeout, unit);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } finally {
            mLock.unlock();
        }

        // After a timeout or an interrupt this is whatever was stored before, either the
        // constructor's initial value or null.
        return mResult;
    }
}
