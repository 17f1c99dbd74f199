/*
 * Binds to the service that handles action "drariro.intent.action.RUNTIME_SENTRY" in a given
 * package, holds the binding for 30 seconds on a background thread, then releases it. The volatile
 * bound flag is shared by bind, unbind and the connection callbacks, so a repeat bind returns true
 * without binding again while it is set. bind and unbind are synchronized on the instance.
 */
package app.drariro.runtime;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;

import com.drariro.base.utils.AndroidContextUtil;
import com.drariro.base.utils.Logger2;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class SentryBinder {
    private static final long SENTRY_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(30L);
    private final Context context;
    /**
     * Written by bind on the caller's thread, by the connection callbacks and by unbind on the
     * worker thread, so it is volatile.
     */
    private volatile boolean bound;

    class SentryConnection implements ServiceConnection {
        @Override
        public void onBindingDied(ComponentName name) {
            bound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bound = true;
            Logger2.info("DrariRoRuntimeSentry", "start DrariroRuntime SentryService connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
        }
    }

    public SentryBinder(Context context) {
        this.context = AndroidContextUtil.getAppContext(context);
    }

    // Keeps the binding for SENTRY_TIMEOUT_MS, then releases it.
    private void scheduleUnbind(SentryConnection conn) {
        Logger2.debug("DrariRoRuntimeSentry", "start unbind SentryService task");
        // Blocks only the worker thread started by bind; the binding is released after the delay
        // even if the service disconnected earlier.
        SystemClock.sleep(SENTRY_TIMEOUT_MS);
        unbind(conn);
    }

    private synchronized void unbind(SentryConnection conn) {
        Logger2.debug("DrariRoRuntimeSentry", "unbind SentryService");
        if (conn != null) {
            // unbindService throws when the connection is not registered; that is swallowed so the
            // flag is still cleared.
            try {
                this.context.unbindService(conn);
            } catch (Throwable ignored) {
            }
        }
        this.bound = false;
    }

    public synchronized boolean bind(String pkg) {
        Objects.requireNonNull(pkg);
        // A live binding short-circuits to true, so no second connection or timer thread is
        // created.
        if (this.bound) {
            Logger2.debug("DrariRoRuntimeSentry", "already binding SentryService");
            return true;
        } else if (!AndroidContextUtil.isInterconnectionPrivacyOn(this.context)) {
            Logger2.warn("DrariRoRuntimeSentry", "startDrariRoRuntimeSentry fail, privacy invalid");
            return false;
        } else {
            try {
                Intent intent = new Intent("drariro.intent.action.RUNTIME_SENTRY");
                intent.setPackage(pkg);
                SentryConnection conn = new SentryConnection();
                // BIND_AUTO_CREATE starts the service if it is not running; the result is stored
                // as the shared flag.
                boolean bound = this.context.bindService(intent, conn, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
                this.bound = bound;
                if (bound) {
                    // Each successful bind starts its own thread that owns this connection's
                    // release.
                    new Thread(() -> {
                        this.scheduleUnbind(conn);
                    }).start();
                } else {
                    // A failed bindService still registers the connection, so it is unbound here
                    // to release it.
                    this.unbind(conn);
                }
                Logger2.debug("DrariRoRuntimeSentry", "starting DrariroRuntime SentryService %s", bound);
                return bound;
            } catch (Throwable error) {
                Logger2.warnWithCause("DrariRoRuntimeSentry", error, "startDrariRoRuntimeSentry fail");
                return false;
            }
        }
    }
}
