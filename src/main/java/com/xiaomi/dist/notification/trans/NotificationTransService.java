/*
 * A continuity listener service that drives the shared ServerLoader singleton. On creation it sets
 * up file logging with the application context and then starts the loader. Each notify intent goes
 * to the superclass first and then to the loader. Destroy and start commands only log and defer to
 * the superclass.
 */
package com.xiaomi.dist.notification.trans;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.ContinuityListenerService;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.trans.server.ServerLoader;

/**
 * Service for trans notification.
 *
 * @see ServerLoader
 */
public final class NotificationTransService extends ContinuityListenerService {
    private static final String TAG = "NotificationTransService";

    @Override
    public void onCreate() {
        super.onCreate();
        // File logging is initialised before the first Log call and before the loader starts.
        Log.init(getApplicationContext(), true);
        Log.d(TAG, "onCreate()");
        ServerLoader.getInstance().start(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }

    @Override
    public void onNotify(@NonNull Intent intent) {
        super.onNotify(intent);
        Log.d(TAG, "onNotify()");
        ServerLoader.getInstance().onNotify(intent);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }
}
