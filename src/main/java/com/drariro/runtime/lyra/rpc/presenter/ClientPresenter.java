/*
 * Runs each upgrade and session RPC against a remote device and waits for its result for a bounded
 * time. Every public method follows the same path: PresenterManager.bindService blocks for up to
 * 12 seconds to get a device's UpgradeService, the RPC then runs on the shared pool, and the
 * caller waits up to 10 more seconds, so one call can hold its thread for about 22 seconds. The
 * bind gives the caller one use count on that device's connection. The task's finally block
 * releases it with unbindService, whether the RPC returns, throws, or finishes after the caller
 * has stopped waiting.
 */
package com.drariro.runtime.lyra.rpc.presenter;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drariro.runtime.lyra.rpc.UpgradeService;
import com.drariro.runtime.lyra.utils.HandlingExecutor;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class ClientPresenter {
    private static final String TAG = "ClientPresenter";

    /**
     * Shared by all methods; each RPC runs here so that the calling thread can stop waiting at its
     * timeout while the call itself goes on.
     */
    private final ExecutorService mExecutorPool;
    private final Context mContext;

    public ClientPresenter(@NonNull Context context) {
        Objects.requireNonNull(context);
        // Bind and unbind both use this same context, so the pair always refers to the same
        // RpcManager instance; only the application context is held.
        mContext = context.getApplicationContext();
        mExecutorPool = HandlingExecutor.newCachedThreadPool("ClientPresenter");
    }

    @Nullable
    public byte[] checkUpgrade(@NonNull String deviceId, @NonNull byte[] requestBytes) {
        Log.d(TAG, deviceId + " checkUpgrade()");
        // A non-null service means a use count is held for deviceId, which the task's finally
        // block must release exactly once. On null, no count is held and nothing is unbound.
        UpgradeService service = PresenterManager.getInstance().bindService(mContext, deviceId);
        if (service == null) {
            Log.d(TAG, "checkUpgrade: UpgradeService is null");
            return null;
        }
        CompletableFuture<byte[]> asynFuture =
                CompletableFuture.supplyAsync(() -> {
                    try {
                        // An exception thrown by the RPC is logged and turned into a null result;
                        // the caller never sees it.
                        return service.checkUpgrade(requestBytes);
                    } catch (Exception e) {
                        Log.e(TAG, "checkUpgrade: Exception " + e.getMessage(), e);
                    } finally {
                        // Runs in the task rather than after get, so the count is still released
                        // when get below times out and the task completes later.
                        PresenterManager.getInstance().unbindService(mContext, deviceId);
                    }
                    return null;
                }, mExecutorPool);
        try {
            // A timeout, an interrupt or a failure of the future all end up as null here. On a
            // timeout the task keeps running, and its finally block still unbinds.
            return asynFuture.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.d(TAG, "checkUpgrade: Exception " + e.getMessage());
        }
        return null;
    }

    @Nullable
    public byte[] startUpgrade(@NonNull String deviceId, @NonNull byte[] requestBytes) {
        Log.d(TAG, deviceId + " startUpgrade()");
        UpgradeService service = PresenterManager.getInstance().bindService(mContext, deviceId);
        if (service == null) {
            Log.d(TAG, "startUpgrade: UpgradeService is null");
            return null;
        }
        CompletableFuture<byte[]> asynFuture =
                CompletableFuture.supplyAsync(() -> {
                    try {
                        // Same bind, run, wait and unbind sequence as checkUpgrade; only the
                        // remote method differs.
                        return service.startUpgrade(requestBytes);
                    } catch (Exception e) {
                        Log.e(TAG, "startUpgrade: Exception " + e.getMessage(), e);
                    } finally {
                        PresenterManager.getInstance().unbindService(mContext, deviceId);
                    }
                    return null;
                }, mExecutorPool);
        try {
            return asynFuture.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e(TAG, "startUpgrade: Exception " + e.getMessage(), e);
        }
        return null;
    }

    @Nullable
    public byte[] getRemoteSessionWrapList(@NonNull String deviceId) {
        // Unlike the other methods, this one never returns null on a failure path: a missing
        // service, an RPC exception and a timeout all give an empty array.
        Log.d(TAG, "getRemoteSessionWrap : getRemoteSessionWrap()");
        UpgradeService service = PresenterManager.getInstance().bindService(mContext, deviceId);
        if (service == null) {
            Log.e(TAG, "getRemoteSessionWrap : UpgradeService is null, can not get remote SessionWrap.");
            return new byte[0];
        }

        CompletableFuture<byte[]> asynFuture =
                CompletableFuture.supplyAsync(() -> {
                    try {
                        return service.getRemoteSessionWrapList();
                    } catch (Exception e) {
                        Log.w(TAG, "getRemoteSessionWrap : Get remote SessionWrap by RPC failed! Exception : " + e.getMessage(), e);
                    } finally {
                        PresenterManager.getInstance().unbindService(mContext, deviceId);
                    }
                    // Reached only when the RPC threw; the empty array keeps this task's result
                    // consistent with the method's other failure paths.
                    return new byte[0];
                }, mExecutorPool);
        try {
            // Whatever the RPC returned is passed on unchanged, so this method returns null only
            // if the remote side itself returns null.
            var result = asynFuture.get(10, TimeUnit.SECONDS);
            return result;
        } catch (Exception e) {
            Log.w(TAG, "getRemoteSessionWrap : Send OnJoinSession time out! Exception : " + e.getMessage(), e);
        }
        return new byte[0];
    }

    /**
     * The reply from the remote side is discarded. The wait only limits how long the caller
     * blocks, and the outcome is visible only in the log.
     */
    public void sendOnJoinSessionInfo(@NonNull String deviceId, @NonNull byte[] requestBytes) {
        Log.d(TAG, "sendOnJoinSessionInfo : sendOnJoinSession()");
        UpgradeService service = PresenterManager.getInstance().bindService(mContext, deviceId);
        if (service == null) {
            Log.e(TAG, "sendOnJoinSessionInfo : UpgradeService is null, can not send OnJoinSession request.");
            return;
        }

        CompletableFuture<byte[]> asynFuture =
                CompletableFuture.supplyAsync(() -> {
                    try {
                        return service.sendOnJoinSessionInfo(requestBytes);
                    } catch (Exception e) {
                        Log.w(TAG, "sendOnJoinSessionInfo : Send OnJoinSession by RPC failed! Exception : " + e.getMessage(), e);
                    } finally {
                        PresenterManager.getInstance().unbindService(mContext, deviceId);
                    }
                    return null;
                }, mExecutorPool);
        try {
            // Blocks for up to 10 seconds even though the result is unused; a timeout leaves the
            // RPC running in the background.
            asynFuture.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.w(TAG, "sendOnJoinSessionInfo : Send OnJoinSession time out! Exception : " + e.getMessage(), e);
        }
        return;
    }


    @Nullable
    public byte[] cancelUpgrade(@NonNull String deviceId, @NonNull byte[] requestBytes) {
        Log.d(TAG, deviceId + " cancelUpgrade()");
        UpgradeService service = PresenterManager.getInstance().bindService(mContext, deviceId);
        if (service == null) {
            Log.d(TAG, "cancelUpgrade: UpgradeService is null");
            return null;
        }
        CompletableFuture<byte[]> asynFuture =
                CompletableFuture.supplyAsync(() -> {
                    try {
                        // Same pattern as checkUpgrade. A timeout here returns null even though
                        // the remote cancel may still complete later.
                        return service.cancelUpgrade(requestBytes);
                    } catch (Exception e) {
                        Log.e(TAG, "cancelUpgrade: Exception " + e.getMessage(), e);
                    } finally {
                        PresenterManager.getInstance().unbindService(mContext, deviceId);
                    }
                    return null;
                }, mExecutorPool);
        try {
            return asynFuture.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e(TAG, "cancelUpgrade: Exception " + e.getMessage(), e);
        }
        return null;
    }

    @Nullable
    public byte[] notifyUpgradeState(@NonNull String deviceId, @NonNull byte[] requestBytes) {
        Log.d(TAG, "notifyUpgradeState()");
        UpgradeService service = PresenterManager.getInstance().bindService(mContext, deviceId);
        if (service == null) {
            Log.d(TAG, "notifyUpgradeState: UpgradeService is null");
            return null;
        }
        CompletableFuture<byte[]> asynFuture =
                CompletableFuture.supplyAsync(() -> {
                    try {
                        // Unlike the other methods, this catch logs only the message, not the
                        // stack trace.
                        return service.notifyUpgradeState(requestBytes);
                    } catch (Exception e) {
                        Log.e(TAG, "notifyUpgradeState: Exception " + e.getMessage());
                    } finally {
                        PresenterManager.getInstance().unbindService(mContext, deviceId);
                    }
                    return null;
                }, mExecutorPool);
        try {
            return asynFuture.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e(TAG, "notifyUpgradeState: Exception " + e.getMessage(), e);
        }
        return null;
    }
}
