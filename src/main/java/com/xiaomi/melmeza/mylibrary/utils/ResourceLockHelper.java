/*
 * Holds per-device locks from the resource-lock service for the "smartplay" business id, keyed by
 * the remote device id that CommonUtil derives from a MiDevice. requestLockResource builds a
 * request, queues requireAsync on a single worker thread, and blocks the caller on a latch until
 * onGranted or onFailed records a status or 500 ms pass. releaseLockResource queues its release on
 * the same worker, so requires and releases reach the service in submission order. Three maps
 * share the id key: the device, its request and its granted flag. init must run first so the
 * builder and service get a context and tag; release shuts the worker down, and the next queued
 * call builds a new one.
 */
package com.xiaomi.melmeza.mylibrary.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.melmeza.mylibrary.MiDevice;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;
import com.xiaomi.resource.lock.common.AllocationResult;
import com.xiaomi.resource.lock.common.Resource;
import com.xiaomi.resource.lock.common.ResourceEventListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import resource.ResourceCallback;
import resource.ResourceRequest;

import resource.service.ResourceService;
import resource.service.ResourceServiceFactory;

public class ResourceLockHelper {

    /**
     * Reason handed to CommonUtil.disconnectRemoteDevice when the service reports this business's
     * lock as released.
     */
    private static final String FROM_LOCK_REVOKE = "com.drariro.service.lock_revoke";
    /**
     * Used twice, in milliseconds: as the request's own timeout and as the longest time
     * requestLockResource blocks on its latch.
     */
    private static final int TIME_OUT_REQUIRE_LOCK = 500;
    private static final String BIZ_ID = "smartplay";

    /**
     * volatile so the double-checked locking in get publishes a fully built instance to threads
     * that skip the lock.
     */
    private volatile static ResourceLockHelper sInstance;

    /**
     * One thread, so every requireAsync and releaseResource call runs one after another in the
     * order queued.
     */
    private ExecutorService mResourceLockThread = Executors.newSingleThreadExecutor((Runnable run) ->
            new Thread(run, "ResourceLockThread")
    );
    private CountDownLatch mRequireSyncCall;
    private ResourceRequest mCastResRequest;
    private volatile AtomicBoolean mLockGranted = new AtomicBoolean(false);
    /**
     * Maps remote device id to its MiDevice so the revoke listener can turn the service's
     * targetDevice string back into a device to disconnect.
     */
    private Map<String, MiDevice> mDeviceMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * TRUE once onGranted ran for the id, FALSE after onFailed, absent if no callback has arrived
     * or the lock was released.
     */
    private final ConcurrentHashMap<String, Boolean> mDeviceLockStatus = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, ResourceRequest> mDeviceRequests =
        new ConcurrentHashMap<>();
    private Context mContext;
    private String mDeviceId;
    private ServiceName mServiceName;
    private static final String TAG = ResourceLockHelper.class.getSimpleName();

    private ResourceLockHelper() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ResourceLockHelper get() {
        if (sInstance == null) {
            synchronized (ResourceLockHelper.class) {
                if (sInstance == null) {
                    sInstance = new ResourceLockHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 按条件准备 单线程池
     */
    private void prepareLyraThreadIfNeed() {
        // Rebuilds the worker after release() nulled or shut it down, so the helper keeps working
        // without a new get().
        if (mResourceLockThread == null || mResourceLockThread.isShutdown()) {
            mResourceLockThread = Executors.newSingleThreadExecutor((Runnable run) ->
                    new Thread(run, "resourceLockThread")
            );
        }
    }

    /**
     * 线程安全的方式切换到 线程池执行
     *
     * @param runnable 需要执行的Runnable
     */
    private void safeRunAsyncBy(@NonNull Runnable runnable) {
        try {
            prepareLyraThreadIfNeed();
            if (mResourceLockThread != null && !mResourceLockThread.isShutdown()) {
                mResourceLockThread.execute(runnable);
            } else {
                Logger.e(TAG, "resourceLockThread is null or shutdown, error");
            }
        } catch (Exception e) {
            // Any exception from execute is logged and the runnable is dropped, so it never runs
            // and the caller gets no signal.
            Logger.e(TAG, "safeRunAsync error " + e);
        }
    }

    /**
     * Only forgets local state; no releaseResource call is made for entries that were granted.
     */
    public void clear() {
        mDeviceMap.clear();
        mDeviceLockStatus.clear();
        mDeviceRequests.clear();
    }

    public void init(Context context) {
        mContext = context;
        mServiceName = CommonUtil.getServiceName();
    }

    /**
     * Shuts the worker down after work already queued; release does not call releaseResource for
     * granted devices.
     */
    public void release() {
        mContext = null;
        mServiceName = null;
        if (mResourceLockThread != null && !mResourceLockThread.isShutdown()) {
            mResourceLockThread.shutdown();
        }
        mResourceLockThread = null;
    }

    /**
     * 异步释放该设备已获得的锁资源
     */
    public void releaseLockResource(MiDevice device) {
        // 在一个线程中执行所有锁相关的操作
        safeRunAsyncBy(() -> {
            String id = CommonUtil.getRemoteDeviceId(device);
            ResourceRequest request = mDeviceRequests.get(id);
            // Only an id with status TRUE and a stored request is released; a failed or
            // still-pending id stays in all three maps.
            if (Boolean.TRUE.equals(mDeviceLockStatus.get(id)) && request != null) {
                Logger.i(TAG, "releaseLockResource: " + id);
                ResourceService resourceService = ResourceServiceFactory.getService(mContext);
                resourceService.releaseResource(request);
                mDeviceLockStatus.remove(id);
                mDeviceRequests.remove(id);
                mDeviceMap.remove(id);
            }
        });
    }

    /**
     * requestLockResource 请求锁资源需要先请求后返回结果，因此是同步的，最多等待超时时间
     *
     * @param device MiDevice
     * @return 超时时间内是否获得锁资源
     */
    public boolean requestLockResource(MiDevice device) {
        String id = CommonUtil.getRemoteDeviceId(device);
        Logger.i(TAG, "requestLockResource: " + id);
        // An empty id means no lock can be keyed, so the call reports not granted without
        // contacting the service.
        if (TextUtils.isEmpty(id)) {
            return false;
        }

        // Already granted: returns at once without a second request to the service.
        if (Boolean.TRUE.equals(mDeviceLockStatus.get(id))) {
            return true;
        }
        String resourceType = CommonUtil.getResourceType(device);
        // Yield is allowed only when the resource type is exactly "res:channel_wlan_only";
        // preemption is disabled for every request.
        boolean isWLAN = "res:channel_wlan_only".equals(resourceType);
        Logger.i(TAG, "requestLockResource: " + id + " | " + resourceType + " | " + isWLAN);

        // Stored before the request is sent so the listener can find the device even if a release
        // event comes early.
        mDeviceMap.put(id, device);
        ResourceRequest request =
                new ResourceRequest.ResourceRequestBuilder(mContext, BIZ_ID)
                        .setResource(new Resource(resourceType))
                        .setYieldAllowed(isWLAN)
                        .setTag(String.valueOf(mServiceName))
                        .setTimeout(TIME_OUT_REQUIRE_LOCK, TimeUnit.MILLISECONDS)
                        .setRemoteDeviceId(id)
                        .setPreemptAllowed(false)
                        .setResourceListener(
                                new ResourceEventListener() {
                                    @Override
                                    public void onReleaseResource(
                                            String curBizId,
                                            String reqBizId,
                                            String targetDevice,
                                            String msg) {
                                        Logger.i(
                                                TAG,
                                                "onReleaseResource: "
                                                        + curBizId
                                                        + " | "
                                                        + reqBizId
                                                        + " | "
                                                        + targetDevice
                                                        + " | "
                                                        + msg);
                                        // Only a release of this business's own lock disconnects;
                                        // the device is looked up by targetDevice, so nothing
                                        // happens for an id never requested here or already
                                        // released.
                                        if (curBizId.equals(BIZ_ID)) {
                                            // 需要通知上层断开 reason com.drariro.service.lock_revoke
                                            MiDevice device = mDeviceMap.get(targetDevice);
                                            if (device != null) {
                                                CommonUtil.disconnectRemoteDevice(device, FROM_LOCK_REVOKE);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onResourceIdle(String dstBizId, String curBizId) {
                                    }
                                })
                        .build();
        // Replaces any earlier request for this id; releaseLockResource releases whichever request
        // is stored last.
        mDeviceRequests.put(id, request);

        try {
            // 申请 (阻塞调用线程，等待回调结果)
            final CountDownLatch latch = new CountDownLatch(1);
            mRequireSyncCall = latch;
            ResourceService resourceService = ResourceServiceFactory.getService(mContext);
            String finalId = id;
            // The service call itself runs on the worker thread, so it waits behind any release
            // already queued there.
            safeRunAsyncBy(() -> resourceService.requireAsync(request, new ResourceCallback() {
                @Override
                public void onFailed(AllocationResult result) {
                    // Status is written before countDown, so the waiting thread reads it once
                    // await returns.
                    mDeviceLockStatus.put(finalId, false);
                    latch.countDown();

                    Logger.i(TAG, "onField: code=" + result);
                }

                @Override
                public void onGranted(AllocationResult result) {
                    // Same order as onFailed: record TRUE, then wake the caller.
                    mDeviceLockStatus.put(finalId, true);
                    latch.countDown();
                    Logger.i(TAG, "onGranted: result=" + result);
                }
            }));

            // 最多等待 TIME_OUT_REQUIRE_LOCK 毫秒
            latch.await(TIME_OUT_REQUIRE_LOCK, TimeUnit.MILLISECONDS);
            Logger.i(
                    TAG,
                    "requireResource: finish "
                            + mDeviceLockStatus.get(id));
            // The await result is not checked: a reply that has not arrived leaves the id absent
            // and the method returns false, e.g. a grant at 600 ms is recorded but this call
            // returned false at 500 ms.
            return Boolean.TRUE.equals(mDeviceLockStatus.get(id));
        } catch (InterruptedException e) {
            Logger.e(TAG, "requestLockResource: " + e.getMessage());
            return false;
        }
    }
}
