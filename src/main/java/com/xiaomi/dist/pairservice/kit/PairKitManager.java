/*
 * Gives clients access to a remote pair service's sub-managers through one process-wide instance.
 * A ServiceExecutor holds the connection to the service named by an explicit component. Each
 * getter wraps one IPairServiceKit call in a CompletableFuture, which the task completes either
 * with the returned manager or with the thrown error. When the binder dies, every registered
 * OnBinderDiedListener is called in registration order.
 */
package com.xiaomi.dist.pairservice.kit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.pairservice.common.IConnectionStateManager;
import com.xiaomi.dist.pairservice.common.IKeepAliveManager;
import com.xiaomi.dist.pairservice.common.IPairDeviceManager;
import com.xiaomi.dist.pairservice.common.IPairManager;
import com.xiaomi.dist.pairservice.common.IPairServiceKit;
import com.xiaomi.dist.pairservice.common.ISubManager;
import com.xiaomi.dist.utils.ServiceExecutor;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PairKitManager {
    private static final String TAG = "PairKitManager";
    private static final String PACKAGE_NAME = "com.drariro.service";
    private static final String CLASS_NAME = "com.xiaomi.dist.pairservice.core.kit.PairKitService";
    /**
     * Lint is suppressed because the only context this instance passes on is the application
     * context, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile PairKitManager sInstance = null;
    /**
     * This executor has a single worker thread, so tasks run on it one after another in submission
     * order.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    @NonNull
    private final List<OnBinderDiedListener> mRuntimeDiedListeners = new CopyOnWriteArrayList<>();
    @NonNull
    private final ServiceExecutor<IPairServiceKit> mServiceExecutor;

    private PairKitManager(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClassName(PACKAGE_NAME, CLASS_NAME);
        mServiceExecutor = new ServiceExecutor<>(context,
                intent, TAG, IPairServiceKit.Stub::asInterface, this::binderDied);
    }

    private void binderDied() {
        Log.e(TAG, "binderDied()");
        mRuntimeDiedListeners.forEach(OnBinderDiedListener::onBinderDied);
    }

    public static PairKitManager getInstance(@NonNull Context context) {
        // This is double-checked locking: the volatile read skips the lock once the instance is
        // set, and the second check stops two racing first calls from building two instances.
        if (sInstance == null) {
            synchronized (PairKitManager.class) {
                if (sInstance == null) {
                    // Using the application context avoids holding on to an Activity or Service
                    // passed in by the first caller.
                    sInstance = new PairKitManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private <T> CompletableFuture<T> getManager(ServiceFunction<IPairServiceKit, T> apply) {
        CompletableFuture<T> future = new CompletableFuture<>();
        // The task is given the IPairServiceKit interface, and mExecutor is passed as its
        // executor.
        mServiceExecutor.execute(iPairServiceKit -> {
            try {
                future.complete(apply.apply(iPairServiceKit));
            } catch (Exception e) {
                Log.e(TAG, "getManager error", e);
                // Errors, such as a RemoteException from the AIDL call, go to the future instead
                // of being lost on the worker thread.
                future.completeExceptionally(e);
            }
        }, mExecutor);
        return future;
    }

    public void addOnBinderDiedListener(@NonNull OnBinderDiedListener listener) {
        // A listener that is already present is skipped, so it is not called twice for one death.
        if (!mRuntimeDiedListeners.contains(listener)) {
            mRuntimeDiedListeners.add(listener);
        }
    }

    public CompletableFuture<IConnectionStateManager> getConnectionStateManager() {
        return getManager(IPairServiceKit::getConnectionStateManager);
    }

    public CompletableFuture<IKeepAliveManager> getKeepAliveManager() {
        return getManager(IPairServiceKit::getKeepAliveManager);
    }

    public CompletableFuture<IPairDeviceManager> getPairDeviceManager() {
        return getManager(IPairServiceKit::getPairDeviceManager);
    }

    public CompletableFuture<IPairManager> getPairManager() {
        return getManager(IPairServiceKit::getPairManager);
    }

    public CompletableFuture<ISubManager> getSubManager() {
        return getManager(IPairServiceKit::getSubManager);
    }

    public void removeOnBinderDiedListener(@NonNull OnBinderDiedListener listener) {
        mRuntimeDiedListeners.remove(listener);
    }

    @FunctionalInterface
    private interface ServiceFunction<S, R> {
        /**
         * This interface allows checked exceptions, which the AIDL getters can throw and
         * java.util.function.Function could not.
         */
        R apply(S service) throws Exception;
    }

    public interface OnBinderDiedListener {
        void onBinderDied();
    }
}
