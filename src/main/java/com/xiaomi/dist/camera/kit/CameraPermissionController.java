/*
 * Handles a remote device's request to use this device's camera by checking the stored camera
 * permission and then replying at once, showing a permission dialog, or, when the screen is
 * locked, waking the screen, posting a notification and waiting for unlock. Each outcome is
 * reported as an integer code, with an optional Bundle, through the ResultReceiver given to the
 * constructor. The constructor first sends code 97 with a receiver the caller can use to cancel a
 * pending request. While locked, a user-present broadcast receiver, a 30-second timeout on the
 * main-thread handler and the notification share state. Unlock, timeout and outside cancel each
 * clear the notification and unregister the receiver.
 */
package com.xiaomi.dist.camera.kit;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.ResultReceiver;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.xiaomi.dist.camera.controller.R;
import com.xiaomi.dist.permission.PermissionDialog;
import com.xiaomi.dist.permission.PermissionDialogImpl;
import com.xiaomi.dist.permission.PermissionUtil;
import com.xiaomi.dist.utils.Log;

public class CameraPermissionController {
    private static final String TAG = "CameraPermissionController";
    private static final int REQUEST_TYPE_PRIVACY_DIALOG = 1;
    private static final int REQUEST_TYPE_NOTIFICATION = 2;
    /**
     * Used both as the delay for the locked-screen timeout and as the timeout passed to the
     * permission dialog.
     */
    private static final int REQUEST_TIMEOUT_MS = 30000; // 30s
    /**
     * Computed once when the class loads, from the clock truncated to int, so every instance posts
     * and cancels the same notification id.
     */
    public static final int NOTIFICATION_ID = (int) System.currentTimeMillis();

    /**
     * Every result code, including 97 from the constructor, is sent through this receiver.
     */
    public final ResultReceiver mResultReceiver;
    /**
     * Bound to the main looper, so the timeout and the cancel receiver's callbacks run on the main
     * thread.
     */
    public final Handler mHandler;
    public NotificationManager mNotificationManager;
    public Context mContext;
    public String mDeviceId;
    public String mNetworkId;
    public int mDeviceType;
    public String mRequesterName;
    public int mRequestType;
    /**
     * Set true once the locked-screen notification is posted and cleared when it is cancelled; the
     * unlock receiver and the cancel receiver act only while it is true.
     */
    public boolean mNotificationShowing;
    public PowerManager.WakeLock mScreenWakeLock = null;
    public PowerManager.WakeLock mCpuWakeLock = null;
    public PowerManager mPowerManager;
    public PermissionDialogImpl mPermissionDialog;

    /**
     * On unlock it stops the pending timeout, removes the notification, shows the dialog or
     * replies, releases both wake locks and unregisters itself.
     */
    public final BroadcastReceiver mUserPresentReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                Log.d(TAG, "onReceived user present");
                mHandler.removeCallbacks(mTimeoutRunnable);
                if (!mNotificationShowing) {
                    Log.e(TAG, "notification is not showing");
                    return;
                }
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(NOTIFICATION_ID);
                }
                mNotificationShowing = false;
                if (mRequestType == REQUEST_TYPE_PRIVACY_DIALOG) {
                    // Uses the request details saved in fields when the notification was posted,
                    // because the original arguments are gone by now.
                    showPermissionDialog(mContext, mDeviceId, mNetworkId, mDeviceType, mRequesterName);
                } else {
                    // Request type 2 maps to code 100 and any other non-dialog type maps to 101.
                    reply(mRequestType == REQUEST_TYPE_NOTIFICATION ? 100 : 101, null);
                }
                if (mScreenWakeLock != null && mScreenWakeLock.isHeld()) {
                    mScreenWakeLock.release();
                }
                if (mCpuWakeLock != null && mCpuWakeLock.isHeld()) {
                    mCpuWakeLock.release();
                }
                mContext.unregisterReceiver(mUserPresentReceiver);
            }
        }
    };

    public final Runnable mTimeoutRunnable = () -> onTimeout();

    /**
     * Static helper that the cancel receiver uses to test whether a dialog is still open.
     */
    public static boolean isDialogShowing(CameraPermissionController controller) {
        return controller.mPermissionDialog != null && controller.mPermissionDialog.isShowing();
    }

    /**
     * Runs 30 s after the notification is posted unless unlock or cancelNotification removed it
     * first; it reports code 14.
     */
    private void onTimeout() {
        mContext.unregisterReceiver(mUserPresentReceiver);
        cancelNotification();
        reply(14, null);
    }

    /**
     * Maps the permission check result to a path: 0 or 2 report code 99 to the service, then reply
     * 100; 1 or 3 need the user to confirm; 4 or 5 reply 5; any other value sends nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public final void requestPermission(Context context, String srcDeviceId, String srcNetworkId, int srcDeviceType, String requesterName) {
        Log.d(TAG, "requestPermission: start device type:" + srcDeviceType);
        int ret = PermissionUtil.checkDevicePermission(context, Manifest.permission.CAMERA, srcNetworkId);
        Log.d(TAG, "checkPermission result:" + ret);
        switch (ret) {
            case 0:
            case 2:
                Intent intent = new Intent();
                intent.putExtra("code", 99);
                intent.putExtra("remoteDeviceType", srcDeviceType);
                CameraControllerService.handleBeforeAssociate(context, intent);
                reply(100, null);
                break;
            case 1:
            case 3:
                // mContext is set only on this path, and cancelNotification and the receivers
                // depend on it.
                this.mContext = context;
                KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                if (km.isKeyguardLocked()) {
                    Log.w(TAG, "isScreenLocked");
                    this.mPowerManager = (PowerManager) this.mContext.getSystemService(Context.POWER_SERVICE);
                    // ACQUIRE_CAUSES_WAKEUP turns the screen on so the notification is seen, and
                    // ON_AFTER_RELEASE keeps it lit briefly after release.
                    this.mScreenWakeLock = this.mPowerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "distributedhardware:ui");
                    this.mCpuWakeLock = this.mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "distributedhardware:ui");
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_USER_PRESENT);
                    // The receiver is registered before the notification is posted and the timeout
                    // scheduled, so it is in place for any later unlock.
                    this.mContext.registerReceiver(mUserPresentReceiver, filter);
                    // Timed acquires release the screen lock after 10 s and the CPU lock after 60
                    // s, even if the user never unlocks.
                    mScreenWakeLock.acquire(10000L);
                    mCpuWakeLock.acquire(60000L);
                    // Saved so the unlock receiver can show the dialog later with the same
                    // arguments.
                    this.mDeviceId = srcDeviceId;
                    this.mNetworkId = srcNetworkId;
                    this.mDeviceType = srcDeviceType;
                    this.mRequesterName = requesterName;
                    this.mRequestType = REQUEST_TYPE_PRIVACY_DIALOG;
                    if (this.mNotificationManager == null) {
                        this.mNotificationManager = (NotificationManager) this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    }
                    final NotificationManager notificationManager = this.mNotificationManager;
                    final int i = NOTIFICATION_ID;
                    final String requesterAppName = this.mRequesterName;
                    final int notificationType = mRequestType;
                    Log.d(TAG, "initNotification");
                    NotificationManagerCompat mNotificationCompat = NotificationManagerCompat.from(this.mContext);
                    String channelId = this.mContext.getString(R.string.camera_notify_string);
                    String channelName = this.mContext.getString(R.string.ai_app_name);
                    // Recreated on every locked request; creating a channel with an existing id
                    // does not duplicate it.
                    NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setShowBadge(true);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    mNotificationCompat.createNotificationChannel(channel);
                    Bundle bundle = new Bundle();
                    // Passes the app icon to the notification as an Icon extra.
                    bundle.putParcelable("miui.appIcon",
                            Icon.createWithResource(this.mContext, R.drawable.circulate_icon));
                    String notificationTitle = "";
                    String notificationContent = "";
                    // mRequestType was just set to the privacy-dialog type, so the first case
                    // supplies the title and text here.
                    switch (notificationType) {
                        case REQUEST_TYPE_PRIVACY_DIALOG:
                            // The requester name is formatted into the title string resource.
                            notificationTitle = String.format(this.mContext.getString(R.string.unlock_screen_to_authorize_camera), requesterAppName);
                            notificationContent = this.mContext.getString(R.string.ask_for_using_camera);
                            break;
                        case REQUEST_TYPE_NOTIFICATION:
                            notificationTitle = String.format(this.mContext.getString(R.string.camera_connecting), requesterAppName);
                            notificationContent = this.mContext.getString(R.string.is_creating_camera_cooperation);
                            break;
                        default:
                            break;
                    }
                    Intent actionIntent = new Intent(Intent.ACTION_USER_PRESENT);
                    PendingIntent actionPendingIntent = PendingIntent.getActivity(this.mContext,
                            0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this.mContext, this.mContext.getString(R.string.camera_notify_string))
                            .setContentTitle(notificationTitle)
                            .setContentText(notificationContent)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setCategory(Notification.CATEGORY_SERVICE)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setSmallIcon(R.drawable.circulate_icon)
                            .addExtras(bundle)
                            .setContentIntent(actionPendingIntent);
                    // Once posted, the flag and the 30 s timeout start together, so later cleanup
                    // can tell a pending request apart.
                    notificationManager.notify(i, builder.build());

                    mNotificationShowing = true;
                    mHandler.postDelayed(mTimeoutRunnable, REQUEST_TIMEOUT_MS);
                } else {
                    // Unlocked screen: the dialog is shown at once, with no notification or
                    // timeout.
                    showPermissionDialog(context, srcDeviceId, srcNetworkId, srcDeviceType, requesterName);
                }

                // Both the locked and unlocked paths report code 99 and the remote device type to
                // the service before the user has answered.
                Intent showIntent = new Intent();
                showIntent.putExtra("code", 99);
                showIntent.putExtra("remoteDeviceType", srcDeviceType);
                CameraControllerService.handleBeforeAssociate(context, showIntent);
                break;
            case 4:
            case 5:
                reply(5, null);
                break;
            default:
                break;
        }
    }

    /**
     * The handler must exist before the cancel receiver is built with it. The receiver is sent
     * right away under "result_receiver" so the caller can cancel a pending request.
     */
    public CameraPermissionController(ResultReceiver resultReceiver) {
        this.mResultReceiver = resultReceiver;
        this.mHandler = new Handler(Looper.getMainLooper());

        Bundle bundle = new Bundle();
        bundle.putParcelable("result_receiver", new PermissionResultReceiver(mHandler));
        // Sets the class loader so the bundle can resolve the receiver's class when it is
        // unparcelled.
        bundle.setClassLoader(PermissionResultReceiver.class.getClassLoader());
        reply(97, bundle);
    }

    /**
     * Forwards the dialog's result code and extras unchanged, then drops the dialog reference so
     * isDialogShowing returns false.
     */
    private void onPermissionDialogResult(int resultCode, Intent result) {
        Log.w(TAG, "showPermissionDialog: code=" + resultCode + ", result=" + result);
        reply(resultCode, result == null ? null : result.getExtras());
        mPermissionDialog = null;
    }

    public final void reply(final int resultCode, Bundle resultData) {
        Log.d(TAG, "reply: code=" + resultCode + ", result=" + resultData);
        mResultReceiver.send(resultCode, resultData);
    }


    /**
     * Needs mContext to be set, which happens only on the confirm path of requestPermission. It
     * also removes the pending timeout, so onTimeout cannot fire after a cancel.
     */
    public final void cancelNotification() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotificationManager.cancel(NOTIFICATION_ID);
        mHandler.removeCallbacks(mTimeoutRunnable);
        mNotificationShowing = false;
    }

    /**
     * Any dialog already showing is dismissed first, so only one dialog for this controller is on
     * screen; its answer arrives through onPermissionDialogResult.
     */
    public final void showPermissionDialog(Context context, String srcDeviceId, String srcNetworkId, int srcDeviceType, String requesterName) {
        PermissionDialog.Params<Intent> params = new PermissionDialog.Params<>(
                srcDeviceId, Manifest.permission.CAMERA, srcNetworkId, requesterName,
                (resultCode, resultData)-> onPermissionDialogResult(resultCode, resultData), srcDeviceType, REQUEST_TIMEOUT_MS);

        if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
            mPermissionDialog.dismiss();
        }
        mPermissionDialog = new PermissionDialogImpl(context, params);
        mPermissionDialog.show();
    }

    /**
     * Cancel channel handed to the caller in the constructor. Any incoming result code cancels
     * whatever is pending and replies 98 with the received data.
     */
    public class PermissionResultReceiver extends ResultReceiver {

        public PermissionResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public final void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // For a locked-screen request, the receiver is unregistered before the notification
            // and timeout are cleared, so neither an unlock nor the timeout can reply afterwards.
            if (mNotificationShowing) {
                mContext.unregisterReceiver(mUserPresentReceiver);
                cancelNotification();
                reply(98, resultData);
            }
            // If both a notification and a dialog were pending, 98 is sent twice, once per branch.
            if (isDialogShowing(CameraPermissionController.this)) {
                if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
                    mPermissionDialog.dismiss();
                }
                reply(98, resultData);
            }
        }
    }
}
