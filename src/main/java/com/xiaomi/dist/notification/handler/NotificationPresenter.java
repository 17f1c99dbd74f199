package com.xiaomi.dist.notification.handler;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.handler.data.NotificationData;
import com.xiaomi.dist.notification.handler.handler.CallHfpHandler;
import com.xiaomi.dist.notification.handler.handler.SmsMessageHandler;
import com.xiaomi.dist.notification.handler.utils.AppPkgId;
import com.xiaomi.dist.notification.handler.utils.NotificationDateUtils;
import com.xiaomi.dist.notification.handler.utils.OneTrackHelper;

import java.util.Arrays;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Manages the presentation of notifications from various sources.
 * Handles notification creation, queuing, and display logic.
 */
public class NotificationPresenter {
    private static final String TAG = "NotificationPresenter";
    private static final int MAX_QUEUE_SIZE = 10;

    public static final String NOTIFICATION_REF = "notification_ref";
    public static final String NOTIFICATION_REF_MI = "xiaomi";
    public static final String NOTIFICATION_REF_IPHONE = "iphone";
    public static final String EXTRA_CONTENT_MESSAGE_TYPE = "content_message_type";
    public static final String EXTRA_CONTENT_APP_ID = "content_appId";
    public static final String EXTRA_CONTENT_DEVICE_NAME = "content_device_name";
    public static final String EXTRA_CONTENT_TITLE = "content_title";
    public static final String EXTRA_CONTENT_TIME = "content_time";
    public static final String EXTRA_CONTENT_DEVICE_TYPE = "content_device_type";
    public static final String EXTRA_CONTENT_DESCRIPTION = "content_description";
    public static final String EXTRA_CONTENT_NOTIFICATION_UID = "content_notification_uid";
    private static final String NOTIFICATION_CHANNEL_ID = "ancs_channel";

    private final Context mContext;
    private final NotificationManager mNotificationManager;
    private final SmsMessageHandler mSmsMessageHandler;
    private final CallHfpHandler mCallHfpHandler;
    private final Queue<NotificationData> mNotificationQueue = new ConcurrentLinkedQueue<>();
    private ScreenUnlockReceiver mScreenUnlockReceiver;

    /**
     * Constructs a NotificationPresenter with the given context.
     *
     * @param context The application context.
     */
    public NotificationPresenter(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        mSmsMessageHandler = new SmsMessageHandler(context, this);
        mCallHfpHandler = new CallHfpHandler(context, this);
    }

    /**
     * Adds notification data to the queue.
     *
     * @param data The notification data to queue.
     */
    private void addDataToQueue(@NonNull NotificationData data) {
        Log.d(TAG, "Adding notification to queue: " + data);
        // The queue is capped at MAX_QUEUE_SIZE. With 10 entries waiting, an 11th evicts the
        // oldest, which is then never revealed on unlock.
        if (mNotificationQueue.size() >= MAX_QUEUE_SIZE) {
            mNotificationQueue.poll();
        }
        mNotificationQueue.offer(data);
    }

    /**
     * Cancels a group notification based on the tag and ID.
     *
     * @param tag The notification tag.
     * @param id  The notification ID.
     */
    private void cancelGroupNotification(@NonNull String tag, int id) {
        StatusBarNotification[] activeNotifications = mNotificationManager.
                getActiveNotifications();
        // Nothing is active, so there is no summary to cancel.
        if (activeNotifications == null || activeNotifications.length == 0) {
            Log.w(TAG, "cancelGroupNotification is fail, activeNotifications is null");
            return;
        }
        StatusBarNotification statusBarNotification =
                getStatusBarNotification(activeNotifications, tag, id);
        if (statusBarNotification == null) {
            return;
        }
        String groupName = statusBarNotification.getNotification().getGroup();
        // Ungrouped notifications have no summary to clean up.
        if (groupName == null) {
            return;
        }
        // A summary plus exactly one child means the child about to be cancelled is the last one,
        // so the summary goes with it.
        if (isCancelGroupSummary(activeNotifications, groupName)) {
            // The summary was posted with the device id as tag and groupKey.hashCode() as id. This
            // cancel matches it only when the child's group name equals that group key.
            mNotificationManager.cancel(tag, groupName.hashCode());
        }
    }

    /**
     * Creates a NotificationCompat.Builder to construct a notification.
     *
     * @param isSummary   flag indicating if it's a summary notification.
     * @param appId       The app identifier.
     * @param title       The notification title.
     * @param content     The notification content.
     * @param groupKey    The group key for the notification.
     * @param date        The notification date.
     * @param pendingIntent The pending intent for the notification action.
     */
    private NotificationCompat.Builder createNotificationBuilder(boolean isSummary,
                                                                 @NonNull String appId,
                                                                 @Nullable String title,
                                                                 @Nullable String content,
                                                                 @NonNull String groupKey,
                                                                 @NonNull String date,
                                                                 @Nullable PendingIntent pendingIntent) {
        Log.d(TAG, "createNotificationBuilder");
        int iconRes = getIconRes(appId, mContext);
        Bitmap bitmap = getBitmap(mContext, iconRes);
        Bundle extras = createNotificationExtras(bitmap, isSummary);
        // The date string is converted to a timestamp by NotificationDateUtils.
        long dateTime = NotificationDateUtils.parseTimeStringWithRegex(date);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.circulate_icon)
                        .setLargeIcon(bitmap)
                        .setExtras(extras)
                        .setGroup(groupKey)
                        .setGroupSummary(isSummary)
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setWhen(dateTime)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                        .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                        .setDefaults(NotificationCompat.DEFAULT_ALL);
        // A summary gets no title, text or tap action, only the shared icon and extras.
        if (!isSummary) {
            builder.setContentTitle(title).setContentText(content).setContentIntent(pendingIntent);
        }
        return builder;
    }

    /**
     * Creates a notification channel for the notification.
     */
    private void createNotificationChannel() {
        NotificationChannel channel = mNotificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);

        // An existing channel is left untouched, so settings the user has changed for it are kept.
        if (channel != null) {
            Log.d(TAG, "Notification channel already exists: " + NOTIFICATION_CHANNEL_ID);
            return;
        }
        channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                mContext.getResources().getString(R.string.notification_channel_title_name),
                NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(mContext.getResources().getString(R.string.notification_channel_description));
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        channel.enableVibration(true);
        // Vibration pattern in milliseconds: wait 0, vibrate 250, pause 100, vibrate 250.
        channel.setVibrationPattern(new long[]{0, 250, 100, 250});
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        mNotificationManager.createNotificationChannel(channel);
    }

    /**
     * Creates extra data for the notification based on the bitmap and group status.
     * Both the portrait and the icon displayed on the group are the application icons.
     *
     * @param bitmap   The icon bitmap.
     * @param forGroup flag indicating whether this is for a group summary.
     * @return The bundle of notification extras.
     */
    private Bundle createNotificationExtras(@Nullable Bitmap bitmap, boolean forGroup) {
        Bundle extras = new Bundle();
        extras.putString("hyperOs.category", "hyperOs_msg");
        extras.putParcelable("hyperOs.msgProfile", bitmap);
        // Only the group summary carries the app icon as an Icon. Both summary and child carry the
        // bitmap as the profile picture.
        if (forGroup) {
            extras.putParcelable("miui.appIcon", Icon.createWithBitmap(bitmap));
        }
        return extras;
    }

    /**
     * Finds an active notification based on the tag and ID.
     *
     * @param tag The notification tag.
     * @param id  The notification ID.
     * @return The matching StatusBarNotification, or null if not found.
     */
    private StatusBarNotification findNotification(@NonNull String tag, int id) {
        StatusBarNotification[] activeNotifications = mNotificationManager.getActiveNotifications();
        if (activeNotifications == null || activeNotifications.length == 0) {
            Log.w(TAG, "cancelGroupNotification is fail, activeNotifications is null");
            return null;
        }
        return getStatusBarNotification(activeNotifications, tag, id);
    }

    /**
     * Generates a group key using the source device ID and the app identifier.
     *
     * @param deviceId The ID of the source device.
     * @param appId    The identifier of the app.
     * @return A unique group key string.
     */
    private String generateGroupKey(@NonNull String deviceId, @NonNull String appId) {
        // Example: device "d1" and app "com.example" give "d1_com.example".
        return deviceId + '_' + appId;
    }

    /**
     * Converts a drawable resource to a bitmap.
     *
     * @param context The application context.
     * @param iconId  The drawable resource ID.
     * @return The bitmap representation of the drawable.
     */
    public static Bitmap getBitmap(Context context, int iconId) {
        Resources res = context.getResources();
        Drawable drawable = ResourcesCompat.getDrawable(res, iconId, null);
        // Returns null when the drawable cannot be loaded. Callers pass that result on as-is.
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is returned directly, without a copy.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn into a new ARGB_8888 bitmap at their intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Creates a PendingIntent to launch the NotificationDetailDialog.
     *
     * @param context The application context.
     * @param data    The notification data.
     * @return The PendingIntent to launch the dialog.
     */
    private PendingIntent getDialogIntent(@NonNull Context context,
                                          @NonNull NotificationData data) {
        Intent intent = new Intent(context, NotificationDetailDialog.class);
        intent.putExtra(EXTRA_CONTENT_APP_ID, data.appIdentifier());
        intent.putExtra(EXTRA_CONTENT_DEVICE_NAME,
                data.sourceDeviceInfo().deviceName());
        intent.putExtra(EXTRA_CONTENT_TITLE, data.title());
        intent.putExtra(EXTRA_CONTENT_TIME, data.date());
        intent.putExtra(EXTRA_CONTENT_NOTIFICATION_UID, data.notificationUid());
        // The dialog description prefers the verification code over the full message.
        intent.putExtra(EXTRA_CONTENT_DESCRIPTION, data.verifyCode() != null ? data.verifyCode() : data.message());
        // notificationUid is the request code, so each notification gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras when the same uid is posted again.
        return PendingIntent.getActivity(context, data.notificationUid(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Retrieves the resource ID of the application icon based on the package name.
     *
     * @param appId  The package name of the application.
     * @param context The application context.
     * @return The resource ID of the icon.
     */
    public static int getIconRes(@NonNull String appId, @NonNull Context context) {
        int iconRes;
        switch (AppPkgId.fromPackageName(context, appId)) {
            case APPLE_IMESSAGE -> iconRes = R.drawable.apple_imessage;
            case APPLE_CALL -> iconRes = R.drawable.apple_phone;
            case APPLE_WECHAT -> iconRes = R.drawable.apple_wechat;
            case APPLE_QQ -> iconRes = R.drawable.apple_qq;
            case MI_MMS -> iconRes = R.drawable.mi_imessage;
            case MI_CALL -> iconRes = R.drawable.mi_phone;
            case MI_WECHAT -> iconRes = R.drawable.mi_wechat;
            case MI_QQ -> iconRes = R.drawable.mi_qq;
            case MI_LARK -> iconRes = R.drawable.mi_lary;
            case MI_DINGTALK -> iconRes = R.drawable.mi_dingtalk;
            case MI_WEWORK -> iconRes = R.drawable.mi_wework;
            // Apps not listed fall back to the generic circulate icon.
            default -> iconRes = R.drawable.circulate_icon;
        }
        return iconRes;
    }

    /**
     * Finds a StatusBarNotification based on the tag and ID.
     *
     * @param activeNotifications The array of active status bar notifications.
     * @param tag                 The notification tag.
     * @param id                  The notification ID.
     * @return The matching StatusBarNotification, or null if not found.
     */
    private StatusBarNotification getStatusBarNotification(@NonNull StatusBarNotification[] activeNotifications,
                                                           @NonNull String tag, int id) {
        StatusBarNotification statusBarNotification = null;
        for (StatusBarNotification sbn : activeNotifications) {
            // Returns the first notification matching both id and tag. TextUtils.equals also
            // treats two null tags as equal.
            if (sbn.getId() == id && TextUtils.equals(tag, sbn.getTag())) {
                statusBarNotification = sbn;
                break;
            }
        }
        return statusBarNotification;
    }

    /**
     * Retrieves the subtitle for the notification based on the app ID.
     * The prompt copy changes as the type of application changes.
     *
     * @param context The application context.
     * @param appId   The identifier of the app.
     * @return The subtitle string.
     */
    public static String getSubtitle(@NonNull Context context, @NonNull String appId) {
        String subtitle;
        switch (AppPkgId.fromPackageName(context, appId)) {
            case APPLE_IMESSAGE, APPLE_WECHAT, APPLE_QQ ->
                subtitle = context.getResources().getString(
                        R.string.dialog_message_instruction_subtitle_reply_phone_1);
            case APPLE_CALL -> subtitle = context.getResources().getString(
                    R.string.dialog_message_instruction_subtitle_call_phone_1);
            case MI_MMS, MI_WECHAT, MI_QQ, MI_LARK, MI_DINGTALK, MI_WEWORK ->
                subtitle = context.getResources().getString(
                        R.string.dialog_message_instruction_subtitle_reply_1);
            case MI_CALL -> subtitle = context.getResources().getString(
                    R.string.dialog_message_instruction_subtitle_call_1);
            // Apps not listed get an empty subtitle.
            default -> subtitle = "";
        }
        return subtitle;
    }

    /**
     * Generates the title for the notification based on the app ID and device name.
     * The app-specific title format is filled in with the device name.
     *
     * @param context    The application context.
     * @param appId      The identifier of the app.
     * @param deviceName The name of the source device.
     * @return The title string.
     */
    public static String getTitle(@NonNull Context context,
                                  @NonNull String appId, @NonNull String deviceName) {
        String title;
        switch (AppPkgId.fromPackageName(context, appId)) {
            case APPLE_IMESSAGE, MI_MMS ->
                title = String.format(context.getResources().getString(
                        R.string.notification_channel_subtitle_ref_sms_2), deviceName);
            case APPLE_CALL, MI_CALL ->
                title = String.format(context.getResources().getString(
                        R.string.notification_channel_subtitle_ref_call_2), deviceName);
            case APPLE_WECHAT, MI_WECHAT ->
                title = String.format(context.getResources().getString(
                        R.string.notification_channel_subtitle_ref_xin_2), deviceName);
            case APPLE_QQ, MI_QQ ->
                title = String.format(context.getResources().getString(
                        R.string.notification_channel_subtitle_ref_mqq_2), deviceName);
            case MI_LARK ->
                title = String.format(context.getResources().getString(
                        R.string.notification_channel_subtitle_ref_lary_2), deviceName);
            case MI_DINGTALK ->
                title = String.format(context.getResources().getString(
                        R.string.notification_channel_subtitle_ref_dingtalk_2), deviceName);
            case MI_WEWORK ->
                title = String.format(context.getResources().getString(
                        R.string.notification_channel_subtitle_ref_wework_2), deviceName);
            // Apps not listed get an empty title. For listed apps the device name fills the
            // app-specific format string.
            default -> title = "";
        }
        return title;
    }

    /**
     * Handles the keyguard locked state and updates the notification data accordingly.
     *
     * @param data The notification data.
     * @return The updated notification data.
     */
    private NotificationData handlerKeyguardLocked(@NonNull NotificationData data) {
        // The queue and the receiver field are changed together under this lock. An unlock
        // broadcast therefore cannot drain the queue between registering and queuing.
        synchronized (this) {
            registerReceiver();
            // While the device is securely locked the code is replaced by "****". The masked copy
            // is what gets queued, and unlocking relies on it still carrying verifyCode.
            NotificationData updatedData = data.updataNotificationMessage("****");
            addDataToQueue(updatedData);
            return updatedData;
        }
    }

    /**
     * Handles Xiaomi messages, including checking for verification codes.
     * If no verification code is found, show the notification details directly.
     *
     * @param data The notification data.
     */
    private void handlerMiMessage(@NonNull NotificationData data) {
        Log.d(TAG, "Handling Xiaomi message: " + data);
        // Messages without a verification code are shown unchanged. With a code, the body becomes
        // the code itself, or a mask while a secure lock screen is up.
        if (data.verifyCode() == null) {
            showNotification(data);
            return;
        }
        NotificationData showData = isKeyguardLocked() ? handlerKeyguardLocked(data) :
                data.updataNotificationMessage(data.verifyCode());
        showNotification(showData);
    }

    /**
     * Checks if the group summary should be cancelled based on the notifications.
     * It should be cancelled when the group has a summary and only one other notification is left.
     *
     * @param statusBarNotifications The array of active status bar notifications.
     * @param groupName              The name of the group.
     * @return True if the group summary should be cancelled, false otherwise.
     */
    private boolean isCancelGroupSummary(@NonNull StatusBarNotification[] statusBarNotifications,
                                         @NonNull String groupName) {
        // Only notifications in the given group are counted. Summaries set the flag, and all other
        // members count as children.
        boolean isSummary = false;
        int notificationCount = 0;
        for (StatusBarNotification sbn : statusBarNotifications) {
            Notification notification = sbn.getNotification();
            String group = notification.getGroup();
            if (group == null || !group.equals(groupName)) {
                continue;
            }
            if ((notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
                isSummary = true;
            } else {
                notificationCount++;
            }
        }
        return notificationCount == 1 && isSummary;
    }

    /**
     * Checks if a group notification exists for the given group key.
     *
     * @param deviceId The ID of the source device.
     * @param groupKey The group key.
     * @return true if a group notification exists, false otherwise.
     */
    private boolean isGroupNotificationExit(@NonNull String deviceId, @NonNull String groupKey) {
        StatusBarNotification[] activeNotifications = mNotificationManager.getActiveNotifications();
        // A summary is recognised by id groupKey.hashCode() together with the device id tag. This
        // is the same pair sendGroupNotification posts with.
        boolean exists = Arrays.stream(activeNotifications).anyMatch(sbn ->
                sbn.getId() == groupKey.hashCode() && sbn.getTag() != null
                        && deviceId.equals(sbn.getTag()));
        Log.d(TAG, "groupSummaryExists: " + exists);
        return exists;
    }

    /**
     * Checks if the keyguard is locked.
     *
     * @return true if the keyguard is locked and secure, false otherwise.
     */
    private boolean isKeyguardLocked() {
        KeyguardManager keyguardManager = (KeyguardManager)
                mContext.getSystemService(Context.KEYGUARD_SERVICE);
        // Both checks must hold. A swipe-only lock screen is not secure, so codes are shown
        // directly there.
        return keyguardManager != null && keyguardManager.isKeyguardLocked() &&
                keyguardManager.isKeyguardSecure();
    }

    /**
     * Processes pending notifications when the screen is unlocked.
     */
    private void processPendingNotifications() {
        Log.d(TAG, "Processing pending notifications.");
        // Uses the same lock as handlerKeyguardLocked, so no data is queued between the drain and
        // the clear.
        synchronized (this) {
            mNotificationQueue.stream()
                    .filter(Objects::nonNull)
                    .filter(data -> findNotification(data.sourceDeviceInfo().deviceId(), data.notificationUid()) != null)
                    .map(data -> data.updataNotificationMessage(data.verifyCode()))
                    .forEach(this::showNotification);
            // The queue is cleared and the receiver is dropped after every unlock. The next locked
            // message registers a new one.
            mNotificationQueue.clear();
            unregisterReceiver();
        }
    }

    /**
     * Registers a broadcast receiver to listen for screen unlock events.
     */
    private void registerReceiver() {
        Log.d(TAG, "registerReceiver");
        // At most one receiver is registered at a time. Repeated locked messages reuse it until
        // the next unlock.
        if (mScreenUnlockReceiver != null) {
            Log.w(TAG, "mScreenUnlockReceiver is exit");
            return;
        }
        mScreenUnlockReceiver = new ScreenUnlockReceiver();
        IntentFilter filter = new IntentFilter();
        // ACTION_USER_PRESENT is sent once the user gets past the keyguard, which is the point
        // where masked codes may be shown.
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenUnlockReceiver, filter);
    }

    /**
     * Sends a group summary notification unless one already exists for the group key.
     *
     * @param deviceId The ID of the source device.
     * @param groupKey The group key for the notification.
     * @param date     The date of the notification.
     * @param appId    The app identifier.
     */
    private void sendGroupNotification(@NonNull String deviceId, @NonNull String groupKey, @NonNull String date,
                                       @NonNull String appId) {
        Log.d(TAG, "start Sending group notification for GroupKey=" + groupKey);
        // The summary is posted only once per group. Later children join the existing summary
        // instead of reposting it.
        if (isGroupNotificationExit(deviceId, groupKey)) {
            Log.d(TAG, "Group summary has already been created for GroupKey=" + groupKey);
            return;
        }
        NotificationCompat.Builder notificationBuilder =
                createNotificationBuilder(true, appId, null, null, groupKey, date, null);
        mNotificationManager.notify(deviceId, groupKey.hashCode(), notificationBuilder.build());
    }

    /**
     * Unregisters the broadcast receiver for screen unlock events.
     */
    private void unregisterReceiver() {
        Log.d(TAG, "unregisterReceiver");
        if (mScreenUnlockReceiver != null) {
            mContext.unregisterReceiver(mScreenUnlockReceiver);
            mScreenUnlockReceiver = null;
        }
    }

    /**
     * Cancels a notification based on the tag and ID.
     *
     * @param tag The notification tag.
     * @param id  The notification ID.
     */
    public void cancelNotification(@NonNull String tag, int id) {
        Log.d(TAG, "cancelNotification");
        // Order matters: the group check counts the child being cancelled as still active.
        // Cancelling it first would leave the summary orphaned, because the count would then be
        // zero.
        cancelGroupNotification(tag, id);
        mNotificationManager.cancel(tag, id);
    }

    /**
     * Handles incoming notifications based on their app identifier.
     *
     * @param data The notification data.
     */
    public void handlerNotification(@NonNull NotificationData data) {
        Log.d(TAG, "Notification received: " + data);
        // Routing: iMessage and Apple calls go to their own handlers, Xiaomi SMS goes through the
        // verification-code path, and everything else is shown directly.
        switch (AppPkgId.fromPackageName(mContext, data.appIdentifier())) {
            case APPLE_IMESSAGE -> mSmsMessageHandler.handlerMessage(data);
            case MI_MMS -> handlerMiMessage(data);
            case APPLE_CALL -> mCallHfpHandler.handlerHfpCall(data);
            default -> showNotification(data);
        }
    }

    /**
     * Displays a notification with the given data.
     *
     * @param data The notification data.
     */
    public void showNotification(@NonNull NotificationData data) {
        if (mNotificationManager == null) {
            Log.w(TAG, "NotificationManager is null");
            return;
        }
        String groupKey = generateGroupKey(data.sourceDeviceInfo().deviceId(),
                data.appIdentifier());

        // This runs before every post so the channel exists even if the user or system deleted it;
        // it returns early once the channel is there.
        createNotificationChannel();
        // The title becomes "title | device name", for example "Hello | Phone".
        String title = String.format("%s | %s", data.title(),
                data.sourceDeviceInfo().deviceName());
        // Call notifications replace the message body with a localized incoming-call prompt that
        // takes the device name as its only format argument.
        String content = data.message();
        AppPkgId appId = AppPkgId.fromPackageName(mContext, data.appIdentifier());
        if (appId == AppPkgId.APPLE_CALL || appId == AppPkgId.MI_CALL) {
            content = mContext.getResources().getString(R.string.notification_incoming_call_to_reply,
                    data.sourceDeviceInfo().deviceName());
        }
        // A PendingIntent supplied with the data takes priority; otherwise tapping opens the
        // detail dialog built from the same data.
        PendingIntent pendingIntent = null;
        if (data.pendingIntent() != null) {
            pendingIntent = data.pendingIntent();
        } else {
            pendingIntent = getDialogIntent(mContext, data);
        }
        NotificationCompat.Builder notificationBuilder =
                createNotificationBuilder(false, data.appIdentifier(),
                        title, content, groupKey, data.date(), pendingIntent);
        // Every child is posted with the device id as tag and notificationUid as id.
        // findNotification and cancelNotification look it up by the same pair.
        mNotificationManager.notify(data.sourceDeviceInfo().deviceId(),
                data.notificationUid(), notificationBuilder.build());
        Log.d(TAG, "Notification sent: ID=" +
                data.notificationUid() + ", groupKey=" + groupKey);
        // The child is posted before the summary, so the group already has a member when the
        // summary is first created.
        sendGroupNotification(data.sourceDeviceInfo().deviceId(), groupKey,
                data.date(), data.appIdentifier());
        // One daily usage event is recorded for each notification shown, keyed by app identifier.
        OneTrackHelper.getInstance(mContext).addDailyEvent(data.appIdentifier());
    }

    /**
     * BroadcastReceiver to listen for the screen unlock event.
     * When the screen is unlocked, the pending notifications are processed.
     */
    private class ScreenUnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Screen unlocked. Processing pending notifications.");
            processPendingNotifications();
        }
    }
}
