/*
 * Coordinates searches per requesting device: initSearch records a scope and starts the permission
 * check, search builds a fresh task with that scope and starts it, and cancelSearch or release
 * stop tasks. Two maps keyed by device id and guarded by this object's monitor keep each device's
 * latest task and scope, while all tasks share one thread pool that release shuts down.
 */
package com.xiaomi.dist.file.service.search;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.dist.file.service.search.all.AllSearchAPI;
import com.xiaomi.dist.file.service.search.permission.InitSearchListener;
import com.xiaomi.dist.file.service.search.task.SearchTask;
import com.xiaomi.dist.file.service.search.task.SearchTaskFactory;
import com.xiaomi.dist.file.service.search.task.SearchThreadFactory;
import com.xiaomi.dist.file.service.server.FSServerImpl;
import com.xiaomi.dist.file.service.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.common.DefaultValues;

/**
 * 全局搜索协调类.负责处理各个类型的搜索请求分发
 */
public class SearchManager {
    private static final String TAG = "SearchManager";
    private static final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors();
    /**
     * Keep-alive time applies only to threads above the core size, and because the maximum equals
     * the core size the pool keeps a fixed thread count.
     */
    private static final int MAXIMUM_POOL_SIZE = CORE_POOL_SIZE;
    private static final int KEEP_ALIVE_TIME = 1000;
    private static final int QUEUE_CAPACITY = 128;
    /**
     * Holds at most one task per device, and cancelSearch cancels without removing, so an entry
     * stays until search replaces it or release clears the map.
     */
    private final Map<String, SearchTask<?>> mSearchTaskMap;
    private final AllSearchAPI mAllSearchAPI;
    private final Map<String, Integer> mSearchScopeMap;
    private final Context mContext;
    private final FSServerImpl mFsServer;
    private final SearchTaskFactory mSearchTaskFactory;
    @NonNull
    private final ExecutorService mTaskExecutor;

    public SearchManager(Context context, FSServerImpl fsServer) {
        mFsServer = fsServer;
        mContext = context;
        mAllSearchAPI = new AllSearchAPI(context, fsServer.getWorkExecutor());
        mSearchTaskMap = new HashMap<>();
        mSearchScopeMap = new HashMap<>();
        mSearchTaskFactory = new SearchTaskFactory();
        // When every thread is busy and 128 tasks wait, DiscardOldestPolicy drops the
        // longest-waiting task to admit the new one, and after shutdownNow it drops new tasks
        // without throwing.
        mTaskExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME,
                TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(QUEUE_CAPACITY),
                new SearchThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
        Logger.i(TAG, "SearchManager CORE_POOL_SIZE = " + CORE_POOL_SIZE);
    }

    /**
     * 取消指定设备的搜索任务
     *
     * @param deviceId 设备id
     */
    public synchronized void cancelSearch(String deviceId) {
        if (mSearchTaskMap.containsKey(deviceId)) {
            SearchTask task = mSearchTaskMap.get(deviceId);
            if (task != null) {
                task.cancel();
            }
        }
    }

    public void initSearch(String deviceId, int scope, @NonNull InitSearchListener listener) {
        synchronized (this) {
            mSearchScopeMap.put(deviceId, scope);
        }
        mAllSearchAPI.checkAllSearchPermission(scope, mFsServer.getScheduler(), listener);
    }

    /**
     * 释放资源
     */
    public synchronized void release() {
        Logger.i(TAG, "release");
        if (mSearchTaskMap != null) {
            for (SearchTask task : mSearchTaskMap.values()) {
                task.cancel();
            }
            mSearchTaskMap.clear();
        }
        mSearchScopeMap.clear();
        mTaskExecutor.shutdownNow();
        mAllSearchAPI.release();
    }

    public synchronized String search(String deviceId, String searchParams) {
        // For example, device "devA" at 1234 ms gets the id "devA1234".
        String searchId = deviceId + System.currentTimeMillis();
        // Falls back to scope 0 when initSearch was never called for this device.
        int initScope = DefaultValues.firstNonNull(mSearchScopeMap.get(deviceId), 0);
        Logger.d(TAG, "search deviceId=" + deviceId + " searchId=" + searchId + " initScope=" + initScope +
                " searchParams=" + searchParams);
        SearchTask<?> task = mSearchTaskFactory.createSearchTask(mContext, mFsServer.getServerDeviceId(), initScope,
                mTaskExecutor, mFsServer, mAllSearchAPI);
        // Cancelling has to happen before the new task is stored, or the new task would be the one
        // cancelled, and the nested call re-enters the monitor this method already holds.
        cancelSearch(deviceId);
        mSearchTaskMap.put(deviceId, task);
        task.search(deviceId, searchId, searchParams);
        return searchId;
    }
}
