/*
 * Keeps the app in the foreground with a notification and stops itself when EventBus reports that
 * the session or connection has ended. onCreate registers with EventBus, starts orientation
 * tracking in LocalCameraManager and creates a notification channel whose id depends on whether
 * the device is a tablet. onStartCommand then posts the foreground notification on that same
 * channel. Each of the five event handlers runs on the main thread, does nothing on automotive
 * devices, and otherwise logs and calls stopSelf. onDestroy then removes the notification,
 * unregisters from EventBus and stops orientation tracking.
 */
package com.xiaomi.vtcamera;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.xiaomi.dist.utils.UIModeUtils;

import camera.LocalCameraManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.DeviceOfflineEvent;
import events.FinishEvent;
import events.P2pReleaseEvent;
import events.ServiceDisconnectEvent;
import events.VTChannelReleaseEvent;

import com.xiaomi.vtcamera.utils.VcsLog;

public class VirtualForegroundService extends Service {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null makes this a started-only service that cannot be bound.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        VcsLog.debug("VirtualForegroundService", "onCreate");
        // Registration must happen before the @Subscribe handlers can receive events, and
        // onDestroy balances it with unregister.
        EventBus.getDefault().register(this);

        // Paired with stopOrientationTracking in onDestroy.
        LocalCameraManager.getInstance().startOrientationTracking();
        NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Tablets get the "hide_foreground" channel at default importance, and other devices get
        // "foreground_service" at low importance. onStartCommand repeats the same isTablet test,
        // so its notification targets the channel created here.
        NotificationChannel channel = UIModeUtils.isTablet(this) ?
                new NotificationChannel("hide_foreground", "com.drariro.service", NotificationManager.IMPORTANCE_DEFAULT) :
                new NotificationChannel("foreground_service", "foreground_service", NotificationManager.IMPORTANCE_LOW);
        // Creating a channel whose id already exists does not add a second one, so a repeated
        // onCreate is harmless.
        mgr.createNotificationChannel(channel);
    }

    @Override
    public final void onDestroy() {
        VcsLog.debug("VirtualForegroundService", "onDestroy");
        // Passing true removes the notification as the service leaves the foreground state.
        stopForeground(true);
        super.onDestroy();
        // Unregistering stops further events from reaching this destroyed instance.
        EventBus.getDefault().unregister(this);

        LocalCameraManager.getInstance().stopOrientationTracking();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        VcsLog.debug("VirtualForegroundService", "onStartCommand");
        VcsLog.info("VirtualForegroundService", "startForeground");

        Notification notification = null;
        if (UIModeUtils.isTablet(this)) {
            notification = new Notification.Builder(this, "hide_foreground")
                    .setContentText("")
                    .setSmallIcon(android.R.drawable.sym_def_app_icon)
                    .setContentTitle(getString(R.string.app_name_vtcamera))
                    .setShowWhen(true)
                    .build();
        } else {
            notification = new Notification.Builder(this, "foreground_service")
                    .setContentText("") // Remove content
                    .setSmallIcon(android.R.drawable.sym_def_app_icon)
                    .setContentTitle(getString(R.string.app_name_vtcamera))
                    .setShowWhen(true)
                    .build();
        }
        // startForeground needs a non-zero id. Repeated start commands repost under the same id
        // 10, replacing the notification rather than adding another.
        startForeground(10, notification);
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent. The intent is never read here, so a
        // null intent is harmless.
        return Service.START_STICKY;
    }

    // IMPORTANT: channel have been disconnected, need to stop foreground
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVTChannelReleaseEvent(VTChannelReleaseEvent event) {
        // The same automotive check guards every handler below: on such devices the event is
        // ignored and the service stays in the foreground.
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)) {
            // 车机不走此流程
            return;
        }

        VcsLog.info("VirtualForegroundService", MessageBuilder.newBuilder("onVTChannelReleaseEvent ")
                .append(event.deviceId)
                .toString());
        // stopSelf without a start id ends the service unconditionally, so one event stops it even
        // after several start commands.
        stopSelf();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceOfflineEvent(DeviceOfflineEvent event) {
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)) {
            // 车机不走此流程
            return;
        }

        VcsLog.info("VirtualForegroundService", MessageBuilder.newBuilder("onDeviceOfflineEvent ")
                .append(event.deviceId)
                .toString());
        stopSelf();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEvent event) {
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)) {
            // 车机不走此流程
            return;
        }

        // The camera id is only logged; a finish event for any camera stops the service.
        VcsLog.info("VirtualForegroundService", MessageBuilder.newBuilder("onFinishEvent ")
                .append(event.deviceId)
                .append(", cameraId ").append(event.cameraId)
                .toString());
        stopSelf();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onP2pReleaseEvent(P2pReleaseEvent event) {
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)) {
            // 车机不走此流程
            return;
        }

        VcsLog.info("VirtualForegroundService", MessageBuilder.newBuilder("onP2pReleaseEvent ")
                .append(event.deviceId)
                .toString());
        stopSelf();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceDisconnectEvent(ServiceDisconnectEvent event) {
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)) {
            // 车机不走此流程
            return;
        }

        // Takes the same stop path as the other events, but logs a fixed message instead of a
        // device id.
        VcsLog.info("VirtualForegroundService", "onServiceDisconnectEvent, should not happen");
        stopSelf();
    }

}
