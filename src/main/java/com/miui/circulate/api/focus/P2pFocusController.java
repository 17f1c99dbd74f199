/*
 * Gets a local-device P2P lock in the background and presents it as a FocusController. The
 * constructor starts requireLock on the thread pool, and each later operation gets the lock
 * through getDrariRoLock, which waits at most one second on that future and keeps the result in
 * the lock field. Lock status events arrive through statusListener at onLockStatusChange and are
 * passed on to the FocusListener that setFocusListener last installed. The lock and focusListener
 * fields are read and written from pool tasks.
 */
package com.miui.circulate.api.focus;

import android.content.Context;

import com.drariro.kit.lock.LockProviderFacade;
import com.drariro.kit.lock.LockStatusListener;
import com.drariro.kit.lock.DrariRoLock;
import com.drariro.kit.lock.DrariRoLockCallback;

import circulate.logutil.CirculateLog;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import session.ThreadPoolUtil;

/**
 * Wraps a DrariRoLock that is acquired in the background when the object is created. Every public
 * call goes to the thread pool, so callers are never blocked by the lock.
 */
class P2pFocusController implements FocusController {

    private static final String TAG = "CirculateP2pFocusImpl";

    private FocusListener focusListener;
    /**
     * Kept in a field so one stable listener instance is registered and lives as long as this
     * controller; a fresh method reference would be a new object each time.
     */
    private final LockStatusListener statusListener = this::onLockStatusChange;
    private DrariRoLock lock;
    /**
     * Grant and revoke events are ignored here; status changes reach callers only through
     * statusListener.
     */
    private DrariRoLockCallback lockCallback = new DrariRoLockCallback() {
        @Override
        public void onLockGranted(String urn, String tag) { }

        @Override
        public void onLockRevoked(String urn, String deviceId) { }
    };
    /**
     * Completes with the DrariRoLock returned by requireLock, or holds the exception if that call
     * threw.
     */
    private CompletableFuture lockFuture;

    public P2pFocusController(Context context, String tag) {
        try {
            // Acquisition starts at once and runs in the pool. If scheduling throws, lockFuture
            // stays null and every later getDrariRoLock call logs and returns null.
            lockFuture = CompletableFuture.supplyAsync(() ->
                    requireLock(context, tag), ThreadPoolUtil.getExecutor());
        } catch (Exception e) {
            CirculateLog.logError(TAG, "lock init error", e);
        }
    }

    /**
     * Returns the lock field if it is set; otherwise blocks up to 1000 ms on lockFuture. On
     * timeout, failure or a null future it logs and returns null, and the field stays null, so the
     * next call waits again.
     */
    private DrariRoLock getDrariRoLock() {
        if (lock == null) {
            try {
                lock = (DrariRoLock) lockFuture.get(1000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                CirculateLog.logError(TAG, "getDrariRoLock error", e);
            }
        }
        return lock;
    }

    @Override
    public CompletableFuture queryFocusHolder() {
        // The lookup runs on the pool, so the returned future completes with the holder's tag, or
        // with null when no lock could be obtained within the wait.
        return CompletableFuture.supplyAsync(this::getCurrentFocusHolderTag,
                ThreadPoolUtil.getExecutor());
    }

    private String getCurrentFocusHolderTag() {
        DrariRoLock lock2 = getDrariRoLock();
        lock = lock2;
        String tag = lock2 == null ? null : lock2.getCurrentLockHolder().tag();
        CirculateLog.logDebug(TAG, "getCurrentFocusHolderTag tag = " + tag);
        return tag;
    }

    private DrariRoLock requireLock(Context context, String tag) {
        // Also stores the lock in the field from the pool thread, so getDrariRoLock can see it
        // before the future is read.
        lock = LockProviderFacade.requireLock(context, "urn:mi-lock:local-device:P2P", tag, lockCallback);
        CirculateLog.logDebug(TAG, "requireLock lock success tag=" + tag);
        return lock;
    }

    private void onLockStatusChange(String urn, String remoteDeviceId, String remoteAppId, String
            deviceId) {
        CirculateLog.logDebug(TAG, "lock status change tag=" + deviceId + ", name=" + remoteDeviceId);
        // The field is read once into a local, so a concurrent clear between the null check and
        // the call cannot cause a NullPointerException.
        FocusListener listener = focusListener;
        if (listener != null) {
            listener.onLockStatusChanged(urn, remoteDeviceId, remoteAppId, deviceId);
        }
    }

    private void releaseLock() {
        // Nothing is released unless the lock was obtained.
        if (lock != null) {
            // The listener is cleared and detached before release, so no further events are
            // forwarded once release starts.
            focusListener = null;
            lock.setWeakLockStatusListener(null);
            lock.release();
        }
    }

    @Override
    public synchronized void setFocusListener(FocusListener focusListener) {
        CirculateLog.logDebug(TAG, "setFocusListener is null:" + (focusListener == null));
        ThreadPoolUtil.execute(() -> {
            DrariRoLock lock2 = getDrariRoLock();
            lock = lock2;
            // If the lock is unavailable, the requested listener is dropped with only a verbose
            // log and is not retried.
            if (lock2 == null) {
                CirculateLog.logVerbose(TAG, "setFocusListener error, null lock");
            } else if (focusListener == null) {
                // A null argument clears both the forwarding target and the lock registration;
                // this is the path clearFocusListener takes.
                this.focusListener = null;
                lock.setWeakLockStatusListener(null);
            } else {
                this.focusListener = focusListener;
                // Registers the shared statusListener, so events flow onLockStatusChange and then
                // to this listener.
                lock.setWeakLockStatusListener(statusListener);
            }
        });
    }

    public void release() {
        CirculateLog.logDebug(TAG, "release");
        // releaseLock reads the lock field and does not wait on lockFuture.
        ThreadPoolUtil.execute(() -> releaseLock());
    }
}
