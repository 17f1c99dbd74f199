/*
 * Negotiates resource locks with a resource service for the file server, with at most one cached
 * lock per remote device. requireResource builds a request with a 3-second timeout and calls
 * requireSync. When the result code is 0 it caches the request by device id, so later calls for
 * that device succeed at once. releaseResource and releaseAllResource hand cached requests back
 * and remove them from the map. When another business takes the resource, the request's listener
 * passes the device id to the single registered RejectAccessListener.
 */
package com.xiaomi.dist.file.service.server;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.file.service.utils.Logger;
import com.xiaomi.dist.file.service.utils.LyraUtil;
import com.xiaomi.resource.lock.common.AllocationResult;
import com.xiaomi.resource.lock.common.Resource;
import com.xiaomi.resource.lock.common.ResourceEventListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import resource.ResourceRequest;

import resource.service.ResourceService;
import resource.service.ResourceServiceFactory;

/**
 * 向资源锁请求资源
 */
public class ResourceManager {
    private static final String TAG = "ResourceManager";

    /**
     * Business ids that the service can report as the current lock holder. transBiz2Code matches
     * them against getCurBizId.
     */
    private static final String RES_TAG_MISHARE = "misharep2p";
    private static final String RES_TAG_MIRROR = "mirror";
    private static final String RES_TAG_VT_CAMERA = "vtcamera";
    private static final String RES_TAG_EASY_TETHER = "easytether";
    private static final String RES_TAG_UNIVERSAL_CLIPBOARD = "universalClipboard";
    private static final String RES_TAG_MEDIA_RESOURCE = "media_resource";
    private static final String RES_TAG_MILINNK = "drariro";
    private static final String RES_TAG_CAST = "cast";
    private static final String RES_TAG_KEY_MOUSE = "mirror_keyMouse";
    private static final String RES_TAG_MIS = "mis";
    /**
     * This server's own business id, used when building every request.
     */
    private static final String RES_TAG_DISTRIBUTED_FILE = "distributedFile";

    /**
     * 申请资源请求超时时间
     */
    private static final int RES_REQUEST_TIMEOUT = 3;

    /**
     * 自定义的code表示资源冲突
     */
    private static final int RES_REQUIRE_RES_CONFLICT = 203;

    /**
     * 自定义的code表示业务抢占资源
     */
    private static final int RES_REQUIRE_BIZ_CONFLICT = 205;

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile ResourceManager sInstance;
    /**
     * Keyed by remote device id. It holds only requests whose allocation returned 0.
     */
    private final Map<String, ResourceRequest> mResourceRequestMap = new ConcurrentHashMap<>();
    private final ResourceService mResourceService;
    /**
     * Only one listener is kept. A later register call replaces the earlier one.
     */
    private RejectAccessListener mRejectAccessListener;

    private ResourceManager(Context context) {
        mResourceService = ResourceServiceFactory.getService(context);
    }

    /**
     * Only the first caller's context is used to obtain the service. Contexts passed in later
     * calls are ignored.
     */
    public static ResourceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ResourceManager.class) {
                if (sInstance == null) {
                    sInstance = new ResourceManager(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Maps the business tag currently holding the resource to a 5xx code. Example: "mirror" gives
     * 502. Both "drariro" and "cast" give 507. An unknown or null tag gives 520.
     */
    private int transBiz2Code(String bizId) {
        if (TextUtils.equals(RES_TAG_MEDIA_RESOURCE, bizId)) {
            return ErrorCode.ERR_BUSINESS_MEDIA_RESOURCE;
        } else if (TextUtils.equals(RES_TAG_MISHARE, bizId)) {
            return ErrorCode.ERR_BUSINESS_MI_SHARE;
        } else if (TextUtils.equals(RES_TAG_MIRROR, bizId)) {
            return ErrorCode.ERR_BUSINESS_MIRROR;
        } else if (TextUtils.equals(RES_TAG_VT_CAMERA, bizId)) {
            return ErrorCode.ERR_BUSINESS_VT_CAMERA;
        } else if (TextUtils.equals(RES_TAG_EASY_TETHER, bizId)) {
            return ErrorCode.ERR_BUSINESS_EASY_TETHER;
        } else if (TextUtils.equals(RES_TAG_UNIVERSAL_CLIPBOARD, bizId)) {
            return ErrorCode.ERR_BUSINESS_UNIVERSAL_CLIPBOARD;
        } else if (TextUtils.equals(RES_TAG_KEY_MOUSE, bizId)) {
            return ErrorCode.ERR_BUSINESS_KEY_MOUSE;
        } else if (TextUtils.equals(RES_TAG_MILINNK, bizId) || TextUtils.equals(RES_TAG_CAST, bizId)) {
            return ErrorCode.ERR_BUSINESS_CAST;
        } else if (TextUtils.equals(RES_TAG_MIS, bizId)) {
            return ErrorCode.ERR_BUSINESS_MIS;
        }
        return ErrorCode.ERR_BUSINESS_OTHERS;
    }

    /**
     * 检查P2P连接状态，{@link TrustedDeviceInfo#hasP2p()}
     * TrustedDeviceInfo是否包含P2P信息 （查不到lyra信息则拒绝操作）
     */
    public boolean isP2pChannelReuse(@NonNull Context context, @NonNull String peerId) {
        // Returns true only when the trusted record exists and reports P2P. No lock is taken and
        // nothing is cached, so a later releaseResource for such a device does nothing.
        TrustedDeviceInfo deviceInfo = LyraUtil.getDeviceInfo(context, peerId);
        if (deviceInfo == null) {
            Logger.e(TAG, "isP2pChannelReuse: can not get trusted deviceInfo");
            return false;
        }
        if (!deviceInfo.hasP2p()) {
            Logger.e(TAG, "isP2pChannelReuse: deviceId = " + peerId
                    + " is not p2p networking with this device");
            return false;
        }
        return true;
    }

    /**
     * 注册回调接口，在资源抢占时，通知业务
     */
    public void registerRejectAccessListener(@NonNull RejectAccessListener rejectAccessListener) {
        mRejectAccessListener = rejectAccessListener;
    }

    /**
     * 释放所有资源锁
     */
    public void releaseAllResource() {
        Logger.i(TAG, "releaseAllResource: release all resource");
        // ConcurrentHashMap iteration does not throw if the map changes during the loop.
        for (ResourceRequest request : mResourceRequestMap.values()) {
            mResourceService.releaseResource(request);
        }
        mResourceRequestMap.clear();
    }

    public void releaseResource(String remoteDeviceId) {
        Logger.i(TAG, "releaseResource: remoteDeviceId = " + remoteDeviceId);
        // The entry is removed before release, so two concurrent calls for one device release the
        // request at most once.
        ResourceRequest request = mResourceRequestMap.remove(remoteDeviceId);
        // No entry means the device never got a lock through this class or was already released,
        // so the call is a no-op.
        if (request == null) {
            return;
        }
        mResourceService.releaseResource(request);
        Logger.i(TAG, "releaseResource: release resource success");
    }

    /**
     * 申请资源
     *
     * @param peerDeviceId 资源请求源的设备id
     * @param tag          资源请求的标签
     * @return ErrorCode
     */
    public int requireResource(Context context, String resourceType, String peerDeviceId,
            String tag) {
        // The cache is checked by device only and ignores resourceType: a device already holding a
        // WLAN lock gets success for a P2P request too.
        ResourceRequest resourceRequest = mResourceRequestMap.get(peerDeviceId);
        if (resourceRequest != null) {
            Logger.i(TAG, "requireResource: Already have the resource " + resourceRequest);
            return ErrorCode.ERR_SERVER_SUCCESS;
        }

        ResourceRequest request = new ResourceRequest.ResourceRequestBuilder(context,
                RES_TAG_DISTRIBUTED_FILE)
                .setResource(new Resource(resourceType))
                .setTimeout(RES_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .setRemoteDeviceId(peerDeviceId)
                .setTag(tag)
                .setResourceListener(new ResourceEventListener() {
                    //抢占资源回调
                    @Override
                    public void onReleaseResource(String bizId, String dstBizId,
                            String remoteDeviceId, String resourceType) {
                        Logger.i(TAG, "onReleaseResource: resource released, bizId = " + bizId
                                + ", winnerBizId = " + dstBizId
                                + ", remoteDeviceId = " + remoteDeviceId
                                + ", resourceType = " + resourceType);
                        // With no listener registered, the loss is only logged.
                        if (mRejectAccessListener != null) {
                            mRejectAccessListener.rejectAccess(remoteDeviceId, "businessGrab");
                            Logger.i(TAG,
                                    "onReleaseResource: reject access, remoteDeviceId = " + remoteDeviceId);
                        }
                    }
                })
                .build();

        // The call is synchronous. The request carries the 3-second timeout set above.
        AllocationResult allocationResult = mResourceService.requireSync(request);
        Logger.i(TAG, "requireResource: allocationResult = " + allocationResult);
        // A null result maps to 523 and nothing is cached.
        if (allocationResult == null) {
            return ErrorCode.ERR_SERVER_GET_RES_LOCK_FAIL;
        }

        // Example: code 203 with current holder "mirror" returns 502. An unrecognized holder
        // returns 520.
        if (allocationResult.getResultCode() == RES_REQUIRE_RES_CONFLICT
                || allocationResult.getResultCode() == RES_REQUIRE_BIZ_CONFLICT) {
            return transBiz2Code(allocationResult.getCurBizId());
        }

        // Only code 0 is cached. Any other code is returned as the service gave it, without an
        // entry, so a retry makes a fresh request.
        if (allocationResult.getResultCode() == 0) {
            mResourceRequestMap.put(peerDeviceId, request);
        }
        return allocationResult.getResultCode();
    }
}
