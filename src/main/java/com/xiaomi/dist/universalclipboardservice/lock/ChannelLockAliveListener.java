package com.xiaomi.dist.universalclipboardservice.lock;

import androidx.annotation.NonNull;

/**
 * Notified when a lock held for a peer device is taken away.
 */
public interface ChannelLockAliveListener {
    /**
     * a channel lock has been released.
     *
     * @param remoteDeviceId the peer device id.
     */
    void onLockRevoked(@NonNull String remoteDeviceId);
}
