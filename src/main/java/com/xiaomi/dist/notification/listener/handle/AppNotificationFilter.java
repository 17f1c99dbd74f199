/*
 * Decides, for each status-bar notification, whether to filter it out: filter returns true to drop
 * it and false to let it through. The posting package is mapped to an AppPkgId value. Only the
 * MI_WECHAT, MI_QQ, MI_CALL and MI_MMS cases get checks, and every other value passes. The QQ
 * check keeps the time, title and text of the last calling notification it accepted across calls.
 * Its duplicate test therefore depends on one filter instance seeing notifications in posting
 * order.
 */
package com.xiaomi.dist.notification.listener.handle;

import android.app.Notification;
import android.content.Context;
import android.os.BaseBundle;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.handler.utils.AppPkgId;
import com.xiaomi.dist.notification.listener.voip.VoipTransHelper;

import java.util.Objects;

public final class AppNotificationFilter {

    /**
     * Value of the android.callType extra that marks an outgoing call; call-category notifications
     * of this type are filtered.
     */
    private static final int CALL_OUTGOING = 2;

    /**
     * Default used when the extra is missing, so a notification without a call type is never
     * treated as outgoing.
     */
    private static final int CALL_DEFAULT_STATUS = -1;

    private static final String CALL_TYPE = "android.callType";

    private static final String NOTIFICATION_REF = "notification_ref";

    private static final String TAG = "AppNotificationFilter";

    private static final int WECHAT_IN_CALLING_NOTIFICATION_ID = 40;

    /**
     * Window in milliseconds, compared against differences of StatusBarNotification post times.
     */
    private static final int QQ_CALLING_DUPLICATE_TIME = 200;

    private static final int QQ_CALLING_NOTIFICATION_ID = 235;

    @NonNull
    private final VoipTransHelper mVoipTransHelper;

    @NonNull
    private final Context mContext;

    /**
     * State from the last accepted QQ calling notification; it starts as zero and null, and
     * title.equals(null) is false, so the first one always passes.
     */
    private long mLastQQCallingTime;

    private CharSequence mLastQQCallingContent;
    private CharSequence mLastQQCallingTitle;

    public AppNotificationFilter(@NonNull Context context) {
        // Keeps the application context instead of the caller's, so the filter does not hold on to
        // a shorter-lived context passed in.
        mContext = context.getApplicationContext();
        Objects.requireNonNull(mContext);
        mVoipTransHelper = new VoipTransHelper(mContext);
    }

    private boolean filterCall(@NonNull final StatusBarNotification sbn) {
        String notificationCategory = sbn.getNotification().category;
        // A notification from the call package outside the call category is dropped outright.
        if (!Notification.CATEGORY_CALL.equals(notificationCategory)) {
            Log.e(TAG, "calling category is not call : " + notificationCategory);
            return true;
        }

        BaseBundle notificationExtras = sbn.getNotification().extras;
        int callType = notificationExtras.getInt(CALL_TYPE, CALL_DEFAULT_STATUS);
        Log.d(TAG, "calling type : " + callType);
        if (callType == CALL_OUTGOING) {
            return true;
        }
        // Example: an incoming call with type -1 and no broadcast flag, on a device with local
        // VoIP support, returns true; the same call with the broadcast flag set returns false.
        boolean isFromBroadcast = notificationExtras.getBoolean("notification_from_broadcast", false);
        Log.d(TAG, "calling from broadcast : " + isFromBroadcast);

        // Call notifications not from broadcast are filtered when local voip is supported
        return !isFromBroadcast && mVoipTransHelper.isLocalVoipSupported();
    }

    private boolean filterQQ(@NonNull final StatusBarNotification sbn) {
        // Only notification id 235 is subject to duplicate suppression; other QQ notifications
        // always pass.
        if (sbn.getId() != QQ_CALLING_NOTIFICATION_ID) {
            return false;
        }
        Notification notification = sbn.getNotification();
        long when = sbn.getPostTime();
        // A calling notification missing its title or text makes this throw NullPointerException
        // out of filter.
        CharSequence title = Objects.requireNonNull(
            notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        CharSequence content = Objects.requireNonNull(
            notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        // Example: last accepted at 1000 ms; a notification with the same title and text at 1150
        // ms gives 150 < 200 and is dropped; one at 1250 ms gives 250 and passes.
        if (when - mLastQQCallingTime < QQ_CALLING_DUPLICATE_TIME &&
            title.equals(mLastQQCallingTitle) &&
            content.equals(mLastQQCallingContent)) {
            Log.e(TAG, "filter QQ calling notification within " + QQ_CALLING_DUPLICATE_TIME + " ms");
            return true;
        }
        // Only accepted notifications move the reference, so a run of dropped repeats cannot keep
        // extending the window past 200 ms from the last accepted one.
        mLastQQCallingTime = when;
        mLastQQCallingContent = content;
        mLastQQCallingTitle = title;
        return false;
    }

    private boolean filterSms(@NonNull final StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        if (notification.category == null) {
            Log.e(TAG, "filterSms: notification category is null");
            return true;
        }
        // getString returns null when the key is absent or holds a non-String, so only a
        // string-valued notification_ref causes a drop.
        String ref = notification.extras.getString(NOTIFICATION_REF);
        if (ref != null) {
            Log.e(TAG, "filterSms: notification ref is not null");
            return true;
        }
        return false;
    }

    private boolean filterWechat(@NonNull final StatusBarNotification sbn) {
        // Notification id is WECHAT_IN_CALLING_NOTIFICATION_ID if a WeChat call takes place
        if (sbn.getId() == WECHAT_IN_CALLING_NOTIFICATION_ID) {
            Log.d(TAG, "filter wechat in calling notification");
            return true;
        }
        String notificationCategory = sbn.getNotification().category;
        // Transport-category notifications from this package are dropped as well.
        if (Notification.CATEGORY_TRANSPORT.equals(notificationCategory)) {
            Log.e(TAG, "filter wechat notification category is transport");
            return true;
        }
        return false;
    }

    public boolean filter(@NonNull final StatusBarNotification sbn) {
        Objects.requireNonNull(sbn);
        String packageName = sbn.getPackageName();
        // The mapping needs the context; values other than the four listed cases fall to default
        // and the notification is kept.
        AppPkgId appPkgId = AppPkgId.fromPackageName(mContext, packageName);
        switch (appPkgId) {
            case MI_WECHAT:
                return filterWechat(sbn);
            case MI_QQ:
                return filterQQ(sbn);
            case MI_CALL:
                return filterCall(sbn);
            case MI_MMS:
                return filterSms(sbn);
            default:
                return false;
        }
    }
}
