/*
 * Provides a run loop driven by a stop flag. startWork clears the flag and calls executeSelf. run
 * calls beforeWork once, repeats work until the flag is set, and always ends with finalWork before
 * marking itself over. Exceptions from beforeWork or work go to onException, which by default
 * stops the loop.
 */
package com.evlerio.quasanix.rc_sdk.socket;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

public abstract class AbstractWorker implements Runnable {
    private final String TAG = "RCCAbstractWorker";

    protected Thread mThread;

    /**
     * Starts true so the first startWork runs; another startWork while running does nothing.
     */
    private volatile boolean mStop = true;

    private volatile boolean mIsOver;

    public void startWork() {
        startWork(true);
    }

    public void startWork(boolean isDeamon) {
        LogUtils.info(TAG, "startWork  mStop:" + mStop + " obj:" + this);
        if (mStop) {
            mStop = false;
            executeSelf();
        }
    }

    protected abstract void executeSelf();

    protected void beforeWork() throws Exception {
        LogUtils.info(TAG, "beforework stop:" + mStop);
    }

    protected void finalWork() {
        LogUtils.info(TAG, "finalWork stop:" + mStop);
    }

    protected final boolean isOver() throws InterruptedException {
        synchronized (this) {
            // Waits in 1 ms steps until run's finally block has set mIsOver, and only then returns
            // true.
            while (!mIsOver) {
                this.wait(1);
            }
        }
        return true;
    }

    protected boolean isStop() {
        return mStop;
    }

    protected void onException(Exception e) {
        stopWork();
        LogUtils.error(TAG, " onException e:" + e + " msg:" + e.getMessage());
    }

    @Override
    public void run() {
        mIsOver = false;
        mThread = Thread.currentThread();
        try {
            try {
                beforeWork();
                while (!mStop) {
                    try {
                        work();
                    } catch (Exception e) {
                        onException(e);
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                onException(e);
                e.printStackTrace();
            }
        } finally {

            LogUtils.info(TAG, " work finnal:" + mThread.getName());
            finalWork();
            mIsOver = true;
        }
    }

    public void stopWork() {
        LogUtils.info(TAG, "stopwork  mstop:" + mStop);
        if (mStop) {
            return;
        }
        mStop = true;
        if (mThread != null) {
            // The interrupt lets a thread blocked in sleep or select see the stop flag promptly.
            mThread.interrupt();
        }
    }

    protected void work() throws Exception {
    }

}
