package com.xiaomi.continuity.networking;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.UserHandle;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.StaticConfig;
import com.xiaomi.continuity.netbus.NetBusUtils;
import com.xiaomi.continuity.netbus.appinfo.PackageUtil;
import com.xiaomi.continuity.netbus.utils.Log;
import com.xiaomi.continuity.util.LooperExecutor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Service binder executor with death listener
 *
 * @param <T> The type of proxy
 */
public final class ServiceExecutor<T extends IInterface> {

    // Seconds to wait for a service bind to complete.
    private static final Long SERVICE_BIND_TIME_OUT = 4L;

    /**
     * Executor for service binding asynchronously.
     */
    private static final Executor sExecutor = new ThreadPoolExecutor(
            /* corePoolSize= */1,
            /* maximumPoolSize= */1,
            /* keepAliveTime= */10,
            /* unit= */TimeUnit.SECONDS,
            /* workQueue= */new ArrayBlockingQueue<>(128, true),
            /* handler= */new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Static accessors let the anonymous ServiceConnection and Runnable reach private members
     * through an explicit instance argument.
     */
    static String getTag(ServiceExecutor obj) {
        return obj.mTag;
    }

    static void handleServiceDisconnect(ServiceExecutor obj) {
        obj.binderDied();
    }

    static void unbindServiceAsync(ServiceExecutor obj) {
        obj.unbindServiceInner();
    }

    public interface AsInterface<T> {
        /**
         * Needs to be implemented for convert IBinder to 'T'
         * @param service the binder to convert
         * @return the interface backed by the given binder
         */
        T asInterface(IBinder service);
    }

    @FunctionalInterface
    public interface ExceptionHandler {
        /**
         * Callback method invoked when an exception occurs
         *
         * @param e The exception instance representing the error
         */
        void onError(Exception e);
    }

    /**
     * Default handler for the shorter execute overloads. Any failure releases the binding and
     * drops the cached proxy so the next call binds again.
     */
    private void handleException(Exception e) {
        Log.e(mTag, e.getMessage(), e);
        unbindServiceInner();
    }

    /**
     * Read under the bind lock so callers see the proxy that setService stored from the bind
     * thread.
     */
    private T getService() {
        mBindState.mLock.lock();
        try {
            return mService;
        } finally {
            mBindState.mLock.unlock();
        }
    }

    /**
     * The death recipient is linked before the proxy is stored. If linking throws, the proxy is
     * not stored and the failure goes through handleException.
     */
    public void setService(IBinder service) {
        mBindState.mLock.lock();
        try {
            if (service != null) {
                service.linkToDeath(mDeath, 0);
                mService = mAsInterface.asInterface(service);
            } else {
                mService = null;
            }
        } catch (Exception e) {
            handleException(e);
        } finally {
            // Signals on every outcome, including null and failure, so a thread waiting in
            // binderService wakes at once instead of waiting out the timeout.
            mBindState.mCondition.signalAll();
            mBindState.mLock.unlock();
        }
    }

    // Serial Executor
    private LooperExecutor mBindExecutor = null;
    private Handler mBindHandler = null;

    private final Context mContext;
    private final Intent mIntent;
    private final AsInterface<T> mAsInterface;
    /**
     * Linked to every bound binder; it clears the proxy before the caller's mRecipient is
     * notified.
     */
    private final IBinder.DeathRecipient mDeath = this::binderDied;
    private final IBinder.DeathRecipient mRecipient;
    private ServiceConnection mConn;

    private T mService;
    private final String mTag;
    private final BindState mBindState;

    /**
     * Availability is checked once and cached while the service is available; a failed check is
     * reset so the next call checks again.
     */
    private boolean isNetworkingChecked = false;
    private boolean isNetWorkingAvailable = true;

    /**
     * Constructs a new ServiceExecutor that manages the binding and unbinding
     * of a service and executes remote operations safely.
     *
     * @param context   the Context to use for binding the service
     * @param intent    the Intent used to bind to the service
     * @param tag       a String tag used for logging
     * @param as        the AsInterface function that converts IBinder to T
     * @param recipient the DeathRecipient to link to the service's binder
     */
    public ServiceExecutor(
            @NonNull Context context,
            @NonNull Intent intent,
            @NonNull String tag,
            @NonNull AsInterface<T> as,
            @NonNull IBinder.DeathRecipient recipient) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(intent);
        Objects.requireNonNull(tag);
        Objects.requireNonNull(as);
        Objects.requireNonNull(recipient);
        // Each instance gets its own looper thread for connection callbacks. setService can then
        // run while an sExecutor thread waits in binderService.
        startBindThread();
        // The application context keeps the binding from being tied to a shorter-lived context.
        mContext = context.getApplicationContext();
        mIntent = intent;
        mTag = tag;
        mAsInterface = as;
        mRecipient = recipient;
        mBindState = new BindState();
        mConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                Log.i(getTag(ServiceExecutor.this), "onServiceConnected()");
                setService(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                Log.i(getTag(ServiceExecutor.this), "onServiceDisconnected()");
                handleServiceDisconnect(ServiceExecutor.this);
            }
        };
    }

    /**
     * Binds the service for the current user through a Context method looked up by reflection.
     *
     * @return the result of the bind call, or false if the method could not be invoked
     */
    private boolean bindServiceInner(@NonNull Context context, @NonNull Intent service,
                                     @NonNull ServiceConnection conn, int flags,
                                     @NonNull Handler handler) {
        Log.d(mTag, "bindServiceInner()");

        boolean bindResult = false;

        // Binds as the calling process's own user.
        UserHandle user = android.os.Process.myUserHandle();
        // The method name is assembled from StaticConfig at run time. It must resolve to a Context
        // method taking (Intent, ServiceConnection, int, Handler, UserHandle).
        String bindFunction = new String(StaticConfig.sBindFunction)
                + new String(StaticConfig.sAscii, 0, 2)
                + new String(StaticConfig.sUsers, 0, 4);
        try {
            @SuppressWarnings("DiscouragedPrivateApi")
            Method bindServiceAsUser = Context.class.getMethod(bindFunction,
                    Intent.class, ServiceConnection.class, int.class, Handler.class, UserHandle.class);
            bindResult = (Boolean) bindServiceAsUser.invoke(context, service, conn, flags, handler, user);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return bindResult;
    }

    /**
     * Acts only while a proxy is held, so mRecipient is notified at most once per bound proxy.
     * unlinkToDeath throws NoSuchElementException when the link is already gone.
     */
    private void binderDied() {
        T localService = getService();
        if (localService != null) {
            try {
                localService.asBinder().unlinkToDeath(mDeath, 0);
            } catch (NoSuchElementException e) {
                Log.w(mTag, "death recipient already released");
            }
            setService(null);
            mRecipient.binderDied();
        }
    }

    /**
     * await releases the lock. A second caller arriving during the wait sees mIsBinding set and
     * only waits, so it does not issue another bind.
     */
    private void binderService() throws InterruptedException {
        Log.i(mTag, "binderService()");
        mBindState.mLock.lock();
        try {
            if (!mBindState.mIsBinding) {
                mBindState.mIsBinding = true;
                // BIND_AUTO_CREATE plus any extra flags NetBusUtils supplies.
                int flags = Context.BIND_AUTO_CREATE | NetBusUtils.getBindServiceFlags();
                // Q and later use the Executor overload on the bind looper; older releases use the
                // reflective call with the Handler.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mContext.bindService(mIntent, flags, mBindExecutor, mConn);
                } else {
                    bindServiceInner(mContext, mIntent, mConn, flags, mBindHandler);
                }
            }
            // Waits up to 4 seconds. A timeout is only logged; the caller then rereads the proxy
            // and sees null. execute itself stops waiting after 3 seconds.
            if (!mBindState.mCondition.await(SERVICE_BIND_TIME_OUT, TimeUnit.SECONDS)) {
                Log.d(mTag, "bind service timeout");
            }
        } finally {
            mBindState.mIsBinding = false;
            mBindState.mLock.unlock();
        }
    }

    /**
     * Runs from the constructor. It touches only mBindHandler and mBindExecutor, whose
     * initializers have already run.
     */
    private void startBindThread() {
        if (mBindHandler == null) {
            HandlerThread thread = new HandlerThread("ServiceExecutorHandler");
            thread.start();
            mBindHandler = new Handler(thread.getLooper());
        }
        // Wraps the same looper as an Executor for the Executor-based bindService overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mBindExecutor = new LooperExecutor(mBindHandler.getLooper());
        }
    }

    /**
     * Unbinds even when no proxy is held; an unregistered connection throws and is caught below.
     * The lock is reentrant, so the nested getService and setService calls do not block.
     * mRecipient is not notified of an explicit unbind.
     */
    private void unbindServiceInner() {
        mBindState.mLock.lock();
        try {
            mContext.unbindService(mConn);
            if (getService() != null) {
                setService(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mBindState.mLock.unlock();
        }
    }

    /**
     * Executes a remote operation on the service interface and returns the result.
     *
     * <p> If the service is currently unbound, this method will attempt to bind to it first.
     *
     * @param call      a Function that performs an operation on the service type T
     *                  and returns a result
     * @param handler   an ExceptionHandler that handles exceptions
     * @param orDefault a Supplier that provides a default value in case of no result
     * @param <R>       the type of result returned by the executed function
     * @return the result of the executed function or a default value if an exception occurs
     */
    public <R> R execute(
            @NonNull Function<T, R> call,
            @NonNull ExceptionHandler handler,
            Supplier<R> orDefault) {
        Objects.requireNonNull(call);
        Objects.requireNonNull(handler);
        if (!isNetworkingChecked) {
            isNetWorkingAvailable = PackageUtil.isServiceAvailable(
                    mContext,
                    "com.xiaomi.mi_connect_service",
                    "com.xiaomi.continuity.networking.service.NetworkingService");
            isNetworkingChecked = true;
        }

        if (!isNetWorkingAvailable) {
            Log.e(mTag, "networking service is not available");
            // Returns null here even if orDefault is given.
            isNetworkingChecked = false;
            return null;
        }

        // Runs on the single sExecutor thread, so binds and remote calls are serialized across all
        // instances.
        Callable<R> task = () -> {
            T localService = getService();
            try {
                if (localService == null) {
                    binderService();
                    localService = getService();
                }
                if (localService != null) {
                    return call.apply(localService);
                } else {
                    handler.onError(new RuntimeException("service is null,bind failed"));
                }
            } catch (Exception e) {
                handler.onError(e);
            }
            if (orDefault != null) {
                return orDefault.get();
            }
            return null;
        };
        FutureTask<R> task1 = new FutureTask<R>(task);
        // The queue holds 128 tasks and, when full, drops the oldest one. A dropped task never
        // completes, so its caller times out and gets the default.
        sExecutor.execute(task1);
        try {
            // Blocks the caller for at most 3 seconds. A task that times out is not cancelled: it
            // still runs later and its result is discarded.
            return task1.get(3, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        // The default is returned on timeout, interruption or task failure too; without orDefault
        // the result is null.
        if (orDefault != null) {
            return orDefault.get();
        }
        return null;
    }

    /**
     * Executes a remote operation on the service interface and returns the result.
     *
     * <p> Exceptions are handled by the default handling strategy.
     *
     * @param call      a Function that performs an operation on the service type T
     *                  and returns a result
     * @param orDefault a Supplier that provides a default value in case of no result
     * @param <R>       the type of result returned by the executed function
     * @return the result of the executed function or the default value
     */
    public <R> R execute(@NonNull Function<T, R> call, Supplier<R> orDefault) {
        return execute(call, this::handleException, orDefault);
    }

    /**
     * Executes a remote operation on the service interface and returns the result.
     *
     * <p>
     * This is a convenience method that uses a default handling strategy for exceptions
     * and does not provide a default value.
     * If the service is not bound and the operation cannot be executed,
     * this method will return null.
     * </p>
     *
     * @param call a Function that performs an operation on the service type T and returns a result
     * @param <R>  the type of result returned by the executed function
     * @return the result of the executed function, or null if an exception occurs
     */
    public <R> R execute(@NonNull Function<T, R> call) {
        return execute(call, this::handleException, null);
    }

    /**
     * Post binder service request to executor. This method will return immediately without
     * waiting for result.
     */
    public void postBindService() {
        // Failures go to handleException, because no caller handler exists here.
        Runnable task = () -> {
            T localService = getService();
            try {
                if (localService == null) {
                    binderService();
                    localService = getService();
                }
                if (localService == null) {
                    handleException(new RuntimeException("service is null,bind failed"));
                }
            } catch (Exception e) {
                handleException(e);
            }

        };
        sExecutor.execute(task);
    }

    public void unbindService() {
        Log.i(mTag, "unbindService()");
        // Queued on the same thread as execute and bind tasks, so it runs after tasks already
        // waiting.
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                unbindServiceAsync(ServiceExecutor.this);
            }
        });

    }

    /**
     * The lock guards mService and mIsBinding; the condition is signalled by setService.
     */
    public static class BindState {
        private final ReentrantLock mLock;
        private final Condition mCondition;
        private boolean mIsBinding;

        public BindState() {
            this.mLock = new ReentrantLock();
            this.mCondition = mLock.newCondition();
            this.mIsBinding = false;
        }
    }
}
