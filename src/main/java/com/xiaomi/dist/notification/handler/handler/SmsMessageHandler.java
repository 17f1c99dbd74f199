/*
 * Delivers an incoming SMS notification into the messaging app's flow provider when possible, and
 * otherwise hands it to the presenter. handlerMessage first checks that some content provider
 * claims the flow authority and that com.android.mms is the default SMS app. Only when both hold
 * does it insert a row built from the notification's fields into FLOW_MESSAGE_URI. An insert that
 * returns null also falls back to the presenter.
 */
package com.xiaomi.dist.notification.handler.handler;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.handler.NotificationPresenter;
import com.xiaomi.dist.notification.handler.data.NotificationData;

/**
 * for iphone sms
 */
public class SmsMessageHandler {
    private static final String TAG = "SmsMessageHandler";
    private static final String SMS_PROVIDER_AUTHORITY = "com.android.mms.flow.provider";
    private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + SMS_PROVIDER_AUTHORITY);
    private static final String MI_DEFAULT_PACKAGE_SMS = "com.android.mms";
    private static final String PATH = "messageflow";
    public static final Uri FLOW_MESSAGE_URI = Uri.withAppendedPath(BASE_CONTENT_URI, PATH);

    private final NotificationPresenter mPresenter;
    private final Context mContext;

    /**
     * Construct handler component for sms.
     *
     * @param context   system context
     * @param presenter data processor and UX show component.
     */
    public SmsMessageHandler(@NonNull Context context, @NonNull NotificationPresenter presenter) {
        this.mPresenter = presenter;
        this.mContext = context;
    }

    private boolean isDefaultSmsPackage() {
        String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(mContext);
        Log.d(TAG, "isDefaultSmsPackage: " + defaultSmsPackage);
        // TextUtils.equals treats a null default package as a mismatch, so a device with no
        // default SMS app uses the presenter.
        return TextUtils.equals(MI_DEFAULT_PACKAGE_SMS, defaultSmsPackage);
    }

    private boolean isSupportSms() {
        PackageManager packageManager = mContext.getPackageManager();
        // resolveContentProvider returns null when no provider claims the authority, and that
        // marks the flow as unsupported.
        ProviderInfo providerInfo = packageManager.resolveContentProvider(SMS_PROVIDER_AUTHORITY, 0);
        Log.d(TAG, "isSupportSms: " + (providerInfo != null));
        return (providerInfo != null);
    }

    private void sendMessageToSms(@NonNull NotificationData data) {
        Log.d(TAG, "sendMessageToSms");
        ContentValues values = new ContentValues();
        // The column keys are the contract with the provider. notification_ref is set to the same
        // fixed string for every row.
        values.put("content_device_name", data.sourceDeviceInfo().deviceName());
        values.put("content_title", data.title());
        values.put("content_description", data.message());
        values.put("content_notification_uid", data.notificationUid());
        values.put("content_time", data.date());
        values.put("notification_ref", "iphone");
        Uri result = mContext.getContentResolver().insert(FLOW_MESSAGE_URI, values);
        // A null Uri means the provider did not store the row, so the presenter shows the
        // notification instead of dropping it.
        if (result == null) {
            Log.e(TAG, "insert fail");
            mPresenter.showNotification(data);
        }
    }


    /**
     * Process notification data via this sms handler.
     * After processing, handler might call {@link NotificationPresenter#showNotification(NotificationData)}
     *
     * @param data incoming notification data.
     */
    public void handlerMessage(@NonNull NotificationData data) {
        Log.d(TAG, "handlerMessage");

        // The && short-circuits: the provider lookup runs first, and the default-package query
        // runs only when a provider exists.
        if (isSupportSms() && isDefaultSmsPackage()) {
            sendMessageToSms(data);
        } else {
            mPresenter.showNotification(data);
        }
    }
}
