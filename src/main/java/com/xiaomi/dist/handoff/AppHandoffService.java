/*
 * Keeps the handoff binder available and runs the service in the foreground for a limited time.
 * Each start command makes sure the notification channel exists and posts the foreground
 * notification. It also creates the shared binder and handler if they are missing and moves the
 * self-stop to ten minutes later, so repeated starts keep extending the window. Binding returns
 * the same binder, which either path creates on first need. On destroy the pending stop is
 * cancelled, and the binder's window listener is unregistered from the session observer before the
 * binder is dropped.
 */
package com.xiaomi.dist.handoff;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.concurrent.TimeUnit;

import app.handoff.Logger2;
import app.handoff.ServiceLocator;

public final class AppHandoffService extends Service {
    public AppHandoffManagerService binder;

    public Handler handler;

    @Override
    public void onDestroy() {
        // The handler is null if the service was only bound and never started. Only messages
        // tokened with the stop runnable are removed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(stopRunnable);
        }
        if (binder != null) {
            Logger2.info("ho_AppHandoffManagerService", "release", null);
            SessionObserver sessionObserver = ServiceLocator.getComponent(binder.context, SessionObserver.class);
            sessionObserver.unregisterServiceStateCallback(binder.multiWindowListener);
            binder = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.info("ho_AppHandoffService", "onBind --------- --------- ---------", null);

        if (binder == null) {
            binder = new AppHandoffManagerService(this);
        }

        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.info("ho_AppHandoffService", "onStartCommand --------- --------- ---------", null);

        NotificationManager manager = getSystemService(NotificationManager.class);
        // The channel must exist before the builder below refers to its id.
        if (manager.getNotificationChannel("hide_foreground") == null) {
            NotificationChannel channel = new NotificationChannel("hide_foreground", "应用接力服务", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        Notification.Builder builder = new Notification.Builder(this, "hide_foreground");
        Notification notification = builder
                .setContentTitle("应用接力服务")
                .setContentText("服务正在运行")
                .setSmallIcon(getApplicationInfo().icon)
                .build();
        // Every start reuses notification id 1, so each start replaces the same foreground
        // notification.
        startForeground(1, notification);

        if (binder == null) {
            binder = new AppHandoffManagerService(this);
        }

        if (handler == null) {
            handler = new Handler();
        }
        // the runnable is also the token, so the pending stop can be cancelled on the next start
        handler.removeCallbacksAndMessages(stopRunnable);
        handler.postDelayed(stopRunnable, stopRunnable, TimeUnit.MINUTES.toMillis(10));

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The method reference is evaluated once per instance, and that one object is used both to
     * post the stop and to remove it.
     */
    public final Runnable stopRunnable = this::autoStopForeground;

    private void autoStopForeground() {
        Logger2.warnWithStack("ho_AppHandoffService", "auto stop foreground --------- --------- ---------");
        stopForeground(true);
        stopSelf();
    }
}
