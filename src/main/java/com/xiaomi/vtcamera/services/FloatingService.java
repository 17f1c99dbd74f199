/*
 * A foreground-only service that keeps an ongoing notification for an active camera session. Each
 * start command stores the intent's stream extras in public fields and builds a PendingIntent to
 * CameraServerActivity with reuse_camera and pass_through forced to true. It then calls
 * startForeground with notification id 1, so a repeated start replaces the earlier notification.
 * Binding yields no binder.
 */
package com.xiaomi.vtcamera.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.vtcamera.R;
import com.xiaomi.vtcamera.activities.CameraServerActivity;
import com.xiaomi.vtcamera.utils.LogUtils;

import java.util.Arrays;

import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;

public class FloatingService extends Service {
    private static final String TAG = "FloatingService";
    public static final int DEFAULT_VALUE;
    /**
     * If a later start has no stream info, only an error is logged and the array from the previous
     * start is kept.
     */
    public StreamParam[] streamInfo;
    public String deviceId;
    public int cameraId;
    public int apiLevel = 1;
    /**
     * These initial values hold only until the first start command; after that an absent extra
     * gives rotation -1, not 0.
     */
    public int outputRotation = 0;
    public int outputMirrorMode = 1;
    public String remoteDeviceName;

    static {
        DEFAULT_VALUE = 0;
    }

    public FloatingService() {
        super();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        LogUtils.info(TAG, "onBind: ");
        // With a null binder, bindService connects to nothing, so the service is driven only
        // through start commands.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        LogUtils.info(TAG, "onCreate: ");
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted the service without one; NOT_STICKY keeps it
        // from being restarted again.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        Parcelable[] parcelables = intent.getParcelableArrayExtra("stream_info");
        if (parcelables != null && parcelables.length > 0) {
            streamInfo = Arrays.stream(parcelables)
                    .toArray(size -> new StreamParam[size]);
        } else {
            LogUtils.error(TAG, "error!!! onStartCommand invalid stream info");
        }

        deviceId = intent.getStringExtra("device_id");
        cameraId = intent.getIntExtra("camera_id", 0);
        apiLevel = intent.getIntExtra("api_level", 1);
        outputRotation = intent.getIntExtra("output_rotation", -1);
        outputMirrorMode = intent.getIntExtra("output_mirror_mode", 1);
        // Used only for the notification text; the activity intent below carries no
        // "remote_device_name".
        remoteDeviceName = intent.getStringExtra("remote_device_name");

        Intent cameraServerActivityIntent = new Intent(this, CameraServerActivity.class);
        cameraServerActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cameraServerActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        cameraServerActivityIntent.putExtra("stream_info", streamInfo);
        cameraServerActivityIntent.putExtra("device_id", deviceId);
        cameraServerActivityIntent.putExtra("camera_id", cameraId);
        cameraServerActivityIntent.putExtra("api_level", apiLevel);
        cameraServerActivityIntent.putExtra("output_rotation", outputRotation);
        cameraServerActivityIntent.putExtra("output_mirror_mode", outputMirrorMode);
        // Fixed to true here, whereas NotificationReceiver copies both flags from its incoming
        // intent.
        cameraServerActivityIntent.putExtra("reuse_camera", true);
        cameraServerActivityIntent.putExtra("pass_through", true);

        // The request code is fixed, so each start cancels the previous PendingIntent and the new
        // notification carries the latest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 2001,
                cameraServerActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NetworkingManager networkingManager = NetworkingManager.getInstance(this);
        TrustedDeviceInfo currentDevice = networkingManager.getTrustedDeviceInfo(deviceId);
        // The resolved name is written back into the field, so it also persists after this start.
        if (TextUtils.isEmpty(remoteDeviceName)) {
            remoteDeviceName = currentDevice.getDeviceName();
        }
        LogUtils.info(TAG, "onStartCommand: startForeground mRemoteDeviceName = " + remoteDeviceName);

        CharSequence appName = getResources().getText(R.string.app_name_vtcamera).toString();
        CharSequence tickerName = appName;
        if (!TextUtils.isEmpty(remoteDeviceName)) {
            tickerName = getResources().getString(R.string.server_activity_task_tips, remoteDeviceName);
        }

        // Ongoing and not auto-cancelled, so the user cannot swipe it away while the service runs
        // in the foreground.
        startForeground(1, new Notification.Builder(this, "1")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(appName)
                .setContentText(tickerName)
                .setContentIntent(pendingIntent)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setAutoCancel(false).build());
        // The base implementation normally returns START_STICKY, which makes the null-intent
        // branch above reachable after the process is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy: ");
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        LogUtils.info(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}
