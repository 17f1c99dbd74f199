/*
 * Routes an incoming call notification either to a system broadcast or to the presenter's own
 * display. On each call, handlerHfpCall reads three system properties: two flags that must equal
 * "true" and a version that must equal 1. When all three hold, the notification's fields are
 * packed into an ACTION_ANCS_CALL broadcast that only holders of RECEIVE_CALL_PERMISSION can
 * receive. Otherwise the presenter shows the notification itself. Properties are read through
 * reflection on SystemProperties, and any reflection failure yields the supplied default, which
 * counts as unsupported.
 */
package com.xiaomi.dist.notification.handler.handler;

import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.handler.NotificationPresenter;
import com.xiaomi.dist.notification.handler.data.NotificationData;

import java.lang.reflect.Method;

/**
 * for iphone call
 */
public class CallHfpHandler {
    private static final String PROPERTY_AUDIO_CALL = "persist.vendor.audio.cloud.enable.hfpclient";
    private static final String PROPERTY_BLUETOOTH_CALL = "bluetooth.profile.hfp.hf.enabled";
    /**
     * Iphone call version.
     */
    private static final String PROPERTY_IPHONE_CALL = "ro.miui.fromAppleRelayCall.version";
    private static final String TAG = "CallHfpHandler";
    private static final String PROPERTY_DEFAULT_VALUE = "false";
    private static final String PROPERTY_SUPPORT_VALUE = "true";

    /**
     * The action, extra keys and permission below make up the contract with whichever receiver
     * handles the call broadcast; renaming any of them breaks delivery of that field.
     */
    public static final String ACTION_ANCS_CALL = "com.drariro.service.ancs.ACTION_ANCS_CALL";
    public static final String EXTRA_CALL_TITLE = "extra_title";
    public static final String EXTRA_CALL_SUBTITLE = "extra_subtitle";
    public static final String EXTRA_CALL_BLUETOOTH_TYPE = "extra_btDeviceName";
    public static final String EXTRA_CALL_BLUETOOTH_ADDR = "extra_btDeviceAddress";
    public static final String EXTRA_CALL_MESSAGE = "extra_message";
    public static final String EXTRA_CALL_DATE = "extra_date";
    public static final String EXTRA_CALL_POSITIVE_LABEL = "extra_positiveActionLabel";
    public static final String EXTRA_CALL_NEGATIVE_LABEL = "extra_negativeActionLabel";
    public static final String RECEIVE_CALL_PERMISSION = "com.drariro.service.ancs.permission.RECEIVE_CALL";

    private final NotificationPresenter mPresenter;
    private final Context mContext;

    /**
     * Construct handler component for calls.
     *
     * @param context   system context
     * @param presenter data processor and UX show component.
     */
    public CallHfpHandler(@NonNull Context context, @NonNull NotificationPresenter presenter) {
        this.mPresenter = presenter;
        this.mContext = context;
    }

    /**
     * Calls the static SystemProperties.get(key, default) through reflection instead of directly.
     * Any exception it raises is logged and turned into the default value.
     */
    private String getSystemProperty(String key, String defaultValue) {
        try {
            @SuppressWarnings("PrivateApi")
            Method getMethod = SystemProperties.class.getMethod("get",
                    String.class, String.class);
            // The receiver argument is null because get is a static method.
            return (String) getMethod.invoke(null, key, defaultValue);
        } catch (Exception e) {
            Log.e(TAG, "Failed to get system property via reflection", e);
            return defaultValue;
        }
    }

    private boolean isSupportCall() {
        final boolean isSupportCloudCallHfp = TextUtils.equals(getSystemProperty(PROPERTY_AUDIO_CALL,
                PROPERTY_DEFAULT_VALUE), PROPERTY_SUPPORT_VALUE);
        final boolean isSupportBluetoothCallHfp = TextUtils.equals(getSystemProperty(
                PROPERTY_BLUETOOTH_CALL, PROPERTY_DEFAULT_VALUE), PROPERTY_SUPPORT_VALUE);
        // An unset property, or a failed reflective read, gives "0", which parses to 0 and makes
        // the version check fail.
        int iPhoneCallVersion = Integer.parseInt(getSystemProperty(PROPERTY_IPHONE_CALL, "0"));
        // All three conditions are required. For example, with both flags "true" but a version of
        // 2, this returns false and the call goes to the presenter.
        if (isSupportCloudCallHfp && isSupportBluetoothCallHfp && iPhoneCallVersion == 1) {
            return true;
        }
        return false;
    }

    private void sendAncsCallBroadcast(@NonNull NotificationData data) {
        Log.d(TAG, "sendAncsCallBroadcast");
        // Each extra is copied from the notification. The address extra may be null, since the
        // device address is optional.
        Intent intent = new Intent(ACTION_ANCS_CALL)
                .putExtra(EXTRA_CALL_TITLE, data.title())
                .putExtra(EXTRA_CALL_SUBTITLE, data.subtitle())
                .putExtra(EXTRA_CALL_BLUETOOTH_TYPE, data.sourceDeviceInfo().deviceName())
                .putExtra(EXTRA_CALL_BLUETOOTH_ADDR, data.sourceDeviceInfo().deviceAddress())
                .putExtra(EXTRA_CALL_MESSAGE, data.message())
                .putExtra(EXTRA_CALL_DATE, data.date())
                .putExtra(EXTRA_CALL_POSITIVE_LABEL, data.positiveActionLabel())
                .putExtra(EXTRA_CALL_NEGATIVE_LABEL, data.negativeActionLabel());
        // Passing the permission limits delivery to receivers that hold RECEIVE_CALL_PERMISSION.
        mContext.sendBroadcast(intent, RECEIVE_CALL_PERMISSION);
    }


    /**
     * Process notification data via this call handler.
     * After processing, handler might call {@link NotificationPresenter#showNotification(NotificationData)}
     *
     * @param data incoming notification data.
     */
    public void handlerHfpCall(@NonNull NotificationData data) {
        Log.d(TAG, "handlerHfpCall");

        // Support is checked again on every notification, so a change in the properties takes
        // effect on the next call.
        if (isSupportCall()) {
            sendAncsCallBroadcast(data);
        } else {
            mPresenter.showNotification(data);
        }
    }
}
