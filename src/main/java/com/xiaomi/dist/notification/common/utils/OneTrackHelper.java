/*
 * Reports notification-sharing analytics events through one OneTrack instance, created lazily from
 * the application context. Callers get the shared helper from getInstance. They then call
 * trackNotificationReceive when a shared notification arrives, or trackNotificationTransfer when
 * one is sent to another device. Each method builds a map keyed by the PARAM_ constants and
 * submits it under the receive or stream event id. Both methods log an error and send nothing when
 * the package name is empty.
 */
package com.xiaomi.dist.notification.common.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.data.NotificationMessage;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for OneTrack
 */
public final class OneTrackHelper {

    /**
     * events name
     */
    private static final String EVENT_ID_STREAM = "stream";
    private static final String EVENT_ID_RECEIVE = "receive";

    /**
     * tip name
     */
    private static final String TIP_STREAM_XIAOMI = "756.0.0.0.49667";
    private static final String TIP_STREAM_IPHONE = "756.0.0.0.43602";
    private static final String TIP_RECEIVE = "756.0.0.0.49668";

    /**
     * params name
     */
    private static final String PARAM_TIP = "tip";
    private static final String PARAM_APP_PACKAGE_NAME = "app_package_name";
    private static final String PARAM_NOTIFICATION_TYPE = "notification_type";
    private static final String PARAM_DURATION = "duration";

    /**
     * trace constants
     */
    private static final String APP_ID = "YOUR_ONETRACK_APP_ID";
    private static final String CHANNEL = "circulate";
    private static final String TAG = "OneTrackHelper";

    /**
     * private self instance
     */
    private static volatile OneTrackHelper sInstance;

    /**
     * Built once in the constructor and used by both tracking methods, so OneTrack is configured a
     * single time for the singleton.
     */
    private final OneTrack mOneTrack;

    private OneTrackHelper(@NonNull Context context) {
        Configuration configuration = new Configuration.Builder()
                .setAppId(APP_ID)
                .setChannel(CHANNEL)
                .setMode(OneTrack.Mode.PLUGIN)
                .setExceptionCatcherEnable(true)
                .setUseCustomPrivacyPolicy(false)
                .build();

        // The application context is stored rather than the caller's, because the singleton
        // outlives whatever component first asked for it.
        mOneTrack = OneTrack.createInstance(context.getApplicationContext(), configuration);
    }

    /**
     * Gets instance
     *
     * @param context the context
     * @return OneTrackHelper
     */
    public static OneTrackHelper getInstance(@NonNull Context context) {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second null check inside the lock stops two racing threads from both constructing. Only
        // the first caller's context is used; contexts passed later are ignored.
        if (sInstance == null) {
            synchronized (OneTrackHelper.class) {
                if (sInstance == null) {
                    sInstance = new OneTrackHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * track app sharing notification, report when the notification received.
     *
     * @param message its meta info will be tracked.
     */
    public void trackNotificationReceive(@NonNull NotificationMessage message) {
        String pkgName = message.getPackageName();
        String notificationType = message.getCategory();
        // Milliseconds from the message's timestamp to now, e.g. a message stamped 1500 ms ago
        // gives 1500. It is computed before the package check but only reported if that check
        // passes.
        long duration = System.currentTimeMillis() - message.getTimestamp();
        if (TextUtils.isEmpty(pkgName)) {
            Log.e(TAG, "Package name cannot be null or empty"
                    + " for receive_notice track");
            return;
        }

        Log.d(TAG, "trackNotificationReceive, package = " + pkgName
                + ", type = " + notificationType
                + ", duration = " + duration);

        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_TIP, TIP_RECEIVE);
        params.put(PARAM_APP_PACKAGE_NAME, pkgName);
        // The category may be null; HashMap accepts it and it is passed on as is.
        params.put(PARAM_NOTIFICATION_TYPE, notificationType);
        params.put(PARAM_DURATION, duration);
        mOneTrack.track(EVENT_ID_RECEIVE, params);
    }

    /**
     * track app sharing notification, report when the notification is sent to remote devices
     *
     * @param targetDeviceType the remote device's type
     * @param pkgName          the app's package name, not tracked if empty
     * @param notificationType the notification's type
     */
    public void trackNotificationTransfer(
            final int targetDeviceType,
            @NonNull final String pkgName,
            @Nullable final String notificationType) {
        if (TextUtils.isEmpty(pkgName)) {
            Log.e(TAG, "Package name cannot be null or empty");
            return;
        }

        Log.d(TAG, "trackNotificationTransfer, device type = "
                + targetDeviceType + ", package = " + pkgName
                + ", notification type = " + notificationType);

        // Every device type other than 11 gets the other stream tip, and the event id is stream
        // rather than receive.
        Map<String, Object> params = new HashMap<>();
        // device type 11 is an iPhone
        params.put(PARAM_TIP, 11 == targetDeviceType
                ? TIP_STREAM_IPHONE : TIP_STREAM_XIAOMI);
        params.put(PARAM_APP_PACKAGE_NAME, pkgName);
        params.put(PARAM_NOTIFICATION_TYPE, notificationType);
        mOneTrack.track(EVENT_ID_STREAM, params);
    }
}
