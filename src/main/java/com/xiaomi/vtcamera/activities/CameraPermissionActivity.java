/*
 * Obtains the CAMERA runtime permission for a camera request. If the permission is not already
 * held, the user is first asked to unlock the screen; when the device is locked, this wakes the
 * display and posts a notification. The request then launches this activity, which shows the
 * system prompt over the lock screen and reports grant or denial through a callback. The static
 * request method and the activity instance share three static fields: the pending callback, the
 * unlock task and a timed-out flag. A 15-second main-looper timer marks the request timed out and
 * cancels the unlock task, and onDestroy cancels both the task and the timer.
 */
package com.xiaomi.vtcamera.activities;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.utils.Log;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.R;
import com.xiaomi.vtcamera.utils.VcsLog;


import java.util.Arrays;

import miuix.appcompat.app.t_2;

import app.unlock.UnlockScreenTask2;

public class CameraPermissionActivity extends Activity {
    /**
     * Receives the outcome of one request; onSystemCameraGranted may run synchronously inside
     * requestCameraPermission when the permission is already held.
     */
    public interface PermissionCallback {
        void onSystemCameraGranted();

        void onSystemCameraDenied();
    }

    private static final String TAG = "CameraPermissionActivity";
    /**
     * Counted from the start of the unlock task rather than from when the prompt appears, so time
     * spent unlocking uses up part of it.
     */
    private static final long REQUEST_CAMERA_PERMISSION_TIMEOUT_MS = 15_000L;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static PermissionCallback sPermissionCallback;
    /**
     * Set by sRunnable and reset on each new request; read only when the permission result
     * arrives.
     */
    public static boolean sPermissionTimedOut;
    /**
     * The current unlock task: replaced on each request, stopped through cancelUnlockTask and set
     * to null in onDestroy.
     */
    public static UnlockScreenTask2 sTask;
    public static final Runnable sRunnable = () -> {
        VcsLog.info(TAG, "permission timeout");
        sPermissionTimedOut = true;
        cancelUnlockTask();
    };

    /**
     * If CAMERA is already granted, this opens the camera at once and returns without arming the
     * timeout. Otherwise it prompts the user to unlock the screen, then starts this activity to
     * ask.
     */
    public static void requestCameraPermission(Context context, String cameraId,
                                               PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            callback.onSystemCameraGranted();
            return;
        } else {
            String format = context.getString(R.string.unlock_screen_to_authorize_camera);
            TrustedDeviceInfo trustedDeviceInfo = NetworkingManager.getInstance(MiVirtualCameraServiceApp.getAppContext())
                    .getTrustedDeviceInfo(cameraId);
            // When no trusted device matches cameraId, null is passed as the format argument.
            String content = String.format(format,
                    trustedDeviceInfo != null ? trustedDeviceInfo.getDeviceName() : null);
            String title = context.getString(R.string.ask_for_using_camera);
            sTask = new UnlockScreenTask2(context, content, title);
            // The callback is stored only once unlocking succeeds, so the activity launched here
            // can find it; an activity started without it finishes in onCreate.
            sTask.setSuccessListener(result -> {
                VcsLog.info(TAG, "UnlockScreenTask-onSuccess");
                sPermissionCallback = callback;
                Intent intent = new Intent();
                // NEW_TASK is required because context may be a non-Activity context such as a
                // service or the application.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction("com.xiaomi.vtcamera.CHECK_SYSTEM_CAMERA_PERMISSION");
                intent.setClassName(context.getPackageName(),
                        CameraPermissionActivity.class.getName());
                context.startActivity(intent);
            });

            // Start the unlock task: succeed at once if the screen is unlocked,
            // otherwise wake the screen and wait for the user to unlock it
            UnlockScreenTask2 task = sTask;
            // Marks the task as running, which cancelUnlockTask checks before ending it through
            // error.
            task.executing = true;
            // With the keyguard unlocked, success runs synchronously, so the listener above starts
            // the activity before the timeout below is armed.
            if (!((KeyguardManager) task.context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked()) {
                Log.d("UnlockScreenTask", "execute: unlocked");
                task.success(null);
            } else {
                task.powerManager = (PowerManager) task.context.getSystemService(Context.POWER_SERVICE);
                // The screen lock turns the display on (ACQUIRE_CAUSES_WAKEUP) for up to 10 s and
                // the partial lock keeps the CPU awake for up to 60 s while the user unlocks; each
                // is released when its timeout ends.
                task.screenWakeLock = task.powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "distributedhardware:ui");
                task.partialWakeLock = task.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "distributedhardware:ui");
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_USER_PRESENT);
                // Android 13 and later require an export flag when registering a receiver;
                // ACTION_USER_PRESENT is broadcast once the user gets past the keyguard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    task.context.registerReceiver(task.userPresentReceiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    task.context.registerReceiver(task.userPresentReceiver, filter);
                }
                task.screenWakeLock.acquire(10000L);
                task.partialWakeLock.acquire(60000L);

                Log.d("UnlockScreenTask", "initNotification");
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(task.context);
                // Creating a channel whose id already exists does not add a second one, so this
                // can run on every request.
                NotificationChannel channel = new NotificationChannel("CameraNotification", "CameraPermission",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManagerCompat.createNotificationChannel(channel);
                Bundle extras = new Bundle();
                extras.putParcelable("miui.appIcon",
                        Icon.createWithResource(task.context, R.drawable.mi_circulate_icon));
                // Android 12 and later targets must give every PendingIntent a mutability flag.
                PendingIntent contentIntent = PendingIntent.getActivity(task.context, 0,
                        new Intent(Intent.ACTION_USER_PRESENT),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                // A fixed notification id means a later request replaces this notification instead
                // of adding another.
                task.notificationManager.notify(UnlockScreenTask2.notificationId,
                        new NotificationCompat.Builder(task.context, "CameraNotification")
                                .setContentTitle(task.title)
                                .setContentText(task.content)
                                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                .setCategory("service")
                                .setWhen(System.currentTimeMillis())
                                .setPriority(NotificationCompat.PRIORITY_MAX)
                                .setSmallIcon(R.drawable.mi_circulate_icon)
                                .addExtras(extras)
                                .setContentIntent(contentIntent)
                                .build());
                task.notificationShown = true;
            }
        }
        // In case of the unhandled timeout
        cancelDelayedTimeout();
        // Cleared before arming, so a flag left over from an earlier expired request cannot make
        // this one count as timed out.
        sPermissionTimedOut = false;
        // Reached on both the locked and the already-unlocked paths, but not when the permission
        // was already granted.
        mainHandler.postDelayed(sRunnable, REQUEST_CAMERA_PERMISSION_TIMEOUT_MS);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VcsLog.info(TAG, "onCreate sPermissionCallback " + sPermissionCallback);
        // With no pending callback there is no request to answer, so the activity closes without
        // prompting.
        if (sPermissionCallback == null) {
            finish();
            return;
        }
        Window window = getWindow();
        // These let the prompt show above the lock screen, turn the display on and keep it on
        // while the prompt is open.
        setShowWhenLocked(true);
        setTurnScreenOn(true);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Request code 100 is not checked when the result comes back.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA}, 100);
        VcsLog.debug(TAG, "requestPermissions");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        VcsLog.debug(TAG, "onDestroy");
        // Clearing the callback here without calling it means that a request whose activity is
        // destroyed before any result reports neither outcome.
        sPermissionCallback = null;
        // Stops an unlock task that is still executing and removes the pending timer, so no
        // timeout fires after the request has ended.
        cancelUnlockTask();
        sTask = null;
        cancelDelayedTimeout();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VcsLog.info(TAG, "onRequestPermissionsResult requestCode " + requestCode +
                " grantResults " + Arrays.toString(grantResults));

        // After a timeout the result is ignored, even a grant: the user sees a toast and the
        // caller gets onSystemCameraDenied.
        if (sPermissionTimedOut) {
            Toast.makeText(this, R.string.camera_permission_timeout_toast,
                    android.widget.Toast.LENGTH_LONG).show();
            denyPermissionCallback();
            VcsLog.warn(TAG, "onRequestPermissionsResult timeout");
            finish();
            return;
        } else {
            // Reads the current permission state rather than grantResults, so an empty result
            // array still leads to an outcome.
            if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED)) {
                // A denial with no rationale to show is treated as the system no longer prompting,
                // so the user is sent to app settings; the return skips finish so the activity
                // stays behind the dialog.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    denyPermissionCallback();
                    showSettingsDialog();
                    return;
                }
                VcsLog.debug(TAG, "user deny, shouldShowRequestPermissionRationale");
                denyPermissionCallback();
            } else {
                VcsLog.debug(TAG, "permission granted");
                if (sPermissionCallback != null) {
                sPermissionCallback.onSystemCameraGranted();
                }
                sPermissionCallback = null;
            }
        }
        finish();
    }

    /**
     * Ends an executing unlock task through its error path with code -1; a task that is absent or
     * has finished is left alone.
     */
    public static void cancelUnlockTask() {
        UnlockScreenTask2 task = sTask;
        if (task != null && task.executing) {
            task.error(-1, null);
        }
        VcsLog.debug(TAG, "taskCancel");
    }

    /**
     * Removes a queued sRunnable and does nothing if none is pending.
     */
    public static void cancelDelayedTimeout() {
        mainHandler.removeCallbacks(sRunnable);
        VcsLog.debug(TAG, "clearDelayCancelPermission");
    }

    /**
     * Reports denial at most once, because later calls find the callback null and do nothing.
     */
    public final void denyPermissionCallback() {
        if (sPermissionCallback != null) {
            sPermissionCallback.onSystemCameraDenied();
        }
        sPermissionCallback = null;
    }

    /**
     * Called only after denyPermissionCallback has run, so the caller already has its answer and
     * the dialog only offers a route to app settings.
     */
    public final void showSettingsDialog() {
        VcsLog.info(TAG, "showSettingAlertDialog");
        new t_2
                .a_2(this, miuix.appcompat.R.style.AlertDialog_Theme_DayNight)
                .y(R.string.camera_permission_dialog_title)
                .l(R.string.camera_permission_dialog_message)
                .u(R.string.camera_permission_dialog_positive,
                        this::openAppSettings)
                .o(R.string.camera_permission_dialog_negative,
                        this::onSettingsDialogCancelled)
                .s(this::onSettingsDialogDismissed)
                .a()
                .show();
    }

    /**
     * Opens this app's system details page, where the user can grant the camera; no callback fires
     * from here, so a grant made there is not reported to the earlier caller.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), /* fragment= */ null);
        intent.setData(uri);
        this.startActivity(intent);
        VcsLog.debug(TAG, "intent setting");
        dialog.dismiss();
    }

    /**
     * The denial was already reported before the dialog opened, so this call finds the callback
     * null and reports nothing more.
     */
    private void onSettingsDialogCancelled(DialogInterface dialog, int which) {
        VcsLog.debug(TAG, "cancel setting permission");
        denyPermissionCallback();
        dialog.dismiss();
    }

    /**
     * Finishing runs onDestroy, which cancels the task and the timer and clears the static state.
     */
    private void onSettingsDialogDismissed(DialogInterface dialog) {
        finish();
    }
}
