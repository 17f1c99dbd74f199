/*
 * Starts and stops the notification transfer service as an RPC service, running each call on a
 * small worker pool so callers return at once. Start and stop failures, client connects and
 * disconnects, and server death are only logged.
 */
package com.xiaomi.dist.notification.trans.server;

import android.content.Context;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.trans.INotificationTransService;
import com.xiaomi.json.rpc.RpcManager;

import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * RPC服务端实现
 */
public class NotifTransSvcRpcServer {
    private static final String TAG = "NotifTransSvcRpcServer";

    /**
     * Allows up to two workers, started on demand and ended as soon as they are idle; when 128
     * tasks are waiting, the oldest waiting one is dropped.
     */
    @NonNull
    private final ExecutorService mWorkExecutor = new ThreadPoolExecutor(0, 2,
            0L, TimeUnit.MILLISECONDS,
            new ArrayBlockingQueue<>(128),
            Executors.defaultThreadFactory(),
            new ThreadPoolExecutor.DiscardOldestPolicy());

    @NonNull
    private final RpcManager.FunctionClientConnectionListener mClientConnectionListener =
            new RpcManager.FunctionClientConnectionListener()
            .setOnRpcClientConnectedListener(this::onClientConnected)
            .setOnRpcClientDisconnectedListener(this::onClientDisconnected);

    @NonNull
    private final RpcManager.RpcServerDeathRecipient<INotificationTransService> mDeathRecipient = this::onServerDied;

    @GuardedBy("mServers")
    private final INotificationTransService mService;

    private final Context mContext;

    public NotifTransSvcRpcServer(@NonNull Context context, INotificationTransService service) {
        Objects.requireNonNull(context, "context is null");

        mContext = context.getApplicationContext();
        mService = service;
    }

    private void onClientConnected(@NonNull String clientId, @NonNull String deviceId) {
        Log.d(TAG, String.format("onClientConnected clientId:%s, deviceId:%s", clientId, deviceId));
    }

    private void onClientDisconnected(@NonNull String clientId, @NonNull String deviceId) {
        Log.d(TAG, String.format("onClientDisconnected clientId:%s, deviceId:%s", clientId, deviceId));
    }

    private void onServerDied(INotificationTransService server) {
        Log.i(TAG, "onServerDied");
    }

    /**
     * Skips the task with a log entry once the pool is shut down or terminated; any exception from
     * submit is logged rather than thrown.
     */
    private void runAsync(Runnable runnable) {
        if (mWorkExecutor.isShutdown() || mWorkExecutor.isTerminated()) {
            Log.e(TAG, "runAsync: executor is shutdown or terminated");
            return;
        }
        try {
            mWorkExecutor.submit(runnable);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * start
     */
    public synchronized void start() {
        Log.d(TAG, "start");
        runAsync(() -> {
            try {
                // Registers mService with the death recipient and connection listener; an
                // exception is logged only, since the caller has already returned.
                RpcManager.getInstance(mContext).startService(mService, mDeathRecipient, mClientConnectionListener);
            } catch (Exception e) {
                Log.e(TAG, "an exception happened when start service " + e.getMessage(), e);
            }
        });
    }

    /**
     * stop
     */
    public synchronized void stop() {
        Log.d(TAG, "stop");
        runAsync(() -> {
            try {
                // Removes the same service object that start registered.
                RpcManager.getInstance(mContext).stopService(mService);
            } catch (Exception e) {
                Log.e(TAG, "an exception happened when stop service " + e.getMessage(), e);
            }
        });
    }
}
