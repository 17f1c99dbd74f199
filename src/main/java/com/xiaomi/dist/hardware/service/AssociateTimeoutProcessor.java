/*
 * Runs one-shot timeouts: each instance holds a Message tagged MSG_WHAT_TIMEOUT whose obj is the
 * instance itself, and start() posts it with the instance's delay to the handler of a shared
 * TimeoutWorker. When the message is delivered on the worker's master thread, the callback hands
 * the instance to the worker's executor as a Runnable, so onTimeout() runs off the timer thread.
 * cancel() and restart() remove pending messages by that what/obj pair, and release() tears the
 * worker down for every instance at once.
 */
package com.xiaomi.dist.hardware.service;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.hardware.communicate.StringBuilders;
import com.xiaomi.dist.utils.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 所有实例共用单例的唯一MasterThread进行超时计时
 */
public abstract class AssociateTimeoutProcessor implements Runnable {
    private static final String TAG = "TimeoutProcessor";

    private static final int MSG_WHAT_TIMEOUT = 0x100;

    private final long delay;

    /**
     * Each send first replaces this with a newly obtained Message, because the Looper recycles a
     * Message once it has been dispatched and the same object can't be queued again.
     */
    private Message msg;

    public AssociateTimeoutProcessor(long delay) {
        super();
        Message msg = Message.obtain();
        msg.what = MSG_WHAT_TIMEOUT;
        msg.obj = this;
        this.msg = msg;
        this.delay = delay;
    }

    /**
     * Closes the shared master thread, shuts the executor with shutdownNow so queued timeouts
     * never run, and clears the handler. The holder's instance is final and is not rebuilt, so
     * after this start() and cancel() on any instance only log an error and return.
     */
    public static void release() {
        Log.d(TAG, "release resource and remove all messages.");
        TimeoutWorker worker = TimeoutWorker.InstanceHolder.instance;
        Log.d(TAG, "internal: release resource and remove all messages.");
        if (worker.masterThread != null) {
            worker.masterThread.close();
            worker.masterThread = null;
        }
        if (worker.executor != null) {
            worker.executor.shutdownNow();
            worker.executor = null;
        }
        worker.handler = null;
    }

    public void cancel() {
        Log.d(TAG, "cancel timeout countdown");
        TimeoutWorker.InstanceHolder.instance.cancelTimeout(this);
    }

    public abstract void onTimeout();

    /**
     * Cancelling first removes any pending countdown before the new message is posted, so the
     * countdown restarts from the full delay rather than from the time left.
     */
    public void restart() {
        TimeoutWorker worker = TimeoutWorker.InstanceHolder.instance;
        worker.cancelTimeout(this);
        Message msg = Message.obtain();
        msg.what = MSG_WHAT_TIMEOUT;
        msg.obj = this;
        this.msg = msg;
        worker.startTimeout(this);
    }

    @Override
    public void run() {
        Log.d(TAG, StringBuilders.startBuilder("run() thread=").append(Thread.currentThread().getName()).toString());
        onTimeout();
    }

    public void start() {
        Log.d(TAG, "start timeout countdown");
        Message msg = Message.obtain();
        msg.what = MSG_WHAT_TIMEOUT;
        msg.obj = this;
        this.msg = msg;
        TimeoutWorker.InstanceHolder.instance.startTimeout(this);
    }

    public static final class TimeoutWorker {

        public ExecutorService executor;

        public Handler handler;

        public Schedulers.MasterThread masterThread;

        public TimeoutWorker() {
            super();
            masterThread = Schedulers.newMasterThread("dist_hard_countdown",
                    msg -> {
                        int what = msg.what;
                        Log.d(TAG, "received timeout msg, msg.what=" + what + ", thread=" + Thread.currentThread().getName());
                        if (what == MSG_WHAT_TIMEOUT) {
                            Object o = msg.obj;
                            if (o instanceof Runnable) {
                                // The run(), and so onTimeout(), runs on the executor instead of
                                // on the master thread. The executor was created with AbortPolicy,
                                // so a rejected task makes execute throw
                                // RejectedExecutionException.
                                executor.execute((Runnable) o);
                            }
                        }
                        return true;
                    });
            handler = masterThread.asHandler();
            executor = Schedulers.newExecutor("dist_hard_timeout", 1, new ThreadPoolExecutor.AbortPolicy(), null);
        }

        public final void cancelTimeout(@NonNull AssociateTimeoutProcessor task) {
            Log.d(TAG, "internal: cancel timeout countdown");
            Handler h = handler;
            if (h == null) {
                Log.e(TAG, "internal: cancel, handler is null.");
                return;
            }
            // Removes only messages whose obj is this exact task, so other processors' countdowns
            // keep running; a task with nothing pending is a no-op.
            h.removeMessages(MSG_WHAT_TIMEOUT, task);
        }

        public final void startTimeout(@NonNull AssociateTimeoutProcessor task) {
            Log.d(TAG, "internal: start timeout countdown");
            Handler h = handler;
            if (h == null) {
                Log.e(TAG, "internal: start, handler is null.");
                return;
            }
            h.sendMessageDelayed(task.msg, task.delay);
        }

        public static final class InstanceHolder {
            /**
             * Lazy holder: the worker and its thread are created on the first access to instance,
             * and release() also triggers that if nothing used it before.
             */
            public static final TimeoutWorker instance = new TimeoutWorker();
        }
    }
}
