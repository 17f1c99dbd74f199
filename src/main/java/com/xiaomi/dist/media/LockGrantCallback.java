/*
 * Resumes a pending draw once the P2P lock is granted, or reports the device as busy when the lock
 * is revoked. In both cases it first unregisters itself from the lock manager, so each instance
 * acts on one lock outcome.
 */
package com.xiaomi.dist.media;

import androidx.annotation.NonNull;

import com.drariro.kit.lock.DrariRoLockCallback;

public final class LockGrantCallback implements DrariRoLockCallback {

    public final MediaDrawingService service;

    public final MediaCallback callback;

    public final String deviceId;

    public final String input;

    public LockGrantCallback(MediaDrawingService service, String deviceId, String input, MediaCallback callback) {
        this.service = service;
        this.deviceId = deviceId;
        this.input = input;
        this.callback = callback;
    }

    @Override
    public void onLockGranted(@NonNull String lockUri, @NonNull String tag) {
        MediaLogger.logInfo("mrs_DrawingService", "onLockGranted, lockUri %s, tag %s", lockUri, tag);
        // Unregistering before drawing keeps a later lock event from starting a second draw for
        // the same request.
        P2pLockManager.getInstance(service.context).unregisterListener(this);
        service.performCallDraw(deviceId, input, callback);
    }

    @Override
    public void onLockRevoked(@NonNull String lockUri, @NonNull String tag) {
        MediaLogger.logError("mrs_DrawingService", "onLockRevoked, lockUri %s, tag %s", lockUri, tag);
        P2pLockManager.getInstance(service.context).unregisterListener(this);
        MediaCode.DEVICE_BUSY.notifyCallback(callback, input);
        ConnectTracker.trackConnectResult(false, "p2p抢锁失败");
    }
}
