/*
 * Presents one lock, required for the local-device P2P URN, as an input-focus object whose queries
 * and listener changes run on the shared pool executor. The constructor starts lock acquisition in
 * the background and keeps the future. Each later operation goes through getDrariRoLock, which
 * waits a bounded time for that future and caches the lock in mDrariRoLock. Lock status events
 * reach the caller's listener through one forwarding listener, and release detaches it before
 * releasing the lock.
 */
package com.miui.circulate.api.focus;

import android.content.Context;
import android.text.TextUtils;

import com.drariro.kit.DrariRoContext;
import com.drariro.kit.lock.LockProvider;
import com.drariro.kit.lock.LockStatusListener;
import com.drariro.kit.lock.DrariRoLock;
import com.drariro.kit.lock.DrariRoLockCallback;
import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.util.ThreadPoolUtil;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Wraps the local-device P2P DrariRo lock. The lock is acquired asynchronously, so each operation
 * first waits for it through getDrariRoLock.
 */
class CirculateP2pFocusImpl implements CirculateP2pFocus {

    private static final String TAG = "CirculateP2pFocusImpl";

    /**
     * Written only from pool tasks in setFocusListener and release; while it is null the forwarder
     * drops events.
     */
    private FocusStatusListener mLockStatusListener;

    private final LockStatusListener mDrariroLockStatusListener = (lockUri, name, status, tag) -> {
        Logger.i(TAG, "lock status change tag=" + tag + ", name=" + name);
        // Copied into a local first so that clearing the field between the null check and the call
        // cannot cause a NullPointerException.
        FocusStatusListener listener = mLockStatusListener;
        if (listener != null) {
            listener.onFocusChange(lockUri, name, status, tag);
        }
    };

    private CompletableFuture<DrariRoLock> mDrariRoLockFuture;
    private DrariRoLock mDrariRoLock;

    private DrariRoLockCallback mDrariRoLockCallback = new DrariRoLockCallback() {
        @Override
        public void onLockGranted(String lockUri, String tag) {

        }

        @Override
        public void onLockRevoked(String lockUri, String tag) {

        }
    };

    public CirculateP2pFocusImpl(Context context, String tag) {
        try {
            DrariRoContext drariRoContext;
            // Reuses an existing DrariRo context instead of installing a second one.
            if (DrariRoContext.hasDrariRoContext()) {
                drariRoContext = DrariRoContext.getInstance();
            } else {
                drariRoContext = new DrariRoContext.Installer(context).install();
            }
            // Lock acquisition runs on the pool thread, not the caller's. If setup throws, it is
            // only logged: mDrariRoLockFuture stays null and every later lookup returns null.
            mDrariRoLockFuture =
                    CompletableFuture.supplyAsync(
                            () -> {
                                // Sets the cache here too, so code that checks mDrariRoLock sees
                                // the lock as soon as acquisition finishes.
                                mDrariRoLock =
                                        drariRoContext
                                                .require(LockProvider.class)
                                                .requireLock(
                                                        context,
                                                        "urn:mi-lock:local-device:P2P",
                                                        tag,
                                                        mDrariRoLockCallback);
                                Logger.i(TAG, "requireLock lock success tag=" + tag);
                                return mDrariRoLock;
                            },
                            ThreadPoolUtil.getThreadPoolExecutor());
        } catch (Exception e) {
            Logger.e(TAG, "lock init error", e);
        }
    }

    @Override
    public CompletableFuture<String> getCurrentFocusHolderTag() {
        // Runs on the pool because getDrariRoLock may block for up to one second; yields null when
        // no lock was obtained.
        return CompletableFuture.supplyAsync(() -> {
            DrariRoLock drariRoLock = getDrariRoLock();
            mDrariRoLock = drariRoLock;
            String tag = drariRoLock == null ? null : drariRoLock.getCurrentLockHolder().tag();
            Logger.i(TAG, "getCurrentFocusHolderTag tag = " + tag);
            return tag;
        }, ThreadPoolUtil.getThreadPoolExecutor());
    }

    @Override
    public CompletableFuture<Boolean> isFocusAvailable(String tag) throws ExecutionException, InterruptedException {
        Logger.i(TAG, "isFocusAvailable");
        if (mDrariRoLock == null) {
            return CompletableFuture.completedFuture(false);
        }
        // available when nobody holds the lock or the holder is the given tag
        return CompletableFuture.supplyAsync(() -> {
            DrariRoLock drariRoLock = getDrariRoLock();
            mDrariRoLock = drariRoLock;
            // Combined with getCurrentFocusHolderTag, which is called at once and so runs
            // alongside this task. For example, no holder gives true; holder "a" with tag "a"
            // gives true; holder "b" with tag "a" gives false. TextUtils.equals treats two nulls
            // as equal.
            return drariRoLock != null && drariRoLock.getCurrentLockHolder().isNoneHolder();
        }, ThreadPoolUtil.getThreadPoolExecutor()).thenCombineAsync(getCurrentFocusHolderTag(),
                (isHolderNone, currentFocusTag) -> isHolderNone || TextUtils.equals(tag, currentFocusTag),
                ThreadPoolUtil.getThreadPoolExecutor());
    }

    @Override
    public synchronized void setFocusListener(FocusStatusListener listener) {
        Logger.i(TAG, "setFocusListener is null:" + (listener == null));
        // The swap is queued behind the lock wait, so it takes effect after this method returns,
        // or not at all if no lock is obtained.
        ThreadPoolUtil.execute(() -> {
            DrariRoLock drariRoLock = getDrariRoLock();
            mDrariRoLock = drariRoLock;
            if (drariRoLock == null) {
                Logger.w(TAG, "setFocusListener error, null lock");
                return;
            }
            // Setting installs the shared forwarder, which reads mLockStatusListener on every
            // event; clearing removes both.
            if (listener == null) {
                mLockStatusListener = null;
                drariRoLock.setWeakLockStatusListener(null);
            } else {
                mLockStatusListener = listener;
                drariRoLock.setWeakLockStatusListener(mDrariroLockStatusListener);
            }
        });
    }

    @Override
    public void release() {
        Logger.i(TAG, "release");
        ThreadPoolUtil.execute(() -> {
            // Only acts when the lock was obtained.
            if (getDrariRoLock() != null) {
                // The field is filled by the getDrariRoLock check just above.
                mLockStatusListener = null;
                mDrariRoLock.setWeakLockStatusListener(null);
                mDrariRoLock.release();
            }
        });
    }

    /**
     * Returns the cached lock, or waits at most 1000 ms for the future. A timeout or a failed
     * acquisition is logged and yields null, and the next call waits again.
     */
    private DrariRoLock getDrariRoLock() {
        if (mDrariRoLock == null) {
            try {
                mDrariRoLock = mDrariRoLockFuture.get(1000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                Logger.e(TAG, "getDrariRoLock error", e);
            }
        }
        return mDrariRoLock;
    }
}
