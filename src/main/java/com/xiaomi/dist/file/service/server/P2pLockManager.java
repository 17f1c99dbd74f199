/*
 * Wraps one shared P2P lock from a lock provider and remembers which device the lock was taken
 * for. requestLock makes the asynchronous request blocking: it arms a new AsyncResult, asks for
 * the lock and waits up to LOCK_TIMEOUT for onLockGranted or onRequestLockDenied to complete it.
 * p2pDeviceId is set on success and cleared by unlock, revocation or onDestroy, and
 * isP2pChannelReuse relies on it. When another holder asks for the lock, onAcceptUnlock passes the
 * grab to the registered RejectAccessListener. getCurrentConflictBusiness maps the current
 * holder's tag to a numeric code.
 */
package com.xiaomi.dist.file.service.server;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drariro.kit.lock.LockProviderFacade;
import com.drariro.kit.lock.DrariRoLock;
import com.drariro.kit.lock.DrariRoLockCallback;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.file.service.report.OneTrackHelper;
import com.xiaomi.dist.file.service.utils.AsyncResult;
import com.xiaomi.dist.file.service.utils.Logger;
import com.xiaomi.dist.file.service.utils.LyraUtil;

public class P2pLockManager implements DrariRoLockCallback {
    public static final String LOCK_TAG_DISTRIBUTED_FILE = "distributedFile";
    public static final String LOCK_TAG_MEDIA_RESOURCE = "media_resource";
    private static final String TAG = "p2pLockManager";
    private static final String LOCK_TAG_VTCAMERA = "vtcamera";
    private static final String LOCK_TAG_MISHARE = "misharep2p";
    private static final String LOCK_TAG_MIRROR = "mirror";
    private static final String LOCK_TAG_EASYTETHER = "easytether";
    private static final String LOCK_TAG_UNIVERSAL_CLIPBOARD = "universalClipboard";
    /**
     * Used both as the timeout passed to the lock request and as the bound on the wait in
     * requestLock.
     */
    private static final int LOCK_TIMEOUT = 3000;
    @Nullable
    private static volatile P2pLockManager mInstance;
    @NonNull
    private final DrariRoLock mLock;
    private final Context mContext;
    /**
     * Device the lock is held for; null whenever this manager is not holding it.
     */
    private String p2pDeviceId;
    /**
     * Recreated at the start of every requestLock; the grant and deny callbacks complete whichever
     * instance is current.
     */
    private AsyncResult<Void> mRequireSyncCall = new AsyncResult<>();
    private RejectAccessListener mRejectAccessListener;

    private P2pLockManager(@NonNull Context context) {
        this.mContext = context;
        // Registers this instance as the callback for the lock's grant, deny, revoke and
        // unlock-request events, under the distributed-file tag.
        mLock = LockProviderFacade.requireLock(context, "urn:mi-lock:local-device:P2P", LOCK_TAG_DISTRIBUTED_FILE,
                this);
        p2pDeviceId = null;
    }

    @NonNull
    public static P2pLockManager getInstance(@NonNull Context context) {
        if (mInstance == null) {
            synchronized (P2pLockManager.class) {
                if (mInstance == null) {
                    // The context from the first caller is kept for the life of the singleton;
                    // contexts passed by later callers are ignored.
                    mInstance = new P2pLockManager(context);
                }
            }
        }
        return mInstance;
    }

    public int getCurrentConflictBusiness() {
        try {
            int businessType;
            // Any exception here, including a null tag, which makes a string switch throw, is
            // caught and leads to 507.
            String tag = mLock.getCurrentLockHolder().tag();
            switch (tag){
                case LOCK_TAG_MISHARE:
                    businessType = 0;
                    break;
                case LOCK_TAG_MIRROR:
                    businessType = 1;
                    break;
                case LOCK_TAG_VTCAMERA:
                    businessType = 2;
                    break;
                case LOCK_TAG_EASYTETHER:
                    businessType = 3;
                    break;
                case LOCK_TAG_UNIVERSAL_CLIPBOARD:
                    businessType = 4;
                    break;
                case LOCK_TAG_MEDIA_RESOURCE:
                    businessType = 5;
                    break;
                default:
                    businessType = -1;
            }
            // Example: holder tag "mirror" gives businessType 1 and returns 502. An unknown tag,
            // including this manager's own tag, gives -1 and falls through to 507.
            if (businessType == 0) {
                return 501;
            } else if (businessType == 1) {
                return 502;
            } else if (businessType == 2) {
                return 503;
            } else if (businessType == 3) {
                return 504;
            } else if (businessType == 4) {
                return 505;
            } else if (businessType == 5) {
                return 506;
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }
        return 507;
    }

    public boolean isP2pChannelReuse(@NonNull String deviceId) {
        // 返回当前p2p通道是否可以复用，第一种情况表示设备是否为之前建链设备
        // 第二种表示如果p2p设备离线了 复用连接状态下的p2p通道
        TrustedDeviceInfo trustedDeviceInfo = LyraUtil.getDeviceInfo(mContext, deviceId);
        // Without trusted device info, the channel is never reported as reusable.
        if (trustedDeviceInfo == null) {
            Logger.e(TAG, "can not get trusted deviceInfo");
            return false;
        }
        if (!trustedDeviceInfo.hasP2p()) {
            // p2pDeviceId is set only by a successful requestLock, so this matches only the device
            // this manager locked for.
            if (deviceId.equals(p2pDeviceId)) {
                Logger.i(TAG, "deviceId = " + deviceId + " has in p2p connecting");
                return true;
            }
            Logger.e(TAG, "deviceId = " + deviceId + " is not p2p networking with this device");
            return false;
        } else {
            return true;
        }
    }

    public boolean isP2pFree() {
        // True only when nobody holds the lock.
        boolean isHolder = mLock.getCurrentLockHolder().isNoneHolder();
        Logger.i(TAG, "isP2pFree is %d" + isHolder);
        return isHolder;
    }

    @Override
    public boolean onAcceptUnlock(@NonNull String lockUri, @NonNull String ownerTag,
            @NonNull String identify) {
        Logger.d(TAG, "onAcceptUnlock enter, lockUri is " + lockUri + "tag is " + ownerTag
                + "identify is " + identify);
        // Reads the listener once so a concurrent registration cannot swap it between the check
        // and the call. Returning true only when a listener exists means the release is agreed to
        // only after the current device has been told.
        RejectAccessListener rejectAccessListener = mRejectAccessListener;
        if (rejectAccessListener != null) {
            rejectAccessListener.rejectAccess(p2pDeviceId, "businessGrab");
            return true;
        }
        return false;
    }

    public void onDestroy() {
        // Releases the lock and forgets the device whichever device took it, unlike requestUnlock,
        // which checks the id.
        mLock.requestUnlock();
        p2pDeviceId = null;
    }

    @Override
    public void onLockGranted(@NonNull String lockUri, @NonNull String ownerTag) {
        Logger.d(TAG, "onLockGranted enter, lockUri is " + lockUri + "tag is " + ownerTag);
        // Completes the AsyncResult that requestLock is waiting on.
        mRequireSyncCall.success(null);
    }

    @Override
    public void onLockRevoked(@NonNull String lockUri, @NonNull String ownerTag) {
        Logger.i(TAG, "onLockRevoked enter, lockUri is " + lockUri + "tag is " + ownerTag);
        // After revocation, isP2pChannelReuse falls back to the device's own hasP2p state alone.
        p2pDeviceId = null;
    }

    @Override
    public void onRequestLockDenied(@NonNull String lockUri, @NonNull String ownerTag) {
        Logger.e(TAG, "onRequestLockDenied enter, lockUri " + lockUri);
        OneTrackHelper.getInstance(mContext).trackError("p2p_lock_created_fail");
        // Marks the pending AsyncResult as failed, so requestLock's wait ends with a failed result
        // and it returns false.
        mRequireSyncCall.error();
    }

    public void registerRejectAccessListener(RejectAccessListener rejectAccessListener) {
        this.mRejectAccessListener = rejectAccessListener;
    }

    public boolean requestLock(String deviceId) {
        // A fresh result prevents the outcome of an earlier request from satisfying this wait.
        mRequireSyncCall = new AsyncResult<>();
        mLock.requestLock(LOCK_TIMEOUT);
        // On denial or timeout, p2pDeviceId keeps its previous value.
        boolean result = mRequireSyncCall.await(LOCK_TIMEOUT).isSuccess();
        if (result) {
            p2pDeviceId = deviceId;
            return true;
        }
        return false;
    }

    public void requestUnlock(String deviceId) {
        // Only the device the lock was taken for can release it; any other id is ignored, and a
        // null id throws.
        if (deviceId.equals(p2pDeviceId)) {
            mLock.requestUnlock();
            p2pDeviceId = null;
        }
    }
}
