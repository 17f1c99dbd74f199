/*
 * Base receiver that hands each broadcast to a shared thread pool and calls handleReceive with the
 * owner only while the owner is still reachable. Registration makes onReceive run on one shared
 * background handler thread. dispatch then runs on the pool, and once the owner has been collected
 * the receiver unregisters itself through the application context.
 */
package com.drariro.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 终极版 BroadcastReceiver
 * <p>
 * 1. 防泄露：通过弱引用持有外部对象, 外部对象被回收后自动注销.
 * 2. 防崩溃：注销时忽略未注册异常, 且自动注销只执行一次.
 * 3. 防 ANR：广播事件在线程池中处理, 不阻塞 onReceive.
 */
public abstract class SafeBroadcastReceiver<T> extends BroadcastReceiver {

    private static final Handler handler;
    private static final ThreadPoolExecutor executor;

    static {
        HandlerThread thread = new HandlerThread("SafeBroadcastReceiver");
        thread.start();
        handler = new Handler(thread.getLooper());
        // With core size 0 and an unbounded queue, tasks line up behind a single worker thread, so
        // broadcasts are handled in arrival order; an idle worker exits after 10 seconds.
        executor = new ThreadPoolExecutor(0, 3, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }

    private final AtomicBoolean unregistered = new AtomicBoolean(false);
    private final WeakReference ownerRef;
    /**
     * Only the application context is kept, so the receiver does not keep an Activity alive.
     */
    private final Context appContext;

    public SafeBroadcastReceiver(Context context, Object owner) {
        this.appContext = AndroidContextUtil.getAppContext(context);
        ownerRef = new WeakReference(owner);
    }

    private void dispatch(Intent intent) {
        Object owner = ownerRef.get();
        if (owner == null) {
            // 线程安全, 不会触发异常
            if (unregistered.compareAndSet(false, true)) {
                unregister(appContext);
            }
            Logger2.warn("SafeBroadcastReceiver", "auto unregister %s",SafeBroadcastReceiver.this);
            return;
        }
        handleReceive(appContext, intent, owner);
    }

    protected abstract void handleReceive(Context context, Intent intent, Object owner);

    public final void register(Context context, IntentFilter filter, int flags) {
        // Passing the shared handler makes onReceive run on the background thread instead of the
        // main thread.
        ReceiverUtil.registerReceiverCompat(context, this, filter, null, handler, flags);
    }

    public final void unregister(Context context) {
        try {
            Objects.requireNonNull(context);
            // A null context also lands in the catch, so the call then returns silently.
            context.unregisterReceiver(this);
        } catch (Throwable e) {
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        long monitor = SystemClock.elapsedRealtime();
        // The intent is captured by the lambda; the cost logged below covers only the hand-off,
        // not handleReceive.
        executor.execute(() -> dispatch(intent));
        long cost = SystemClock.elapsedRealtime() - monitor;
        Logger2.info("SafeBroadcastReceiver", getClass().getSimpleName() + " perform cost " + cost);
    }
}
