/*
 * Keeps a binding to a service that handles the "drariro.intent.action.RUNTIME_SENTRY" action,
 * using the first package the intent query returns and binding with BIND_AUTO_CREATE and
 * BIND_IMPORTANT. The volatile flag records whether a binding is in place: it is set by a
 * successful bind call or by onServiceConnected, and cleared by a disconnect or a dead binding.
 * Clearing it also starts a retry on a new thread, which calls the start method again and unbinds
 * if that fails. The start method and the retry share the instance lock.
 */
package com.drariro.base.contract;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.drariro.base.utils.AndroidContextUtil;
import com.drariro.base.utils.Logger2;

import java.util.List;
import java.util.Random;

public final class DrariRoRuntimeSentry {

    private static final String TAG = "DrariRoRuntimeSentry";

    /**
     * Context from AndroidContextUtil.getAppContext, used for the query, the bind and the unbind.
     */
    private final Context mContext;
    /**
     * One connection object serves every bind and unbind, so unbindService gets the same instance
     * that bindService registered.
     */
    private final SentryServiceConnection mServiceConnection;
    /**
     * Written by the connection callbacks outside the lock, so volatile makes those writes visible
     * to the start method and the retry thread.
     */
    private volatile boolean mRuntimeStarted;

    public DrariRoRuntimeSentry(Context ctx) {
        mContext = AndroidContextUtil.getAppContext(ctx);
        mServiceConnection = new SentryServiceConnection();
    }

    /**
     * Returns true at once while the flag is set, so repeated calls don't bind twice; returns
     * false when no package is found or bindService returns false.
     */
    public synchronized boolean startDrariRoRuntimeSentry() {
        if (mRuntimeStarted) {
            Logger2.debug(TAG, "already binding SentryService");
            return true;
        }
        final Intent intent = new Intent("drariro.intent.action.RUNTIME_SENTRY");
        final List<String> pkgs = AndroidContextUtil.queryServicePackage(mContext, intent);
        // Only the first matching package is tried; an empty list or an empty name falls through
        // to the "not found" path.
        if (!pkgs.isEmpty()) {
            final String packageName = pkgs.get(0);
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
                final boolean b = mContext.bindService(intent, mServiceConnection,
                        Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
                Logger2.debug(TAG, "starting DrariroRuntime SentryService %s", b);
                // The flag follows bindService's result, so it can be true before
                // onServiceConnected arrives.
                return mRuntimeStarted = b;
            }
        }
        Logger2.debug(TAG, "not found SentryService");
        return false;
    }

    /**
     * Any exception from unbindService, such as the one thrown for a connection that is not
     * registered, is dropped.
     */
    private synchronized void safeUnbindSentry() {
        try {
            if (mServiceConnection != null) {
                mContext.unbindService(mServiceConnection);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    class SentryServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mRuntimeStarted = true;
            Logger2.info(TAG, "start DrariroRuntime SentryService succ");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the flag first lets the retry get past the start method's early return.
            mRuntimeStarted = false;
            reBind();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            mRuntimeStarted = false;
            reBind();
        }

        /**
         * Runs off the callback thread, waits 0 to 2000 ms in 500 ms steps, then retries under the
         * same lock as startDrariRoRuntimeSentry so the two never overlap.
         */
        private void reBind() {
            new Thread(() -> {
                final long rnd = new Random(5).nextInt(5);
                SystemClock.sleep(rnd * 500);
                // The lock is reentrant, so the synchronized start method and safeUnbindSentry
                // called inside this block don't block on it.
                synchronized (DrariRoRuntimeSentry.this) {
                    Logger2.debug(TAG, "perform rebind SentryService...");
                    final boolean b = startDrariRoRuntimeSentry();
                    Logger2.debug(TAG, "re-start Runtime SentryService %s", b);
                    // After a failed retry the connection is unbound and the flag stays false;
                    // nothing here schedules another attempt.
                    if (!b) {
                        safeUnbindSentry();
                        Logger2.warn(TAG, "re-start Runtime SentryService fail");
                    }
                }
            }).start();
        }
    }
}
