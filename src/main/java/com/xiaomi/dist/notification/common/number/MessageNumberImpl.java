/*
 * Hands out per-device sequence numbers from a persisted counter in the message_number_prefs
 * store, with one key per source device id. A device must first be reset to 0 with
 * resetMessageNumber; until then getMessageNumber finds the default -1 and returns
 * INVALID_MESSAGE_NUMBER. Each successful read stores the next value, so calls after a reset
 * return 0, then 1, then 2.
 */
package com.xiaomi.dist.notification.common.number;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.IMessageNumber;
import com.xiaomi.dist.notification.common.utils.PreferencesManager;

public final class MessageNumberImpl implements IMessageNumber {
    private static final String TAG = "MessageNumberImpl";

    public static final int INVALID_MESSAGE_NUMBER = -1;

    private static final String KEY_PREFIX = "msg_num_";

    private static final int DEFAULT_START_NUMBER = 0;

    /**
     * Volatile so the double-checked lazy init in getInstance publishes a fully built instance;
     * only the context passed on the first call is used.
     */
    private static volatile MessageNumberImpl sInstance;

    @NonNull
    private final PreferencesManager mPrefsManager;

    private MessageNumberImpl(@NonNull Context context) {
        mPrefsManager = PreferencesManager.getInstance(context);
    }

    public static MessageNumberImpl getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (MessageNumberImpl.class) {
                if (sInstance == null) {
                    sInstance = new MessageNumberImpl(context);
                }
            }
        }
        return sInstance;
    }

    @NonNull
    private String getMessageNumberKey(@NonNull String sourceDeviceId) {
        return KEY_PREFIX + sourceDeviceId;
    }

    @Override
    public synchronized int getMessageNumber(@NonNull String sourceDeviceId) {
        int messageNumber = mPrefsManager.getInt("message_number_prefs",
                getMessageNumberKey(sourceDeviceId), -1);
        if (messageNumber == -1) {
            Log.e(TAG, "current message number is invalid");
            return INVALID_MESSAGE_NUMBER;
        }
        mPrefsManager.putInt("message_number_prefs",
                getMessageNumberKey(sourceDeviceId), messageNumber + 1);
        Log.d(TAG, "current message number = " + messageNumber);
        return messageNumber;
    }

    @Override
    public synchronized void resetMessageNumber(@NonNull String sourceDeviceId) {
        mPrefsManager.putInt("message_number_prefs",
                getMessageNumberKey(sourceDeviceId), DEFAULT_START_NUMBER);
        Log.d(TAG, "reset message number to " + DEFAULT_START_NUMBER);
    }
}
