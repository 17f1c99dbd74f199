/*
 * Turns a broadcast carrying camera-stream extras into a max-priority notification whose tap opens
 * CameraServerActivity. onReceive sets the package-scoped action string, then passes only matching
 * intents to handleNotification. That method copies the extras into an activity intent, wraps it
 * in a PendingIntent and posts it under a fixed notification id. The text names the remote device
 * when a name is known and falls back to the app name otherwise.
 */
package com.xiaomi.vtcamera;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.vtcamera.activities.CameraServerActivity;
import com.xiaomi.vtcamera.utils.LogUtils;

import java.util.Arrays;
import java.util.Random;

import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationReceiver";
    /**
     * Public and static, but null until the first broadcast reaches onReceive, which rewrites it
     * on every call.
     */
    public static String notificationAction;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Set on receive, not at class load: the host may create the receiver before the
        // Application has handed its context to MiVirtualCameraServiceApp.
        notificationAction = context.getPackageName() + ".notification.Receiver";
        String action = intent.getAction();
        // Calling equals on the non-null action string means an intent with no action is ignored
        // rather than throwing.
        if (notificationAction.equals(action)) {
            handleNotification(context, intent);
        }
    }

    public final void handleNotification(Context context, Intent intent) {
        LogUtils.info(TAG, "handleNotification: ");
        // Stays null when the "stream_info" extra is absent or empty, and that null is then
        // forwarded to the activity unchanged.
        StreamParam[] mStreamInfo = null;
        String mDeviceId;
        int mApiLevel;
        int mOutputRotation;
        int mOutputMirrorMode;
        int mCameraId;
        String mRemoteDeviceName;
        boolean mReuseCamera;
        boolean mPassThrough;
        Parcelable[] parcelables = intent.getParcelableArrayExtra("stream_info");
        if (parcelables != null && parcelables.length > 0) {
            // Each element is stored into a StreamParam array, so an element of any other type
            // throws ArrayStoreException.
            mStreamInfo = Arrays.stream(parcelables)
                .toArray(size -> new StreamParam[size]);
        }

        mDeviceId = intent.getStringExtra("device_id");
        // Absent extras fall back to camera 0, API level 1, rotation -1, mirror mode 1 and false
        // for both flags, and these defaults go to the activity as they are.
        mCameraId = intent.getIntExtra("camera_id", 0);
        mApiLevel = intent.getIntExtra("api_level", 1);
        mOutputRotation = intent.getIntExtra("output_rotation", -1);
        mOutputMirrorMode = intent.getIntExtra("output_mirror_mode", 1);
        mRemoteDeviceName = intent.getStringExtra("remote_device_name");
        mReuseCamera = intent.getBooleanExtra("reuse_camera", false);
        mPassThrough = intent.getBooleanExtra("pass_through", false);
        TrustedDeviceInfo trustedDeviceInfo = NetworkingManager.getInstance(MiVirtualCameraServiceApp.getAppContext()).getTrustedDeviceInfo(mDeviceId);
        // The extra takes precedence, so the trusted-device name is read only when
        // "remote_device_name" is null or "".
        String mDeviceName = TextUtils.isEmpty(mRemoteDeviceName) ? trustedDeviceInfo.getDeviceName() : mRemoteDeviceName;
        Intent cameraServerActivityIntent = new Intent(context, CameraServerActivity.class);

        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP removes
        // activities above an existing CameraServerActivity in its task.
        cameraServerActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cameraServerActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        cameraServerActivityIntent.putExtra("stream_info", mStreamInfo);
        cameraServerActivityIntent.putExtra("device_id", mDeviceId);
        cameraServerActivityIntent.putExtra("camera_id", mCameraId);
        cameraServerActivityIntent.putExtra("api_level", mApiLevel);
        cameraServerActivityIntent.putExtra("output_rotation", mOutputRotation);
        cameraServerActivityIntent.putExtra("output_mirror_mode", mOutputMirrorMode);
        // The activity gets the raw extra, not the resolved mDeviceName, so it may receive null.
        cameraServerActivityIntent.putExtra("remote_device_name", mRemoteDeviceName);
        cameraServerActivityIntent.putExtra("reuse_camera", mReuseCamera);
        cameraServerActivityIntent.putExtra("pass_through", mPassThrough);
        // The request code is random in 0..9999, and FLAG_CANCEL_CURRENT cancels an existing
        // PendingIntent only when the codes match. IMMUTABLE stops the extras from being changed
        // when the intent is sent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(10000), cameraServerActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        CharSequence contentText = context.getResources().getText(R.string.app_name_vtcamera).toString();
        if (!TextUtils.isEmpty(mDeviceName)) {
            contentText = context.getResources().getString(R.string.server_activity_task_tips, mDeviceName);
        }
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // Any earlier notification with this id is removed before the new one is posted under the
        // same id below.
        notificationManager.cancel(10086);

        Bundle bundle = new Bundle();
        bundle.putParcelable("miui.appIcon", Icon.createWithResource(context, R.mipmap.ic_launcher));

        CharSequence title = context.getResources().getText(R.string.app_name_vtcamera).toString(); //设置通知标题
        // Channel "1" is also used by FloatingService; on Android 8 and later the channel must
        // already exist or the notification is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1");
        builder.setContentTitle(title).setContentText(contentText)
                .setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis()).addExtras(bundle)
                .setContentIntent(pendingIntent).setDefaults(NotificationCompat.DEFAULT_ALL).setCategory("call").setPriority(NotificationCompat.PRIORITY_MAX);
        Notification notification = builder.build();

        notificationManager = context.getSystemService(NotificationManager.class);
        // Same id as the cancel above, so at most one such notification is visible at a time.
        notificationManager.notify(10086, notification);
    }
}
