/*
 * Wraps a single P2P lock from a LockProvider in a lazily created process-wide singleton. init
 * checks platform support and creates the lock once, registering sLockCallback. requireLock posts
 * requestLock to ThreadPool and blocks the caller on a latch that the grant or denial callback
 * counts down. mLockGranted is shared between caller threads and callback threads, and only the
 * callbacks change it. releaseLock and release hand their work to ThreadPool and return at once.
 */
package com.drariro.util;

import com.drariro.kit.DrariRoContext;
import com.drariro.kit.lock.LockProvider;
import com.drariro.kit.lock.DrariRoLock;
import com.drariro.kit.lock.DrariRoLockCallback;
import com.drariro.server.MirrorCastManager;
import com.drariro.ui.DrariRoApplication;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class DrariRoLockHelper {
    private final static String TAG = "DrariRoLock";
    private static final String TAG_MISHARE = "mishare";
    private static final String TAG_SELMELIN = "mirror";
    private static final String TAG_DRARIRO = "drariro";
    private static final String FROM_LOCK_REVOKE = "com.drariro.service.lock_revoke";
    /**
     * Milliseconds; the same 3000 ms bounds both the requestLock call and the caller's latch wait.
     */
    private static final int TIME_OUT_REQUIRE_LOCK = 3 * 1000;

    /**
     * Volatile so the double-checked locking in get never hands out a partly constructed instance.
     */
    private volatile static DrariRoLockHelper sInstance = null;
    /**
     * Recomputed by every init call; requireLock retries init while this is false, so support that
     * appears later is picked up.
     */
    private boolean mAvailable = false;
    private volatile AtomicBoolean mLockGranted = new AtomicBoolean(false);
    private CountDownLatch mRequireSyncCall;

    private DrariRoLock mCastLock;

    public static DrariRoLockHelper get() {
        if (sInstance == null) {
            synchronized (DrariRoLockHelper.class) {
                if (sInstance == null) {
                    sInstance = new DrariRoLockHelper();
                }
            }
        }
        return sInstance;
    }

    private DrariRoLockHelper() {
        init();
    }

    /**
     * Returns true at once when already granted, without a new request. Otherwise it blocks up to
     * 3000 ms; on timeout or interrupt it returns the current flag, normally false.
     */
    public boolean requireLock() {
        Log.i(TAG, "requireLock: " + mLockGranted.get());
        try {
            if (!mAvailable) {
                init();
            }
            if (mAvailable && !mLockGranted.get() && mCastLock != null) {
                // The latch is created before the request is posted, so a fast callback counts
                // down this latch rather than an older one.
                mRequireSyncCall = new CountDownLatch(1);
                ThreadPool.execute(() -> mCastLock.requestLock(TIME_OUT_REQUIRE_LOCK));
                // The await result is ignored and the answer comes from the flag, so a grant that
                // lands after the timeout is seen only by a later call.
                mRequireSyncCall.await(TIME_OUT_REQUIRE_LOCK, TimeUnit.MILLISECONDS);
                Log.i(TAG, "requireLock: finish " + mLockGranted.get());
            }
            return mLockGranted.get();
        } catch (InterruptedException e) {
            Log.e(TAG, "requireLock", e);
            return mLockGranted.get();
        }
    }

    /**
     * The grant check runs on the pool thread when the task executes, not at call time; the flag
     * is left for the revoke callbacks to clear.
     */
    public void releaseLock() {
        if (!mAvailable) {
            Log.i(TAG, "releaseLock: no need");
            return;
        }
        ThreadPool.execute(() -> {
            if (mLockGranted.get() && mCastLock != null) {
                Log.i(TAG, "releaseLock");
                mCastLock.requestUnlock();
            }
        });
    }

    /**
     * Unlike releaseLock, this releases the lock object whether or not it is granted; mCastLock
     * keeps its reference, so init will not create a new one.
     */
    public void release() {
        if (!mAvailable) {
            Log.i(TAG, "release: no need");
            return;
        }
        ThreadPool.execute(() -> {
            if (mCastLock != null) {
                Log.i(TAG, "release");
                mCastLock.release();
            }
        });
    }

    /**
     * Installs the shared context only when none exists, adding flag 1 when the international
     * check is true, then returns the shared instance.
     */
    private DrariRoContext getContext() {
        if (!DrariRoContext.hasDrariRoContext()){
            if (MiuiSdk.isInternational()){
                new DrariRoContext.Installer(DrariRoApplication.getAppContext())
                        .addFlag(1)
                        .installIfNeed();
            }else {
                new DrariRoContext.Installer(DrariRoApplication.getAppContext())
                        .installIfNeed();
            }
        }
        return DrariRoContext.getInstance();
    }

    /**
     * Called from the constructor and again by requireLock while unsupported; returns null when
     * unsupported, otherwise the lock created on the first supported call.
     */
    private DrariRoLock init() {
        Log.i(TAG, "init");
        mAvailable = SynergyUtil.isDrariRoLockSupported();
        if (!mAvailable) {
            Log.i(TAG, "init: no need");
            return null;
        }
        if (mCastLock == null) {
            // The lock is created once and reused. The proxy name TAG_DRARIRO must match the filter
            // in each callback, or grants are ignored.
            mCastLock = getContext().require(LockProvider.class)
                    .requireLock(DrariRoApplication.getAppContext(), "urn:mi-lock:local-device:P2P", TAG_DRARIRO, sLockCallback);
        }
        return mCastLock;
    }

    private DrariRoLockCallback sLockCallback = new DrariRoLockCallback() {
        @Override
        public void onLockGranted(String lockUri, String proxyPkg) {
            Log.i(TAG, "onLockGranted: " + lockUri + " | " + proxyPkg);

            // Callbacks act only on the P2P lock held under the drariro proxy name.
            if ("urn:mi-lock:local-device:P2P".equals(lockUri) && TAG_DRARIRO.equals(proxyPkg)) {
                // A repeated grant leaves the flag true; either way the waiting requireLock is
                // woken.
                mLockGranted.compareAndSet(false, true);
                if (mRequireSyncCall != null) {
                    mRequireSyncCall.countDown();
                }
            }
        }

        @Override
        public void onRequestLockDenied(String lockUri, String proxyPkg) {
            Log.i(TAG, "onRequestLockDenied: " + lockUri + " | " + proxyPkg);

            if ("urn:mi-lock:local-device:P2P".equals(lockUri) && TAG_DRARIRO.equals(proxyPkg)) {
                // compareAndSet(false, false) never changes the flag; a denial only wakes the
                // waiting requireLock, which returns whatever the flag holds.
                mLockGranted.compareAndSet(false, false);
                if (mRequireSyncCall != null) {
                    mRequireSyncCall.countDown();
                }
            }
        }

        @Override
        public void onLockRevoked(String lockUri, String proxyPkg) {
            Log.i(TAG, "onLockRevoked: " + lockUri + " | " + proxyPkg);

            if ("urn:mi-lock:local-device:P2P".equals(lockUri) && TAG_DRARIRO.equals(proxyPkg)) {
                // Clears the flag without touching the latch, so a caller still waiting keeps
                // waiting until its timeout.
                mLockGranted.compareAndSet(true, false);
            }
        }

        @Override
        public void onBeforeLockRevoke(String lockUri, String proxyPkg) {
            Log.i(TAG, "onBeforeLockRevoke: " + lockUri + " | " + proxyPkg);

            if ("urn:mi-lock:local-device:P2P".equals(lockUri) && TAG_DRARIRO.equals(proxyPkg)) {
                // The flag is cleared before any disconnect, so the next requireLock issues a
                // fresh request; an active cast is ended with FROM_LOCK_REVOKE as its source.
                mLockGranted.compareAndSet(true, false);
                if (MirrorCastManager.getInstance().isCasting()) {
                    CommonUtil.disconnectRemoteDevice(FROM_LOCK_REVOKE);
                }
            }
        }

        @Override
        public boolean onAcceptUnlock(String lockUri, String proxyPkg, String proxyToken) {
            // 仅接受 mirror 或 mishare 对 P2P 锁的解锁
            Log.i(TAG, "onAcceptUnlock: " + lockUri + " | " + proxyToken + " | " + proxyPkg);

            // Any other URI or proxy name, including TAG_DRARIRO itself, is refused.
            return "urn:mi-lock:local-device:P2P".equals(lockUri) && (TAG_SELMELIN.equals(proxyPkg) || TAG_MISHARE.equals(proxyPkg));
        }
    };
}
