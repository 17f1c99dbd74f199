/*
 * Forwards posted status bar notifications to subscribed remote devices through a cloud client,
 * and prunes subscriptions based on the cloud's reply. handleNotificationTrans queues each
 * notification on a single-thread executor. There, isNotificationValid screens it once and
 * isDeviceSupported screens it again for each subscribed device. Each built message is posted on a
 * bounded request pool, and success callbacks go to onResponse, which hands unsubscribe work to a
 * separate bounded response pool. All three executors and the subscription manager are shared
 * through one process-wide instance.
 */
package com.xiaomi.dist.notification.listener.handle;

import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.ISubscriptionManager;
import com.xiaomi.dist.notification.common.cloud.NetworkHelper;
import com.xiaomi.dist.notification.common.cloud.NotificationToCloudClient;
import com.xiaomi.dist.notification.common.cloud.data.RequestParams;
import com.xiaomi.dist.notification.common.cloud.data.ResponseBody;
import com.xiaomi.dist.notification.common.data.DeviceSubInfo;
import com.xiaomi.dist.notification.common.sub.SubscriptionManager;
import com.xiaomi.dist.notification.common.utils.OneTrackHelper;
import com.xiaomi.dist.notification.listener.data.NotificationTransMessage;

import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class NotificationHandler {
    private static final String TAG = "NotificationHandler";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile NotificationHandler sInstance;
    /**
     * Compared against the hash code of the notification's user in isNotificationValid; a match
     * drops the notification.
     */
    private static final int CLONE_APP_USERID = 999;
    @NonNull
    private final ExecutorService mNotificationHandleExecutor;
    @NonNull
    private final ExecutorService mNotificationRequestExecutor;
    @NonNull
    private final ExecutorService mNotificationResponseExecutor;
    @NonNull
    private final Context mContext;
    @NonNull
    private final ISubscriptionManager mSubscriptionManager;
    @NonNull
    private final NotificationToCloudClient mHttpClient;
    @NonNull
    private final AppNotificationFilter mAppNotificationFilter;
    @NonNull
    private final NotificationBuilder mNotificationBuilder;

    private NotificationHandler(@NonNull Context context) {
        mNotificationHandleExecutor = Executors.newSingleThreadExecutor();
        // One core thread, with a second started only once 128 tasks are queued; when both threads
        // are busy and the queue is full, DiscardOldestPolicy drops the oldest queued send so
        // newer notifications still go out.
        mNotificationRequestExecutor = new ThreadPoolExecutor(1, 2, 1000L, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<>(128), Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
        // Same bounded shape as the request pool, but separate, so unsubscribe work triggered by
        // replies does not wait behind outgoing sends.
        mNotificationResponseExecutor = new ThreadPoolExecutor(1, 2, 1000L, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<>(128), Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
        // Holding the application context keeps the long-lived singleton from pinning the caller's
        // shorter-lived context.
        mContext = Objects.requireNonNull(context.getApplicationContext());
        mSubscriptionManager = new SubscriptionManager(mContext, "notification_trans_feature");
        mHttpClient = NotificationToCloudClient.getInstance(mContext);
        mAppNotificationFilter = new AppNotificationFilter(mContext);
        mNotificationBuilder = new NotificationBuilder(mContext);
        Log.init(mContext, true);
    }

    /**
     * Only the first caller's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static NotificationHandler getInstance(@NonNull final Context context) {
        if (sInstance == null) {
            synchronized (NotificationHandler.class) {
                if (sInstance == null) {
                    sInstance = new NotificationHandler(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * A device qualifies only when its switch equals exactly 1 and its subscription list holds an
     * entry with the notification's package name; an empty list yields false.
     */
    private boolean isDeviceSupported(@NonNull final StatusBarNotification sbn, @NonNull final DeviceSubInfo deviceSubInfo) {
        if (deviceSubInfo.getDeviceSwitch() != 1) {
            Log.e(TAG, "device switch is off : " + deviceSubInfo.getDeviceId());
            return false;
        }
        final String packageName = sbn.getPackageName();
        final boolean isSubscribed = deviceSubInfo.getSubscriptionAppInfoList().stream()
                .anyMatch(appInfo -> packageName.equals(appInfo.getPackageName()));
        Log.d(TAG, "app : " + packageName + ", isSubscribed : " + isSubscribed);
        return isSubscribed;
    }

    private boolean isNotificationValid(@NonNull final StatusBarNotification sbn) {
        final KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        final PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (keyguardManager == null || powerManager == null) {
            Log.e(TAG, "keyguardManager or powerManager is null");
            return false;
        }

        // Rejects only when the keyguard is unlocked and the screen is interactive, so a
        // notification passes if the device is locked or the screen is off.
        if (!keyguardManager.isKeyguardLocked() && powerManager.isInteractive()) {
            Log.e(TAG, "device is not locked and screen is on");
            return false;
        }

        if (sbn.getUser().hashCode() == CLONE_APP_USERID) {
            Log.e(TAG, "ignore notification from clone app, package=" + sbn.getPackageName());
            return false;
        }

        Notification n = sbn.getNotification();
        if (n == null) {
            Log.e(TAG, "notification is null");
            return false;
        }
        CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence content = n.extras.getCharSequence(Notification.EXTRA_TEXT);
        // Both the title and the text extras must be non-empty; a notification carrying only one
        // of them is not forwarded.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            Log.e(TAG, "title or content is empty or null");
            return false;
        }

        // A true result from the app filter means the notification is excluded.
        if (mAppNotificationFilter.filter(sbn)) {
            return false;
        }

        if (TextUtils.isEmpty(sbn.getKey())) {
            Log.e(TAG, "key is empty or null");
            return false;
        }
        return true;
    }

    /**
     * Reads the package from the request's other params and the target device from its request
     * params; if either is missing, the reply is ignored.
     */
    private void onResponse(int code, @NonNull final ResponseBody body, @NonNull final RequestParams requestParams) {
        final String packageName = requestParams.getOtherParams("packageName");
        final String deviceId = requestParams.getRequestParams("targetHcDid");
        if (packageName == null || deviceId == null) {
            Log.d(TAG, "packageName or deviceId is null");
            return;
        }
        Log.d(TAG, "Received response - Code: " + code + ", Body: " + body + "\n PackageName: " + packageName + ", DeviceId: " + deviceId);

        // Unsubscribe work runs on the response pool rather than the calling thread. Body code
        // 90300 unsubscribes just this package from the target device, 90301 unsubscribes every
        // app currently listed for that device, and any other code changes nothing.
        mNotificationResponseExecutor.submit(() -> {
            switch (body.getCode()) {
                case 90300:
                    mSubscriptionManager.unSubscribe(deviceId, Collections.singletonList(new DeviceSubInfo.SubscriptionAppInfo(packageName)));
                    break;
                case 90301:
                    // If the device has no subscription record, there is nothing to remove and the
                    // task ends.
                    final DeviceSubInfo deviceSubInfo = mSubscriptionManager.getSubDeviceApp(deviceId);
                    if (deviceSubInfo == null) {
                        Log.e(TAG, "deviceSubInfo is null");
                        return;
                    }
                    mSubscriptionManager.unSubscribe(deviceId, deviceSubInfo.getSubscriptionAppInfoList());
                    break;
            }
        });
    }

    /**
     * Returns at once; all checks and sends happen later on the handle executor, so callers get no
     * result or exception from this method.
     */
    public void handleNotificationTrans(@NonNull final StatusBarNotification sbn) {
        mNotificationHandleExecutor.submit(() -> {
            if (!isNotificationValid(sbn)) {
                Log.e(TAG, "notification is invalid, skip transfer");
                return;
            }
            // Each qualifying subscribed device gets its own message, so one notification can fan
            // out to several devices; a build failure skips only that device.
            for (DeviceSubInfo deviceSubInfo : mSubscriptionManager.getSubDeviceAppList()) {
                if (!isDeviceSupported(sbn, deviceSubInfo)) {
                    continue;
                }

                NotificationTransMessage message;
                try {
                    message = mNotificationBuilder.buildTransNotification(sbn, deviceSubInfo.getDeviceId());
                } catch (NullPointerException | IllegalArgumentException e) {
                    Log.e(TAG, "failed to build trans message : " + e.getMessage(), e);
                    continue;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG, "failed to get package info : " + e.getMessage(), e);
                    continue;
                }

                // send the message to the cloud asynchronously
                mNotificationRequestExecutor.submit(() -> {
                    // Failure replies are only logged; only a successful reply reaches onResponse
                    // and can change subscriptions.
                    mHttpClient.sendMessageToCloud(message.senderDeviceId(), message.targetDeviceId(), message.data(), sbn.getPackageName(),
                            new NetworkHelper.ResponseCallback() {
                                @Override
                                public void onFailure(int code, @NonNull String message) {
                                    Log.e(TAG, "notification notify failed, code : " + code + ", msg : " + message);
                                }

                                @Override
                                public void onSuccess(int code, @NonNull ResponseBody body, @NonNull RequestParams requestParams) {
                                    onResponse(code, body, requestParams);
                                }
                            });
                });
                // Tracking runs right after the send is queued, not after it completes, so it
                // counts attempted transfers per device, including ones later dropped by the pool
                // or failed.
                OneTrackHelper.getInstance(mContext)
                        .trackNotificationTransfer(deviceSubInfo.getDeviceType(), sbn.getPackageName(), sbn.getNotification().category);
            }
        });
    }
}
