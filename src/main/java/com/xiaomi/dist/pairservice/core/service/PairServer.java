/*
 * Publishes an IPairService through RpcManager and reports client connections to KeepAliveManager.
 * start and stop hand the RPC start and stop calls to a small worker pool. Connect and disconnect
 * callbacks also move onto that pool before calling onActiveStateChanged with the device id and
 * true or false. Exceptions from submitting tasks or from the RPC calls are caught and logged, so
 * callers get no failure signal.
 */
package com.xiaomi.dist.pairservice.core.service;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.pairservice.core.alive.KeepAliveManager;
import com.xiaomi.json.rpc.RpcManager;

import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Pair server
 */
public final class PairServer {
    private static final String TAG = "PairServer";

    /**
     * Built once per server and passed to startService; its lambdas route connect and disconnect
     * events to the private handlers below.
     */
    @NonNull
    private final RpcManager.FunctionClientConnectionListener mClientConnectionListener =
            new RpcManager.FunctionClientConnectionListener()
                    .setOnRpcClientConnectedListener((clientId, deviceId) -> onClientConnected(clientId, deviceId))
                    .setOnRpcClientDisconnectedListener((clientId, deviceId) -> onClientDisconnected(clientId, deviceId));

    /**
     * Passed to startService along with the listener; onServerDied only logs, so a dead server is
     * not restarted here.
     */
    @NonNull
    private final RpcManager.RpcServerDeathRecipient<IPairService> mDeathRecipient = service -> onServerDied(service);

    @NonNull
    private final ExecutorService mWorkExecutor;

    private final Context mContext;
    private final KeepAliveManager mKeepAliveManager;
    private final IPairService mService;

    public PairServer(@NonNull Context context,
                      @NonNull IPairService service) {
        Objects.requireNonNull(context, "context is null");
        Objects.requireNonNull(service, "service is null");
        mContext = context.getApplicationContext();
        mService = service;
        // Tasks queue first, and at least one worker is started; a second thread is added only
        // when the 128-slot queue is full, and with zero keep-alive, idle threads exit at once.
        // When both threads are busy and the queue is full, DiscardOldestPolicy drops the oldest
        // queued task instead of throwing.
        mWorkExecutor = new ThreadPoolExecutor(0, 2, 0L,
                TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(128),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy());
        mKeepAliveManager = KeepAliveManager.getInstance(mContext);
    }

    private void onClientConnected(@NonNull String clientId, @NonNull String deviceId) {
        Log.i(TAG, String.format("onClientConnected clientId:%s, deviceId:%s",
                clientId, deviceId));
        // The device is marked active on the worker pool rather than on the RPC callback thread.
        runAsync(() -> mKeepAliveManager.onActiveStateChanged(deviceId, true));
    }

    private void onClientDisconnected(@NonNull String clientId, @NonNull String deviceId) {
        Log.i(TAG, String.format("onClientDisconnected clientId:%s, deviceId:%s",
                clientId, deviceId));
        runAsync(() -> mKeepAliveManager.onActiveStateChanged(deviceId, false));
    }

    private void onServerDied(IPairService service) {
        Log.i(TAG, "onServerDied");
    }

    private void runAsync(Runnable runnable) {
        // This check makes calls after shutdown only log; if shutdown happens after the check,
        // submit can still throw, and the catch absorbs that.
        if (mWorkExecutor.isShutdown() || mWorkExecutor.isTerminated()) {
            Log.e(TAG, "runAsync: executor is shutdown or terminated");
            return;
        }
        try {
            mWorkExecutor.submit(runnable);
        } catch (Exception e) {
            Log.e(TAG, "runAsync: an exception happened when submit task " + e.getMessage());
        }
    }

    public void start() {
        runAsync(() -> {
            try {
                RpcManager.getInstance(mContext).startService(mService, mDeathRecipient, mClientConnectionListener);
            } catch (Exception e) {
                Log.e(TAG, "an exception happened when start service " + e.getMessage());
            }
        });
    }

    public void stop() {
        runAsync(() -> {
            try {
                // Only the RPC service is stopped; the executor stays usable, so start can run
                // again later.
                RpcManager.getInstance(mContext).stopService(mService);
            } catch (Exception e) {
                Log.e(TAG, "an exception happened when stop service " + e.getMessage());
            }
        });
    }
}
