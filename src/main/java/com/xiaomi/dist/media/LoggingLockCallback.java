package com.xiaomi.dist.media;

import androidx.annotation.NonNull;

import com.drariro.kit.lock.DrariRoLockCallback;

/**
 * Logs grant and revoke only. The other DrariRoLockCallback methods keep their interface defaults.
 */
public final class LoggingLockCallback implements DrariRoLockCallback {
    @Override
    public void onLockGranted(@NonNull String lockUri, @NonNull String tag) {
        MediaLogger.logInfo("mrs_P2pLock",
            "onLockGranted, lockUri %s, tag %s", lockUri, tag);
    }

    @Override
    public void onLockRevoked(@NonNull String lockUri, @NonNull String tag) {
        MediaLogger.logInfo("mrs_P2pLock",
            "onLockRevoked, lockUri %s, tag %s", lockUri, tag);
    }
}
