/*
 * Runs tasks against a bound Android service on one background thread shared by all instances,
 * binding on demand. On that thread, when no service interface is held, binderService calls
 * bindService and waits on a lock condition until the connection callback passes the binder to
 * setService, which stores the interface and signals, or until 20 seconds pass. One lock guards
 * the held interface and the binding flag; when the binder dies or disconnects, the interface is
 * cleared and the caller's DeathRecipient is told, so the next task binds again.
 */
package com.xiaomi.continuity.netbus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.netbus.utils.Log;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class ServiceExecutor<T extends IInterface> {
    /** single thread executor. */
    private static final Executor sExecutor = new ThreadPoolExecutor(1,
            1,
            10,
            TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(256, true),
            new ThreadPoolExecutor.DiscardOldestPolicy());

    /** service bind timeout. **/
    private static final Long SERVICE_BIND_TIME_OUT = 20L;

    private final String mTag;
    private final Context mContext;
    private final Intent mIntent;
    private final AsInterface<T> mAsInterface;
    private final DeathRecipient mRecipient;

    private final BindState mBindState;
    private ServiceConnection mConn;
    private T mService;
    /**
     * Kept as one instance so unlinkToDeath removes exactly the recipient that linkToDeath
     * registered.
     */
    private final IBinder.DeathRecipient mDeath = this::binderDied;

    public interface AsInterface<T> {
        T asInterface(IBinder binder);
    }

    public interface Task<T> {
        void onRun(T service) throws Exception;
    }

    public interface ExceptionHandler {
        void onError(Exception e);
    }

    public ServiceExecutor(@NonNull Context context, @NonNull Intent intent, @NonNull String tag,
                           @NonNull AsInterface<T> asInterface, @NonNull DeathRecipient recipient) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(intent);
        Objects.requireNonNull(tag);
        Objects.requireNonNull(asInterface);
        Objects.requireNonNull(recipient);

        // The application context outlives the component that created this executor, so the
        // binding is not tied to that component.
        mContext = context.getApplicationContext();
        mIntent = intent;
        mTag = tag;
        mAsInterface = asInterface;
        mRecipient = recipient;
        mBindState = new BindState();

        mConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d(mTag,"onServiceConnected()");
                setService(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(mTag,"onServiceDisconnected()");
                binderDied();
            }
        };
    }

    public void execute(@NonNull Task<T> task) {
        execute(task, this::handleException);
    }

    public void execute(@NonNull Task<T> task, @NonNull ExceptionHandler exceptionHandler) {
        Objects.requireNonNull(task);
        Objects.requireNonNull(exceptionHandler);

        Runnable realTask = () -> {
            T service = getService();
            try {
                // Binds only when nothing is held; after a timeout or failed bind the interface is
                // still null and the handler gets a RuntimeException instead of the task running.
                if (service == null) {
                    binderService();
                    service = getService();
                }

                if (service == null) {
                    exceptionHandler.onError(new RuntimeException("service is null,bind failed"));
                } else {
                    task.onRun(service);
                }
            } catch (Exception e) {
                exceptionHandler.onError(e);
            }
        };

        sExecutor.execute(realTask);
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
     * Default handler: after logging, it treats the failure as a lost connection, clearing the
     * interface and unbinding so the next task starts a fresh bind.
     */
    private void handleException(Exception e) {
        Log.e(mTag, e.getMessage(), e);
        binderDied();
        unbindServiceInner();
    }

    private void binderDied() {
        Log.i(mTag,"binderDied()");
        T service = getService();
        // Only acts while an interface is held, so a second death or disconnect notice does not
        // call the recipient again.
        if (service != null) {
            try {
                service.asBinder().unlinkToDeath(mDeath, 0);
            } catch (NoSuchElementException | NullPointerException noSuchElementException) {
                noSuchElementException.printStackTrace();
            }

            setService(null);
            mRecipient.binderDied();
        }
    }

    public void setService(IBinder binder) {
        mBindState.mLock.lock();
        try {
            if (binder != null) {
                binder.linkToDeath(mDeath, 0);
                mService = mAsInterface.asInterface(binder);
            } else {
                mService = null;
            }
        } catch (Exception e) {
            handleException(e);
        } finally {
            // Signals in every outcome, including null and failure, so a thread waiting in
            // binderService wakes instead of sitting out the full timeout.
            mBindState.mCondition.signalAll();
            mBindState.mLock.unlock();
        }
    }

    private void binderService() throws InterruptedException {
        Log.d(mTag,"binderService()");
        mBindState.mLock.lock();
        try {
            if (!mBindState.mIsBinding) {
                mBindState.mIsBinding = true;
                mContext.bindService(mIntent, mConn, Context.BIND_AUTO_CREATE | NetBusUtils.getBindServiceFlags());
            }
            // await releases the lock while waiting, which lets setService take it from the
            // connection callback; it returns false on timeout, so waitResult is true only when
            // the wait timed out.
            boolean waitResult = !mBindState.mCondition.await(SERVICE_BIND_TIME_OUT, TimeUnit.SECONDS);

            Log.d(mTag,"bind service timeout:%s", waitResult);
        } finally {
            // Cleared even after a timeout, so the next binderService call issues bindService
            // again.
            mBindState.mIsBinding = false;
            mBindState.mLock.unlock();
        }
    }

    public void unbindService() {
        Log.i(mTag,"unbindService()");
        // Queued on the shared thread, so it runs after tasks already submitted rather than
        // alongside them.
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                unbindServiceInner();
            }
        });
    }

    /**
     * The unbind is issued whether or not a service is held; getService and setService take the same
     * reentrant lock again.
     */
    private void unbindServiceInner() {
        mBindState.mLock.lock();
        try {
            if (getService() != null) {
                setService(null);
            }
            // Unbinding a connection that is not currently registered throws, and the catch below
            // only prints that.
            mContext.unbindService(mConn);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mBindState.mLock.unlock();
        }
    }

    public static class BindState {
        /**
         * Guards mService and mIsBinding; reentrant because unbindServiceInner and the error path
         * in setService call methods that lock it again.
         */
        private final ReentrantLock mLock;
        private final Condition mCondition;
        private boolean mIsBinding;

        public BindState() {
            mLock = new ReentrantLock();
            mCondition = mLock.newCondition();
            mIsBinding = false;
        }
    }
}
