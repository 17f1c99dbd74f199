/*
 * Obtains and releases a casting resource lock from the resource service. requestLock builds a
 * request from the extras, hands requireResource to the thread pool and blocks its caller for up
 * to 3000 ms on a latch that the grant or failure callback counts down, then reports the shared
 * locked flag. releaseInBackground clears that flag and releases the held request on the pool. One
 * lazily created instance is shared.
 */
package com.drariro.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.drariro.server.MirrorCastManager;
import com.drariro.ui.DrariRoApplication;
import com.miui.miplay.MelmeZaAdmin;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.resource.lock.common.AllocationResult;
import com.xiaomi.resource.lock.common.Resource;
import com.xiaomi.resource.lock.common.ResourceEventListener;
import resource.ResourceCallback;
import resource.ResourceRequest;
import resource.service.ResourceService;
import resource.service.ResourceServiceFactory;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ResourceLockHelper2 {
    private static final String TAG = "ML::ResourceLockHelper";
    /**
     * Serves as the request's timeout and as the longest wait in requestLock.
     */
    private static final long REQUIRE_RESOURCE_TIME_OUT = 3000L;

    private String owner = "cast";
    private String resourceType;
    private String deviceId;
    private ResourceRequest lockRequest;
    /**
     * Set true by the grant callback and false by release; requestLock returns its value after the
     * wait.
     */
    private volatile AtomicBoolean locked = new AtomicBoolean(false);
    private static ServiceName serviceName;

    private static volatile ResourceLockHelper2 instance;

    /**
     * Made anew for each lock attempt and counted down by either callback.
     */
    private CountDownLatch latch;

    private ResourceLockHelper2() {
    }

    public static ResourceLockHelper2 getInstance() {
        // Double-checked creation on the volatile field yields one instance; serviceName is
        // rebuilt on every call and becomes the request tag in requestLock.
        if (instance == null) {
            synchronized (ResourceLockHelper2.class) {
                if (instance == null) {
                    instance = new ResourceLockHelper2();
                }
            }
        }
        serviceName = new ServiceName.Builder()
                .setName("melmezaService")
                .setPackageName("com.drariro.service")
                .build();
        return instance;
    }

    public void releaseInBackground() {
        ThreadPoolHelper.execute(() -> releaseResource());
    }

    private void releaseResource() {
        // Does nothing unless a grant is recorded and a request is held.
        if (locked.get() && lockRequest != null) {
            DrariRoLog.logDebug(TAG, "releaseLockResource");
            locked.compareAndSet(true, false);
            ResourceServiceFactory.getService(DrariRoApplication.getSharedAppContext()).releaseResource(lockRequest);
            lockRequest = null;
        }
    }

    private void requireResource(ResourceService service, Bundle extras) {
        service.requireAsync(lockRequest, new ResourceCallback() {
            @Override
            public void onFailed(AllocationResult allocationResult) {
                // requireResource starts only while locked is false, so it stays false; the
                // count-down lets requestLock return false without waiting out the timeout.
                locked.compareAndSet(false, false);
                if (latch != null) {
                    latch.countDown();
                }
                DrariRoLog.logInfoWithTag(TAG, "onField: code=" + allocationResult);
            }

            @Override
            public void onGranted(AllocationResult allocationResult) {
                String protocol = extras.getString("protocol");
                if (!TextUtils.isEmpty(protocol) && protocol.contains("lyra")) {
                    DrariRoLog.logInfoWithTag(TAG, "onGranted: protocol = " + protocol);
                    MelmeZaAdmin.setAvailableResource(allocationResult.getAvailableResource());
                }

                // The flag is set before the count-down so the thread woken in requestLock reads
                // true. A grant after the wait still sets the flag, though that call already
                // returned.
                locked.compareAndSet(false, true);
                if (latch != null) {
                    latch.countDown();
                }
                DrariRoLog.logInfoWithTag(TAG, "onGranted: result=" + allocationResult);
            }
        });
    }

    public boolean requestLock(Bundle extras) {
        DrariRoLog.logDebug(TAG, "requestLockResource: " + locked.get());
        if (extras == null) {
            return false;
        }
        deviceId = extras.getString("device_id");
        resourceType = extras.getString("resource_type");
        // Yielding the resource is allowed only for the WLAN-only channel type.
        boolean relyOnWlan = "res:channel_wlan_only".equals(resourceType);
        DrariRoLog.logDebug(TAG, "requestLockResource: " + deviceId + " | " + resourceType + " | " + relyOnWlan);
        lockRequest = new ResourceRequest.ResourceRequestBuilder(DrariRoApplication.getSharedAppContext(), owner)
                .setResource(new Resource(resourceType))
                .setYieldAllowed(relyOnWlan)
                .setTag(String.valueOf(serviceName))
                .setTimeout(REQUIRE_RESOURCE_TIME_OUT, TimeUnit.MILLISECONDS)
                .setRemoteDeviceId(deviceId)
                .setPreemptAllowed(false)
                .setResourceListener(new ResourceEventListener() {
                    @Override
                    public void onReleaseResource(String bizId, String curBizId, String serviceName, String pkgName) {
                        DrariRoLog.logInfoWithTag(TAG, "onReleaseResource: " + bizId + " | " + curBizId + " | " + serviceName + " | " + pkgName);
                        // Revocation of this owner's resource ends the session only while casting.
                        if (bizId.equals(owner) && MirrorCastManager.getInstance().isCasting()) {
                            CommonUtil2.disconnectDevice("com.drariro.service.lock_revoke");
                        }
                    }

                    @Override
                    public void onResourceIdle(String bizId, String curBizId) {
                    }
                }).build();

        try {
            // With a lock already held no request is sent and true comes back at once.
            if (!locked.get()) {
                latch = new CountDownLatch(1);
                ResourceService service = ResourceServiceFactory.getService(DrariRoApplication.getSharedAppContext());
                ThreadPoolHelper.execute(() -> requireResource(service, extras));
                // Wait for the grant or failure callback, at most until the timeout.
                //noinspection all
                latch.await(REQUIRE_RESOURCE_TIME_OUT, TimeUnit.MILLISECONDS);
                DrariRoLog.logDebug(TAG, "requireResource: finish " + locked.get());
            }
            return locked.get();
        } catch (InterruptedException e) {
            // An interrupted wait returns whatever the flag holds at that moment.
            DrariRoLog.logErrorWithTag(TAG, "requestLockResource: " + e.getMessage());
            return locked.get();
        }
    }
}
