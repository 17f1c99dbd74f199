/*
 * Turns notification data received from a paired peer device into local Android notifications and
 * removes them again. showNotification makes sure the high-importance channel exists and builds
 * the title and text. It then looks up a per-app icon, formats the source date, and attaches a
 * PendingIntent that opens a detail dialog. That intent carries the icon, subtitle, title, time
 * and message as extras. Each notification is posted with the peer's device ID as tag and the
 * notification UID as id, the same pair cancelNotification takes to remove it. After posting, the
 * app identifier is counted in the shared OneTrackHelper tally.
 */
package com.xiaomi.dist.xntc.core.presenter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;

import com.xiaomi.dist.pairservice.common.DeviceInfo;
import com.xiaomi.dist.utils.Log;
import com.xiaomi.dist.xntc.core.R;
import com.xiaomi.dist.xntc.core.data.AncsNotificationData;
import com.xiaomi.dist.xntc.core.utils.NotificationDateUtils;
import com.xiaomi.dist.xntc.core.utils.OneTrackHelper;
import com.xiaomi.dist.notification.handler.NotificationDetailDialog;

/**
 * Ancs通知处理类
 */

public class NotificationPresenter {
    // 通知Channel ID
    private static final String NOTIFICATION_CHANNEL_ID = "ancs_channel";

    /**
     * Identifiers of four source apps. getIconRes and getSubtitle switch on them, and
     * APP_TYPE_CALL also replaces the notification text in showNotification.
     */
    private static final String APP_TYPE_IMESSAGE = "com.apple.MobileSMS";
    private static final String APP_TYPE_QQ = "com.tencent.mqq";
    private static final String APP_TYPE_WECHAT = "com.tencent.xin";
    private static final String APP_TYPE_CALL = "com.apple.mobilephone";

    /**
     * Keys under which getDialogIntent stores the detail values in the dialog intent, so whatever
     * reads that intent must use the same strings.
     */
    private static final String EXTRA_ICON_RES = "icon_res";
    private static final String EXTRA_SUBTITLE = "subtitle";
    private static final String EXTRA_CONTENT_TITLE = "content_title";
    private static final String EXTRA_CONTENT_TIME = "content_time";
    private static final String EXTRA_CONTENT_DESCRIPTION = "content_description";

    private static final String TAG = "NotificationPresenter";
    private final Context mContext;
    private final NotificationManager mNotificationManager;

    /**
     * 构造NotificationPresenter
     *
     * @param context 构建上下文
     */
    public NotificationPresenter(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(
                Context.NOTIFICATION_SERVICE);
    }

    /**
     * 创建通知Builder
     *
     * @param packageName 应用包名
     * @param title       通知标题
     * @param text        通知内容
     * @return 通知Builder
     */
    private NotificationCompat.Builder createNotificationBuilder(String packageName, String title, String text) {
        // The app-specific icon is rasterised and put into the extras as a Parcelable next to a
        // category string. Unknown apps get the default circulate icon.
        Bitmap bitmap = getBitmap(getIconRes(packageName));

        Bundle extras = new Bundle();
        extras.putString("hyperOs.category", "hyperOs_msg");
        extras.putParcelable("hyperOs.msgProfile", bitmap);

        // Tapping dismisses the notification, and it is not ongoing. It uses high priority for
        // devices without channels, plus the default sound, vibration and lights. Its timestamp is
        // the posting time, not the source date.
        return new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.circulate_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setExtras(extras)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setOngoing(false)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setDefaults(NotificationCompat.DEFAULT_ALL);
    }

    /**
     * Builds the high-importance channel with lights, a badge and a vibration pattern.
     * showNotification calls it before every post, and re-registering an existing channel ID keeps
     * settings the user has already changed.
     */
    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                mContext.getResources().getString(
                        R.string.notification_channel_title_name),
                NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(mContext.getResources().getString(
                R.string.notification_channel_description)
        );
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        channel.enableVibration(true);
        // Entries alternate off and on durations in milliseconds: no delay, buzz 250, pause 100,
        // buzz 250.
        channel.setVibrationPattern(new long[]{0, 250, 100, 250});
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        mNotificationManager.createNotificationChannel(channel);
    }

    /**
     * drawableRes 转 bitmap
     *
     * @param drawableId 图标资源
     * @return 图标Bitmap
     */
    private Bitmap getBitmap(int drawableId) {
        // A BitmapDrawable hands back its own bitmap. Any other drawable, such as a vector, is
        // drawn onto a new ARGB_8888 bitmap of its intrinsic size. A missing drawable yields null,
        // which is stored in the extras as is.
        Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(),
                drawableId, null);
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A drawable starts with empty bounds, so without matching them to the canvas nothing
            // would be drawn and the bitmap would stay blank.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    /**
     * Explicit intent for NotificationDetailDialog that packs the five detail values under the
     * EXTRA keys. All four strings are required non-null.
     */
    private Intent getDialogIntent(
            @NonNull Context context,
            int iconRes,
            @NonNull String subtitle,
            @NonNull String title,
            @NonNull String date,
            @NonNull String description
    ) {
        Intent intent = new Intent(context, NotificationDetailDialog.class);
        intent.putExtra(EXTRA_ICON_RES, iconRes);
        intent.putExtra(EXTRA_SUBTITLE, subtitle);
        intent.putExtra(EXTRA_CONTENT_TITLE, title);
        intent.putExtra(EXTRA_CONTENT_TIME, date);
        intent.putExtra(EXTRA_CONTENT_DESCRIPTION, description);
        return intent;
    }

    /**
     * Any identifier not listed falls back to circulate_icon, the same resource used as the small
     * icon.
     */
    private int getIconRes(String packageName) {
        switch (packageName) {
            case APP_TYPE_QQ:
                return R.drawable.qq;
            case APP_TYPE_WECHAT:
                return R.drawable.wechat;
            case APP_TYPE_CALL:
                return R.drawable.phone;
            case APP_TYPE_IMESSAGE:
                return R.drawable.imessage;
            default:
                return R.drawable.circulate_icon;
        }
    }

    /**
     * The three messaging apps get the reply instruction and calls get the incoming-call
     * instruction, each with the peer device name substituted. Every other app gets an empty
     * subtitle.
     */
    private String getSubtitle(String packageName, String peerDeviceName) {
        switch (packageName) {
            case APP_TYPE_QQ:
            case APP_TYPE_WECHAT:
            case APP_TYPE_IMESSAGE:
                return String.format(
                        mContext.getResources().getString(
                                R.string.dialog_message_reply_instruction), peerDeviceName);
            case APP_TYPE_CALL:
                return String.format(
                        mContext.getResources().getString(
                                R.string.dialog_incoming_call_instruction), peerDeviceName);
            default:
                return "";
        }
    }

    /**
     * 取消通知
     *
     * @param peerDeviceIdentifier 对端设备标识（通知tag）
     * @param notificationUid      通知ID
     */
    public void cancelNotification(@NonNull String peerDeviceIdentifier, int notificationUid) {
        // Tag and id must equal the device ID and notification UID passed to notify in
        // showNotification, otherwise nothing is removed.
        mNotificationManager.cancel(peerDeviceIdentifier, notificationUid);
    }

    /**
     * 发送通知
     *
     * @param peerDeviceInfo           通知对端设备信息
     * @param ancsNotificationPlainDto 需要发送的Ancs通知数据
     */
    public void showNotification(@NonNull DeviceInfo peerDeviceInfo,
                                 @NonNull AncsNotificationData ancsNotificationPlainDto) {
        createNotificationChannel();

        // The source title is joined with the peer name, e.g. title "Hello" from device "Pad"
        // gives "Hello | Pad".
        String title = String.format("%s | %s", ancsNotificationPlainDto.getTitle(),
                peerDeviceInfo.getDeviceName());
        String text = ancsNotificationPlainDto.getMessage();
        // For calls the body becomes a localized prompt naming the peer device, while the dialog
        // intent below still gets the original message.
        if (ancsNotificationPlainDto.getAppIdentifier().equals(APP_TYPE_CALL)) {
            text = mContext.getResources().getString(
                    R.string.notification_incoming_call_to_reply, peerDeviceInfo.getDeviceName());
        }
        NotificationCompat.Builder builder = createNotificationBuilder(
                ancsNotificationPlainDto.getAppIdentifier(), title, text);

        // formatTimeString returns null when the date does not match the expected format. The
        // method then returns before anything is posted or counted, even though the builder
        // already exists.
        String parsedTime = NotificationDateUtils
                .formatTimeString(mContext, ancsNotificationPlainDto.getDate());
        if (parsedTime == null) {
            return;
        }

        // The dialog receives the raw source title rather than the combined one, plus the
        // formatted time instead of the raw date string.
        Intent dialogIntent = getDialogIntent(
                mContext,
                getIconRes(ancsNotificationPlainDto.getAppIdentifier()),
                getSubtitle(ancsNotificationPlainDto.getAppIdentifier(), peerDeviceInfo.getDeviceName()),
                ancsNotificationPlainDto.getTitle(),
                parsedTime,
                ancsNotificationPlainDto.getMessage());

        // The notification uid is the request code and the device id is the action because
        // intents that differ only in extras match each other. FLAG_UPDATE_CURRENT replaces the
        // extras when the same uid is posted again by the same device.
        dialogIntent.setAction(peerDeviceInfo.getDeviceId());
        PendingIntent pendingIntent
                = PendingIntent.getActivity(
                mContext,
                ancsNotificationPlainDto.getNotificationUid(),
                dialogIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        // Posting again with the same device ID and UID replaces the earlier notification instead
        // of adding a second one.
        mNotificationManager.notify(
                peerDeviceInfo.getDeviceId(),
                ancsNotificationPlainDto.getNotificationUid(),
                builder.build());
        Log.d(TAG, "Notification sent: ID=" + ancsNotificationPlainDto.getNotificationUid());
        // Records one receive for this app identifier. The tally is reported and reset later by
        // trackSubDailyEvent.
        OneTrackHelper.getInstance(mContext)
                .addDailyEvent(ancsNotificationPlainDto.getAppIdentifier());
    }
}
