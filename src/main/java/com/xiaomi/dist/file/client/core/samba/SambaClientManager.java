/*
 * Owns one SambaClient and a one-thread executor that runs native samba init, uninit and
 * file-change callbacks in the order they are submitted. sambaInit queues nativeInit on that
 * thread and blocks for a bounded wait. A success is cached, so later calls return at once.
 * sambaUnInit queues nativeUnInit and then shuts the executor down. File-change callbacks from
 * native code go, per device id, to proxies that callers add and remove.
 */
package com.xiaomi.dist.file.client.core.samba;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.netbus.AsyncResult;
import com.xiaomi.continuity.netbus.Result;
import com.xiaomi.dist.file.client.common.utils.SmbPathUtil;
import com.xiaomi.dist.file.client.core.utils.CustomDiscardOldestPolicy;
import com.xiaomi.dist.file.client.core.utils.NamedSeqThreadFactory;
import com.xiaomi.dist.utils.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * sambaClient管理类
 */
public class SambaClientManager {
    private static final String TAG = "SambaClientManager";

    private static final int SAMBA_INIT_TIMEOUT = 5000;
    /**
     * An idle samba thread exits after KEPT_ALIVE_TIME seconds. With a core size of 0 and an
     * unbounded queue, the pool starts a single thread when work arrives and none is alive, so at
     * most one thread runs tasks, in queue order.
     */
    private static final long KEPT_ALIVE_TIME = 60;
    private static final int SAMBA_CORE_POOL_SIZE = 0;
    private static final int SAMBA_MAXIMUM_POOL_SIZE = 1;
    private static final int SAMBA_INIT_STATE_DEFAULT = -1;
    public static final int SAMBA_INIT_STATE_SUCCESS = 0;

    /**
     * Holds the last nativeInit result and is volatile because the samba thread writes it while
     * callers read it; SAMBA_INIT_STATE_DEFAULT means not initialized, uninitialized or not yet
     * returned.
     */
    private volatile int sambaInitState = SAMBA_INIT_STATE_DEFAULT;

    // 单线程线程池，可以保证samba库单线程执行
    @NonNull
    private final ExecutorService mSambaExecutor = new ThreadPoolExecutor(SAMBA_CORE_POOL_SIZE,
            SAMBA_MAXIMUM_POOL_SIZE, KEPT_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
            new NamedSeqThreadFactory("samba-work-thread"), new CustomDiscardOldestPolicy());

    /**
     * A later add for the same device id replaces the earlier proxy, and a callback for an
     * unmapped id is dropped.
     */
    @NonNull
    private final Map<String, IRpcFileChangeProxy> mRpcFileChangeProxyMapping = new ConcurrentHashMap<>();

    @NonNull
    private final SambaClient mSambaClient = new SambaClient(new IRpcFileChangeProxy() {
        @Override
        public void rpcRegisterFileChangeListener(@NonNull String deviceId, @NonNull String path) {
            Log.i(TAG, "RpcRegisterFileChangeListener: " + deviceId + " path: " + SmbPathUtil.replaceSensitiveInfo(path));
            // The lookup runs on the samba thread, so it sees the map as it is when the task runs;
            // once release has cleared it, queued callbacks do nothing.
            mSambaExecutor.execute(() -> {
                IRpcFileChangeProxy rpcProxy = mRpcFileChangeProxyMapping.get(deviceId);
                if (rpcProxy != null) {
                    rpcProxy.rpcRegisterFileChangeListener(deviceId, path);
                }
            });
        }

        @Override
        public void rpcUnRegisterFileChangeListener(@NonNull String deviceId, @NonNull String path) {
            Log.i(TAG, "RpcUnRegisterFileChangeListener: " + deviceId + " path: " + SmbPathUtil.replaceSensitiveInfo(path));
            mSambaExecutor.execute(() -> {
                IRpcFileChangeProxy rpcProxy = mRpcFileChangeProxyMapping.get(deviceId);
                if (rpcProxy != null) {
                    rpcProxy.rpcUnRegisterFileChangeListener(deviceId, path);
                }
            });
        }
    });

    /**
     * 释放资源接口
     */
    private void release() {
        if (mSambaExecutor.isShutdown() || mSambaExecutor.isTerminated()) {
            return;
        }

        // shutdown still runs tasks already queued, so the nativeUnInit task queued just before
        // still executes; tasks submitted after this go to the rejection policy.
        mSambaExecutor.shutdown();

        mRpcFileChangeProxyMapping.clear();
    }

    public void addRpcFileChangeProxy(@NonNull String deviceId, @NonNull IRpcFileChangeProxy rpcProxy) {
        mRpcFileChangeProxyMapping.put(deviceId, rpcProxy);
    }

    public SambaClient getSambaClient() {
        return mSambaClient;
    }

    public void removeRpcFileChangeProxy(@NonNull String deviceId) {
        mRpcFileChangeProxyMapping.remove(deviceId);
    }

    /**
     * 上层samba库初始化接口，初始化成功后不再重复初始化
     *
     * @return 初始化返回值
     */
    public int sambaInit() {
        // Example: nativeInit returns 0, so the state becomes 0 and later calls skip to the
        // return; a nonzero code is returned and the next call tries again.
        if (sambaInitState != SAMBA_INIT_STATE_SUCCESS) {
            AsyncResult<Integer> asyncResult = new AsyncResult<>();
            mSambaExecutor.execute(() -> {
                long startTime = System.currentTimeMillis();
                Log.d(TAG, "sambaInit start");
                sambaInitState = mSambaClient.nativeInit();
                asyncResult.success(sambaInitState);
                Log.d(TAG, "sambaInitState: " + sambaInitState);
                long endTime = System.currentTimeMillis();
                Log.d(TAG, "sambaInit finish, cost: " + (endTime - startTime));
            });
            // If the wait ends first, only the worker writes sambaInitState when nativeInit
            // returns, so a later read can see that value.
            Result<Integer> res = asyncResult.await(SAMBA_INIT_TIMEOUT);
            // On timeout or empty data, -1 is returned without touching the state, which the
            // worker may still set later.
            if (res.isSuccess() && res.getData() != null) {
                sambaInitState = res.getData();
            } else {
                Log.d(TAG, "sambaInitState: " + SAMBA_INIT_STATE_DEFAULT);
                return SAMBA_INIT_STATE_DEFAULT;
            }

        }
        Log.d(TAG, "sambaInitState: " + sambaInitState);
        return sambaInitState;
    }


    /**
     * 上层samba库反初始化接口，会释放所有资源
     */
    public void sambaUnInit() {
        // Runs on the samba thread after any queued init; queued before the executor is shut down.
        mSambaExecutor.execute(() -> {
            mSambaClient.nativeUnInit();
            Log.d(TAG, "sambaUnInit finish");
            sambaInitState = SAMBA_INIT_STATE_DEFAULT;
        });
        release();
    }

    /**
     * These accessors return the live map and executor, so same-package callers share this
     * manager's state.
     */
    @NonNull
    static Map<String, IRpcFileChangeProxy> getRpcProxyMapping(SambaClientManager sambaClientManager) {
        return sambaClientManager.mRpcFileChangeProxyMapping;
    }

    @NonNull
    static ExecutorService getSambaExecutor(SambaClientManager sambaClientManager) {
        return sambaClientManager.mSambaExecutor;
    }
}
