/*
 * Process-wide singleton that acquires and releases channel-lock resources toward remote devices
 * through the ResourceService obtained from ResourceServiceFactory. requireResource sends an
 * asynchronous request, and on a grant the request is remembered per remote device id so
 * releaseResource can hand that same request back to the service. The requesting
 * ChannelLockRequireListener is told the outcome. Separately, every request carries one shared
 * ResourceEventListener that forwards the remote device id to all registered
 * ChannelLockAliveListeners when the service reports the resource as released.
 */
package com.xiaomi.dist.universalclipboardservice.lock;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import com.xiaomi.resource.lock.common.AllocationResult;
import com.xiaomi.resource.lock.common.Resource;
import com.xiaomi.resource.lock.common.ResourceEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import resource.ResourceCallback;
import resource.ResourceRequest;

import resource.service.ResourceService;
import resource.service.ResourceServiceFactory;

/**
 * ChannelLock的管理者
 */
public final class ResourceManager {
    private static final String TAG = "ChannelLockManager";

    /**
     * Timeout in seconds, applied with TimeUnit.SECONDS when each request is built.
     */
    private static final long RES_REQUEST_TIMEOUT     = 5;

    private static final String RES_TAG_UNIVERSAL_CLIPBOARD = "universalClipboard";

    private static final String SERVICE_NAME_UNIVERSAL_CLIPBOARD = "universalClipboard";

    @NonNull
    private final ResourceService mResourceService;

    /**
     * Granted requests keyed by remote device id, written from the grant callback and read by
     * releaseResource, possibly on different threads. A second grant for the same device replaces
     * the stored request, so only the newer one is released later.
     */
    @NonNull
    private final Map<String, ResourceRequest> mResourceRequestMap = new ConcurrentHashMap<>();

    /**
     * Every add, remove and notification synchronizes on this list itself. A listener must not
     * register or unregister from inside onLockRevoked, since changing an ArrayList during forEach
     * throws ConcurrentModificationException.
     */
    @GuardedBy("mRequireChannelLockListeners")
    @NonNull
    private final List<ChannelLockAliveListener> mChannelLockAliveListener = new ArrayList<>();

    /**
     * Volatile together with the double-checked locking in getInstance makes other threads see a
     * fully constructed instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile ResourceManager sInstance;

    /**
     * Shared by all requests; of the reported values only the remote device id is passed on, and
     * the entry in mResourceRequestMap is left in place.
     */
    @NonNull
    private final ResourceEventListener mResourceListener = (bizId, winnerBizId, remoteDeviceId, resourceType) -> {
        Logger.i(TAG, "onReleaseResource: resource released,"
                + " bizId = " + bizId
                + ", winnerBizId = " + winnerBizId
                + ", remoteDeviceId = " + remoteDeviceId
                + ", resourceType = " + resourceType);
        synchronized (mChannelLockAliveListener) {
            mChannelLockAliveListener.forEach(l -> l.onLockRevoked(remoteDeviceId));
        }
    };

    // 申请回调
    private ResourceCallback getCallback(@NonNull String remoteDeviceId, @NonNull ResourceRequest resourceRequest,
                                         @NonNull ChannelLockRequireListener lockRequireListener) {
        return new ResourceCallback() {
            @Override
            public void onGranted(AllocationResult allocationResult) {
                // 申请成功
                Logger.i(TAG, "onGranted: result = " + allocationResult.toString());
                // Stored before notifying the listener, so a releaseResource triggered from
                // onLockGranted already finds the request.
                mResourceRequestMap.put(remoteDeviceId, resourceRequest);
                lockRequireListener.onLockGranted(allocationResult);
            }

            @Override
            public void onFailed(AllocationResult allocationResult) {
                // 申请失败
                Logger.i(TAG, "onFailed: result = " + allocationResult.toString());
                // A denial only notifies the listener; nothing is stored, so a later
                // releaseResource for this device releases nothing.
                lockRequireListener.onRequestLockDenied();
            }
        };
    }

    private ResourceManager(@NonNull Context context) {
        // Only the application context is handed on, so passing an Activity to getInstance does
        // not tie that Activity to this singleton.
        mResourceService = ResourceServiceFactory.getService(context.getApplicationContext());
    }

    @NonNull
    public static ResourceManager getInstance(@NonNull Context context) {
        // Only the context from the first call is used; contexts passed to later calls are
        // ignored.
        if (sInstance == null) {
            synchronized (ResourceManager.class) {
                if (sInstance == null) {
                    sInstance = new ResourceManager(context);
                }
            }
        }
        return sInstance;
    }

    public void registerChannelLockAliveListener(@NonNull ChannelLockAliveListener listener) {
        Logger.i(TAG, "registerChannelLockAliveListener");
        synchronized (mChannelLockAliveListener) {
            mChannelLockAliveListener.add(listener);
        }
    }

    /**
     * 释放锁
     *
     * @param remoteDeviceId 远端设备id
     */
    public void releaseResource(@NonNull String remoteDeviceId) {
        // remove makes a repeated release for the same device do nothing, because the entry is
        // already gone.
        ResourceRequest resourceRequest = mResourceRequestMap.remove(remoteDeviceId);
        Logger.i(TAG, "releaseResource: remoteDeviceId=" + remoteDeviceId + " request=" + resourceRequest);
        // 等价于非null判断，如果resourceRequest为null则不进行释放
        Optional.ofNullable(resourceRequest).ifPresent(mResourceService::releaseResource);
    }

    /**
     * 申请Channel资源
     *
     * @param context     context
     * @param resType     资源类型
     * @param listener    申请监听
     */
    public void requireResource(@NonNull Context context,
                                @NonNull String resType,
                                @NonNull String remoteDeviceId,
                                @NonNull ChannelLockRequireListener listener) {
        Logger.i(TAG, "requireLock");
        ResourceRequest request = new ResourceRequest.ResourceRequestBuilder(context, SERVICE_NAME_UNIVERSAL_CLIPBOARD)
                .setResource(new Resource(resType))
                .setTimeout(RES_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .setRemoteDeviceId(remoteDeviceId)
                .setTag(RES_TAG_UNIVERSAL_CLIPBOARD)
                .setResourceListener(mResourceListener)
                .build();
        ResourceCallback callback = getCallback(remoteDeviceId, request, listener);
        // Returns immediately; the outcome arrives later through the callback built above.
        mResourceService.requireAsync(request, callback);
    }

    public void unRegisterChannelLockAliveListener(@NonNull ChannelLockAliveListener listener) {
        synchronized (mChannelLockAliveListener) {
            mChannelLockAliveListener.remove(listener);
        }
    }
}
