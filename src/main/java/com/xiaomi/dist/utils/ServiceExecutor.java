/*
 * Runs tasks against a bound Android service interface, binding lazily when no live service is
 * cached and routing failures to an exception handler. execute wraps the task in a runnable,
 * dispatched on the given executor or through ExecutorHelper.post. The runnable pings the cached
 * service and, if it is missing or dead, calls binderService, which starts a bind and waits up to
 * four seconds on a condition. The connection callback stores the converted interface through
 * setService and wakes waiters; a death or disconnect clears it through binderDied and forwards to
 * the caller's DeathRecipient. mService is read and written only under mBindState's lock.
 */
package com.xiaomi.dist.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 安全的IPC调用
 */

public final class ServiceExecutor<T extends IInterface> {
    public void execute(@NonNull ExecutorHelper.TaskHolder<T> holder) {
        // The default handler logs, clears the cached service and unbinds, so the next task
        // rebinds from scratch.
        execute(holder, e -> handleException(e), null);
    }

    /**
     * 执行调用
     *
     * @param holder           TaskHolder
     * @param exceptionHandler ExceptionHandler
     */
    public void execute(@NonNull ExecutorHelper.TaskHolder<T> holder,
                        @NonNull ExecutorHelper.ExceptionHandler exceptionHandler) {
        execute(holder, exceptionHandler, null);
    }

    /**
     * 执行调用
     *
     * @param holder   服务
     * @param executor 线程池
     */
    public void execute(@NonNull ExecutorHelper.TaskHolder<T> holder,
                        @Nullable Executor executor) {
        execute(holder, e -> handleException(e), executor);
    }

    /**
     * 执行调用
     *
     * @param holder           服务
     * @param exceptionHandler 处理异常
     * @param executor         线程池
     */
    public void execute(@NonNull ExecutorHelper.TaskHolder<T> holder,
                        @NonNull ExecutorHelper.ExceptionHandler exceptionHandler,
                        @Nullable Executor executor) {
        Objects.requireNonNull(holder);
        Objects.requireNonNull(exceptionHandler);
        // Checked again inside the runnable, because release can happen between scheduling and
        // running.
        if (isReleased) {
            return;
        }

        Runnable runnable = () -> {
            if (isReleased) {
                return;
            }

            T service = getService();
            try {
                // pingBinder catches a remote process that died before its death notification
                // cleared the cache.
                if (service == null || !service.asBinder().pingBinder()) {
                    binderService();
                    service = getService();
                }

                // Still null here means the bind wait timed out, the bind failed, or release ran
                // meanwhile.
                if (service == null) {
                    exceptionHandler.handleException(
                            new IllegalStateException("service is null,bind failed"));
                } else {
                    holder.onRun(service);
                }
            } catch (Exception e) {
                // Failures thrown by the task, and an interrupted bind wait, also arrive here.
                exceptionHandler.handleException(e);
            }
        };
        if (executor != null) {
            executor.execute(runnable);
        } else {
            ExecutorHelper.post(runnable::run);
        }
    }

    /**
     * 构造函数
     *
     * @param context    上下文
     * @param intent     调用的服务Intent
     * @param tag        日志TAG
     * @param asInterface 将IBinder转换成需要的服务
     * @param deathRecipient 远程服务死亡监听器
     */
    @SuppressWarnings("JavaDoc")
    public ServiceExecutor(@NonNull Context context,
                           @NonNull Intent intent,
                           @NonNull String tag,
                           @NonNull AsInterface<T> asInterface,
                           @NonNull IBinder.DeathRecipient deathRecipient) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(intent);
        Objects.requireNonNull(tag);
        Objects.requireNonNull(asInterface);
        Objects.requireNonNull(deathRecipient);

        // Keeping the application context means a long-lived binding does not hold on to the
        // caller's component context.
        mContext = context.getApplicationContext();
        mIntent = intent;
        mTag = tag;
        mAsInterface = asInterface;
        mRecipient = deathRecipient;
        mBindState = new BindState();
    }

    /**
     * Notifies the caller's recipient only if a service was cached, so a disconnect that follows a
     * death is reported once.
     */
    private void binderDied() {
        Log.i(mTag, "binderDied()");
        mBindState.mLock.lock();
        T service;
        try {
            service = mService;
            if (service != null) {
                try {
                    service.asBinder().unlinkToDeath(mDeath, 0);
                    // setService(null) also signals the condition, waking any thread waiting in
                    // binderService before the timeout.
                    setService(null);
                } catch (Exception e) {
                    Log.e(mTag, "binderDied-exception", e);
                }
            }
        } finally {
            mBindState.mLock.unlock();
        }

        if (service != null) {
            mRecipient.binderDied();
        }
    }

    private void binderService() throws InterruptedException {
        if (isReleased) {
            return;
        }

        Log.d(mTag, "binderService()");

        // The wait below releases this lock, so other callers can enter while a bind is in
        // progress.
        mBindState.mLock.lock();
        try {
            if (mService != null && mService.asBinder().pingBinder()) {
                Log.d(mTag, "already bind");
                return;
            }

            // A caller arriving during a bind sees mIsBinding set and only waits on the same
            // condition instead of binding again.
            if (!mBindState.mIsBinding) {
                mBindState.mIsBinding = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From Android Q the executor overload delivers connection callbacks on
                    // ExecutorHelper's executor; older releases deliver them on the main thread.
                    mContext.bindService(mIntent, Context.BIND_AUTO_CREATE, ExecutorHelper.getExecutor(), mServiceConnection);
                } else {
                    mContext.bindService(mIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                }
            }
            // await returns false when four seconds pass without a signal, so the log prints true
            // on timeout.
            Log.d(mTag, "bind service timeout:%s", !mBindState.mCondition.await(SERVICE_BIND_TIME_OUT, TimeUnit.SECONDS));
        } finally {
            // Cleared after each wait, so after a timeout the next call issues a fresh
            // bindService.
            mBindState.mIsBinding = false;
            mBindState.mLock.unlock();
        }
    }

    private T getService() {
        mBindState.mLock.lock();
        try {
            return mService;
        } finally {
            mBindState.mLock.unlock();
        }
    }

    /**
     * Runs for task failures and for link failures in setService; binderDied clears the cache and
     * notifies the recipient before the unbind.
     */
    private void handleException(Throwable e) {
        Log.e(mTag, e.getMessage(), e);
        binderDied();
        // Unbound too, so the next bindService delivers onServiceConnected again.
        try {
            mContext.unbindService(mServiceConnection);
        } catch (IllegalArgumentException notBound) {
            Log.e(mTag, "unbindService", notBound);
        }
    }

    private void setService(IBinder service) {
        mBindState.mLock.lock();
        try {
            if (service != null) {
                // Linking before caching means a remote that is already dead throws here and
                // reaches handleException instead of being stored.
                service.linkToDeath(mDeath, 0);
                mService = mAsInterface.asInterface(service);
            } else {
                mService = null;
            }
        } catch (Exception e) {
            handleException(e);
        } finally {
            // Signalled on success and failure alike, so waiters never sit out the full timeout
            // after a callback.
            mBindState.mCondition.signalAll();
            mBindState.mLock.unlock();
        }
    }

    /**
     * 释放
     */
    public void release() {
        Log.d(mTag, "release");

        // Taking the lock keeps release from interleaving with setService or binderDied.
        mBindState.mLock.lock();
        try {
            if (isReleased) {
                return;
            }
            // Once true it is never reset, so a released executor cannot be used again.
            isReleased = true;

            if (mService != null) {
                mService.asBinder().unlinkToDeath(mDeath, 0);
            }
            // Also unbound when an error, a disconnect or a bind timeout already cleared mService.
            Log.d(mTag, "unbindService");
            try {
                mContext.unbindService(mServiceConnection);
            } catch (IllegalArgumentException notBound) {
                Log.e(mTag, "unbindService", notBound);
            }
            mService = null;
        } finally {
            mBindState.mLock.unlock();
        }
    }

    @FunctionalInterface
    public interface AsInterface<T> {
        T asInterface(@NonNull IBinder obj);
    }

    private static class BindState {
        private final ReentrantLock mLock = new ReentrantLock();
        private final Condition mCondition = mLock.newCondition();

        /**
         * Read and written only while mLock is held.
         */
        private boolean mIsBinding = false;
    }

    private final IBinder.DeathRecipient mDeath = this::binderDied;
    private final Context mContext;
    private final Intent mIntent;
    private final String mTag;
    private T mService;
    private final AsInterface<T> mAsInterface;
    private final BindState mBindState;
    private final IBinder.DeathRecipient mRecipient;
    /**
     * The same instance must be passed to unbindService as to bindService, which is why it is a
     * single field.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(mTag, "onServiceConnected()");
            setService(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(mTag, "onServiceDisconnected()");
            binderDied();
        }
    };

    /**
     * Seconds, used as the await limit in binderService.
     */
    private static final Long SERVICE_BIND_TIME_OUT = 4L;
    private boolean isReleased;
}
