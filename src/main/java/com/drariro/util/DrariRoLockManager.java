/*
 * Requests and tracks the P2P lock through a handle from LockProviderFacade, which is created only
 * when SynergyUtil reports support. The atomic granted flag is the shared state: the grant
 * callback sets it, revocation and requestUnlockInternal clear it, and requireLock reports it.
 * requireLock blocks its caller. It posts requestLock to ThreadPoolHelper and waits on a latch
 * that the grant or denial callback counts down. Unlock and release run on the pool, and when
 * support is absent they only log. A warning that the lock is about to be revoked disconnects the
 * device while a mirror cast is active.
 */
package com.drariro.util;

import com.drariro.kit.lock.LockProviderFacade;
import com.drariro.kit.lock.DrariRoLock;
import com.drariro.kit.lock.DrariRoLockCallback;
import com.drariro.server.MirrorCastManager;
import com.drariro.ui.DrariRoApplication;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds one process-wide handle on the P2P lock for peer "drariro". Every callback ignores events
 * for any other lock id or peer.
 */
public class DrariRoLockManager {
    /**
     * Written once under the class monitor in getInstance, and volatile so other threads see a
     * fully constructed manager.
     */
    private static volatile DrariRoLockManager instance;
    /**
     * Set by initLock. While false, the async methods only log, and requireLock retries initLock
     * on each call.
     */
    private boolean supported = false;
    /**
     * Replaced with a fresh one-count latch by each requireLock that actually sends a request. A
     * callback that arrives before any latch exists skips the countdown.
     */
    private CountDownLatch latch;
    private volatile AtomicBoolean granted = new AtomicBoolean(false);
    private DrariRoLock lock;

    /**
     * Registered with the handle in initLock. Grant and denial both wake a waiting requireLock,
     * while revoke only clears the flag.
     */
    private DrariRoLockCallback lockCallback = new DrariRoLockCallback() {
        @Override
        public void onRequestLockDenied(String lockId, String peerId) {
            DrariRoLog.logInfoWithTag("DrariRoLock", "onRequestLockDenied: " + lockId + " | " + peerId);
            if ("urn:mi-lock:local-device:P2P".equals(lockId) && "drariro".equals(peerId)) {
                granted.compareAndSet(false, false);
                if (latch != null) {
                    latch.countDown();
                }
            }
        }

        @Override
        public void onLockGranted(String lockId, String peerId) {
            DrariRoLog.logInfoWithTag("DrariRoLock", "onLockGranted: " + lockId + " | " + peerId);
            if ("urn:mi-lock:local-device:P2P".equals(lockId) && "drariro".equals(peerId)) {
                granted.compareAndSet(false, true);
                if (latch != null) {
                    latch.countDown();
                }
            }
        }

        @Override
        public void onLockRevoked(String lockId, String peerId) {
            DrariRoLog.logInfoWithTag("DrariRoLock", "onLockRevoked: " + lockId + " | " + peerId);
            if ("urn:mi-lock:local-device:P2P".equals(lockId) && "drariro".equals(peerId)) {
                granted.compareAndSet(true, false);
            }
        }

        @Override
        public void onBeforeLockRevoke(String lockId, String peerId) {
            DrariRoLog.logInfoWithTag("DrariRoLock", "onBeforeLockRevoke: " + lockId + " | " + peerId);
            // The device is disconnected only while a cast is in progress; otherwise the warning
            // is just logged.
            if ("urn:mi-lock:local-device:P2P".equals(lockId) && "drariro".equals(peerId) && MirrorCastManager.getInstance().isCasting()) {
                CommonUtil2.disconnectDevice("com.drariro.service.lock_revoke");
            }
        }

        @Override
        public boolean onAcceptUnlock(String lockId, String peerId, String info) {
            DrariRoLog.logInfoWithTag("DrariRoLock", "onAcceptUnlock: " + lockId + " | " + info + " | " + peerId);
            // Every unlock request is accepted, whatever its lock id, peer or info.
            return true;
        }
    };

    private DrariRoLockManager() {
        this.initLock();
    }

    public static DrariRoLockManager getInstance() {
        if (instance == null) {
            synchronized (DrariRoLockManager.class) {
                if (instance == null) {
                    instance = new DrariRoLockManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the existing handle if one was made, so repeated calls from requireLock do not
     * register a second callback. Returns null while unsupported.
     */
    private DrariRoLock initLock() {
        DrariRoLog.logInfoWithTag("DrariRoLock", "init");
        this.supported = SynergyUtil.isDrariRoLockSupported();
        if (!this.supported) {
            DrariRoLog.logInfoWithTag("DrariRoLock", "init: no need");
            return null;
        } else {
            if (this.lock == null) {
                this.lock = LockProviderFacade.requireLock(DrariRoApplication.getSharedAppContext(), "urn:mi-lock:local-device:P2P", "drariro", this.lockCallback);
            }

            return this.lock;
        }
    }

    private void releaseInternal() {
        if (this.lock != null) {
            DrariRoLog.logInfoWithTag("DrariRoLock", "release");
            this.lock.release();
        }

    }

    private void requestUnlockInternal() {
        // Does nothing unless the lock is held. The flag is cleared here directly rather than
        // waiting for a revoke callback.
        if (this.granted.get() && this.lock != null) {
            DrariRoLog.logInfoWithTag("DrariRoLock", "releaseLock");
            this.lock.requestUnlock();
            this.granted.compareAndSet(true, false);
        }

    }

    private void requestLockInternal() {
        this.lock.requestLock(3000L);
    }

    public void releaseAsync() {
        if (!this.supported) {
            DrariRoLog.logInfoWithTag("DrariRoLock", "release: no need");
        } else {
            ThreadPoolHelper.execute(this::releaseInternal);
        }
    }

    public void requestUnlockAsync() {
        if (!this.supported) {
            DrariRoLog.logInfoWithTag("DrariRoLock", "releaseLock: no need");
        } else {
            ThreadPoolHelper.execute(this::requestUnlockInternal);
        }
    }

    /**
     * If the lock is already granted, returns true at once. Otherwise a latch is made, requestLock
     * runs on the pool, and the caller waits until a grant or denial arrives or 3000 ms pass. On
     * timeout or denial the flag stays false and false is returned.
     */
    public boolean requireLock() {
        DrariRoLog.logInfoWithTag("DrariRoLock", "requireLock: " + this.granted.get());

        try {
            if (!this.supported) {
                this.initLock();
            }

            if (this.supported && !this.granted.get() && this.lock != null) {
                this.latch = new CountDownLatch(1);
                ThreadPoolHelper.execute(this::requestLockInternal);
                // Wait up to 3 s for the grant or denial callback
                this.latch.await(3000L, TimeUnit.MILLISECONDS);
                DrariRoLog.logInfoWithTag("DrariRoLock", "requireLock: finish " + this.granted.get());
            }
        } catch (InterruptedException e) {
            DrariRoLog.logErrorWithThrowable("DrariRoLock", "requireLock", e);
        }

        return this.granted.get();
    }
}
