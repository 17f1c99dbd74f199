package com.xiaomi.dist.universalclipboardservice.lock;

import com.xiaomi.resource.lock.common.AllocationResult;

/**
 * Exactly one of the two callbacks is expected per lock request.
 */
public interface ChannelLockRequireListener {
    /**
     * Apply for channel lock success
     *
     * @param result allocation result
     */
    void onLockGranted(AllocationResult result);

    /**
     * received when the channel lock request is denied
     */
    void onRequestLockDenied();
}
