/*
 * Shares one RPC connection per remote device among concurrent callers, using a use count for each
 * device. A bind task on the executor creates or reuses the device's Client under mLock, starts
 * the connection only when it creates that Client, and then waits outside the lock for the
 * connection callback to complete the Client's future. A caller that receives a non-null service
 * owns one use count and must call unbindService. Every failure path releases the count inside the
 * bind task instead. When the count reaches zero, the Client is removed and the connection is
 * unbound.
 */
package com.drariro.runtime.lyra.rpc.presenter;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drariro.runtime.lyra.rpc.UpgradeService;
import com.drariro.runtime.lyra.utils.HandlingExecutor;
import com.drariro.runtime.lyra.utils.ThrowableRunnable;
import com.xiaomi.json.rpc.RpcCore;
import com.xiaomi.json.rpc.RpcManager;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PresenterManager {
    private static final String TAG = "PresenterManager";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile PresenterManager sInstance = null;

    private final Object mLock = new Object();
    private final ExecutorService mExecutor;
    /**
     * deviceId to Client. Entries are added and removed only under mLock; the connect-failed
     * callback also removes entries without it.
     */
    private final Map<String, Client> mClientMap;
    /**
     * One connection object is registered for every device; its callbacks find the Client by the
     * deviceId they receive.
     */
    private final RpcManager.ServiceConnection<UpgradeService> mServiceConnection;

    private PresenterManager() {
        mServiceConnection = new RpcManager.FunctionServiceConnection<UpgradeService>()
                .setOnServiceConnectedCallback(this::onServiceConnected)
                .setOnServiceDisconnectedCallback(this::onServiceDisconnect)
                .setOnServiceConnectFailedCallback(this::onServiceConnectFailed);
        mExecutor = HandlingExecutor.newCachedThreadPool("PresenterManager");
        mClientMap = new ConcurrentHashMap<>();
    }

    public static PresenterManager getInstance() {
        if (sInstance == null) {
            synchronized (PresenterManager.class) {
                if (sInstance == null) {
                    sInstance = new PresenterManager();
                }
            }
        }
        return sInstance;
    }

    private void onServiceConnectFailed(@NonNull String deviceId,
                                        @NonNull RpcCore.ServiceComponent<UpgradeService> component,
                                        int code,
                                        @Nullable String reason) {
        Log.e(TAG, String.format("onServiceConnectFailed() deviceId:%s code:%s reason:%s", deviceId, code, reason));
        // Removes the Client so that the next bind creates a new one and starts a new connection
        // attempt. Completing with null wakes every bind waiting on this Client.
        Client client = mClientMap.remove(deviceId);
        if (client == null) {
            Log.e(TAG, "onServiceConnectFailed: client is null, deviceId:" + deviceId);
            return;
        }
        client.getUpgradeServiceFuture().complete(null);
    }

    private void onServiceConnected(@NonNull String deviceId,
                                    @NonNull RpcCore.ServiceComponent<UpgradeService> component,
                                    @NonNull UpgradeService service) {
        Log.d(TAG, String.format("onServiceConnected() deviceId:%s", deviceId));
        // Looked up and not removed: the Client stays in the map so that later binds can reuse the
        // completed future until the use count drops to zero.
        Client client = mClientMap.get(deviceId);
        if (client == null) {
            Log.e(TAG, "onServiceConnected: client is null, deviceId:" + deviceId);
            return;
        }
        client.getUpgradeServiceFuture().complete(service);
    }

    private void onServiceDisconnect(@NonNull String deviceId,
                                     @NonNull RpcCore.ServiceComponent<UpgradeService> component) {
        // Only logs; the Client and its completed future stay in the map.
        Log.d(TAG, String.format("onServiceDisconnect() deviceId:%s", deviceId));
    }

    private void post(ThrowableRunnable runnable) {
        HandlingExecutor.post(TAG, runnable, mExecutor);
    }

    @Nullable
    public UpgradeService bindService(@NonNull Context context, @NonNull String deviceId) {
        Log.d(TAG, "bindService() deviceId:" + deviceId);
        CompletableFuture<UpgradeService> completableFuture = new CompletableFuture<>();
        post(() -> {
            // The lock covers only the map and the use count. The wait below runs outside it, so
            // binds for other devices are not held up.
            Client client;
            synchronized (mLock) {
                client = mClientMap.get(deviceId);
                if (client == null) {
                    Log.d(TAG, "bindService: create new client");
                    client = new Client();
                    mClientMap.put(deviceId, client);
                    Log.d(TAG, "bindService: start deviceId:" + deviceId);
                    // A connection is requested only for a newly created Client; later binds just
                    // add to its count and share its future.
                    RpcManager.getInstance(context).bindService(deviceId, UpgradeService.class, mServiceConnection);
                }
                int count = client.increaseUseCount();
                Log.d(TAG, "bindService() deviceId:" + deviceId + ", current useCount:" + count);
            }
            try {
                // Waits up to 10 seconds, inside the caller's own 12-second wait, so this timeout
                // normally fires first.
                UpgradeService upgradeService = client.getUpgradeServiceFuture().get(10, TimeUnit.SECONDS);
                // Returns with the count held only when the service is non-null and this task
                // handed it to the caller first. If the caller already timed out and completed
                // null, complete returns false and the count is released below.
                if (completableFuture.complete(upgradeService) && upgradeService != null) {
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, "bindService: get upgradeService error", e);
                completableFuture.complete(null);
            }
            // No service reached the caller, so no unbindService follows; this bind's count is
            // released here, and the connection with it at zero.
            synchronized (mLock) {
                // The identity check skips the decrement when the Client was replaced or removed,
                // for example by onServiceConnectFailed, whose removal already ended that
                // connection.
                if (mClientMap.get(deviceId) == client && client.decreaseUseCount() <= 0) {
                    mClientMap.remove(deviceId);
                    RpcManager.getInstance(context).unbindService(deviceId, UpgradeService.class, mServiceConnection);
                }
            }
        });
        try {
            // The extra 2 seconds over the task's wait allow for queueing on the executor.
            return completableFuture.get(12, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.w(TAG, "bindService: Exception " + e.getMessage(), e);
            // A service that arrives after this is released by the bind task.
            return completableFuture.complete(null) ? null : completableFuture.getNow(null);
        }
    }

    public void unbindService(@NonNull Context context, @NonNull String deviceId) {
        Log.d(TAG, "unbindService()");
        post(() -> {
            // The decrement and any removal happen together under mLock, so a bind cannot reuse a
            // Client between its last release and its removal.
            synchronized (mLock) {
                Client client = mClientMap.get(deviceId);
                if (client != null) {
                    int decreaseUseCount = client.decreaseUseCount();
                    Log.d(TAG, "unbindService() deviceId:" + deviceId + ", current useCount:" + decreaseUseCount);
                    // At zero, the Client is dropped and the connection is unbound; the next bind
                    // for this device starts a new one.
                    if (decreaseUseCount <= 0) {
                        mClientMap.remove(deviceId);
                        Log.d(TAG, "unbindService: start deviceId:" + deviceId);
                        RpcManager.getInstance(context).unbindService(deviceId, UpgradeService.class, mServiceConnection);
                    }
                } else {
                    Log.e(TAG, "unbindService: client is null, deviceId:" + deviceId);
                }
            }
        });
    }

    /**
     * The connection state for one device: a future completed by the connection callbacks, and the
     * number of binds that currently hold it.
     */
    private static class Client {
        private static final long MAX_CLIENT_LIFE_TIME = 30000L;//ms
        private final CompletableFuture<UpgradeService> mUpgradeServiceFuture = new CompletableFuture<>();
        private final AtomicInteger mUseCount = new AtomicInteger();
        private final long mCreateTime = System.currentTimeMillis();

        public int decreaseUseCount() {
            return mUseCount.decrementAndGet();
        }

        public CompletableFuture<UpgradeService> getUpgradeServiceFuture() {
            return mUpgradeServiceFuture;
        }

        public int increaseUseCount() {
            return mUseCount.incrementAndGet();
        }

        /**
         * True until 30000 ms after this Client was created, measured on the wall clock.
         */
        public boolean isValid() {
            long currentTime = System.currentTimeMillis();
            return currentTime - mCreateTime <= MAX_CLIENT_LIFE_TIME;
        }
    }
}
