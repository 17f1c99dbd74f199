/*
 * Lets a process ask, through broadcasts, whether another process has a listener registered.
 * registerObserver registers a receiver on a background thread, for an action derived from this
 * process's identity. That receiver answers any request whose action extra is a UUID by
 * broadcasting that UUID. hasObserver sends such a request to the target package, listens on a
 * fresh UUID action and waits up to five seconds for the echo. A generation counter, guarded by
 * this object's lock, lets a later register or unregister cancel a registration still in progress.
 */
package com.drariro.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 当前进程状态观察者类。用于控制查询指定进程是否已经有观察者注册。
 *
 * <p>方法调用流程：</p>
 *
 * <pre><code>
 *     ProcessObservable observable = new ProcessObservable(context);
 *     observable.registerObserver(); // 调用这个函数，当前进程才算注册成功。
 *
 *     // 非主线程内调用本方法，如果指定进程已经有通知的方式，那么会返回true，否则返回false
 *     if (observable.hasObserver(processIdentify)) {
 *         // ...
 *     }
 * </code></pre>
 */
public class ProcessObservable {

    private static final String TAG = "AppObservable";

    private final Context context;

    /**
     * Set and cleared only under this object's lock; volatile so the unlocked first check on the
     * background thread sees the latest value.
     */
    private volatile BroadcastReceiver receiver;

    /**
     * Incremented by every registerObserver and unregisterObserver call. A background registration
     * installs its receiver only if no such call happened after it started.
     */
    private int generation;

    public ProcessObservable(Context context) {
        this.context = Objects.requireNonNull(context);
    }

    public void registerObserver() {
        final int gen;
        synchronized (this) {
            gen = ++generation;
        }
        new Thread(() -> {
            ProcessIdentify pi = ProcessIdentify.get(context);
            // Skips the work when a receiver exists and this process answers its own query;
            // hasObserver can block here for up to five seconds.
            if (receiver != null && hasObserver(pi.toString())) {
                return;
            }

            BroadcastReceiver created = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getStringExtra("action");
                    // Only a canonical UUID is echoed back as an action, so other strings in the
                    // extra are never broadcast.
                    if (action != null && isReplyAction(action)) {
                        Intent response = new Intent(action);
                        context.sendBroadcast(response);
                        Logger2.debug(TAG, "has observer, %s reply it", context.getPackageName());
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getIdentifyAction(pi));
            synchronized (this) {
                // Example: register takes generation 1, and unregister raises it to 2 before this
                // point, so this thread returns and nothing is registered.
                if (gen != generation) {
                    return;
                }
                if (receiver != null) {
                    // Replaces the previous receiver instead of keeping two for the same action.
                    context.unregisterReceiver(receiver);
                }
                receiver = created;
                context.registerReceiver(receiver, intentFilter);
            }
        }).start();
    }

    public void unregisterObserver() {
        synchronized (this) {
            generation++;
            BroadcastReceiver current = receiver;
            if (current != null) {
                context.unregisterReceiver(current);
                receiver = null;
            }
        }
    }

    private static boolean isReplyAction(String action) {
        try {
            // Round-tripping rejects strings that UUID.fromString accepts but would print
            // differently.
            return UUID.fromString(action).toString().equals(action);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static String getIdentifyAction(ProcessIdentify pi) {
        // '.', ':' and '/' become '_'. For example, "com.a/com.a:remote" gives
        // "drariro.action.com_a_com_a_remote".
        return "drariro.action." + pi.toString().replaceAll("[\\.:\\/]", "_");
    }

    /**
     * 查询指定进程是否已经有Observer注册成功。
     *
     * @param processIdentify 进程标识符
     * @return 如果指定进程已经最少存在一个Observer，那么返回true，否则返回false。
     */
    public boolean hasObserver(String processIdentify) {
        // The call blocks for up to five seconds below, so the main thread is refused.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("can't invoke in main thread, maybe black.");
        }

        final String action = UUID.randomUUID().toString();
        final ObservableFutureImpl<String> future = new ObservableFutureImpl<>();
        final long start = SystemClock.elapsedRealtime();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger2.debug(TAG, "has observer response, cost %s",
                        SystemClock.elapsedRealtime() - start);
                future.setData(intent.getAction());
            }
        };
        ProcessIdentify pi = ProcessIdentify.parse(processIdentify);
        // The reply receiver is registered before the request is sent, so an early answer is not
        // missed.
        context.registerReceiver(receiver, new IntentFilter(action));

        Intent intent = new Intent(getIdentifyAction(pi));
        intent.setPackage(pi.packageName);
        intent.putExtra("action", action);
        context.sendBroadcast(intent);

        Logger2.debug(TAG, "search has observer for %s", processIdentify);
        try {
            String ret = future.get(5, TimeUnit.SECONDS);
            return action.equals(ret);
        } catch (InterruptedException e) {
            throw new IllegalStateException("wait result but interrupted.", e);
        } catch (TimeoutException e) {
            Logger2.debug(TAG, "search has observer timeout.");
            return false;
        } finally {
            // Unregistered on every exit path, including timeout and interruption.
            context.unregisterReceiver(receiver);
        }
    }

}
