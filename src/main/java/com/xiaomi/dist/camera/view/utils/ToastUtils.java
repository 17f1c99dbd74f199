/*
 * Turns connection error codes into localized messages and shows non-empty messages as short
 * toasts. A null message from getMessage makes showToast do nothing.
 */
package com.xiaomi.dist.camera.view.utils;

import android.content.Context;
import android.widget.Toast;

import com.xiaomi.dist.camera.view.R;
import com.xiaomi.dist.filelog.Log;

/**
 * toast工具
 */
public class ToastUtils {
    private static final String TAG = "ToastUtils";

    public static void showToast(Context context, String message) {
        // Null or empty messages are dropped here, which is how codes that map to null end up
        // showing no toast at all.
        if (message == null || message.isEmpty()) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks the code up in a fixed switch. Most listed codes map to their own string resource, a
     * few listed codes map to null, and any other code falls back to the generic connect-fail
     * string. For example, -40007 gives the sleep message, -20014 gives null, and 12345 gives the
     * connect-fail text. Each call logs the code.
     */
    public static String getMessage(Context context, int errorCode) {
        Log.i(TAG, "showToast:error code" + errorCode);
        String toastWord = null;
        switch (errorCode) {
            case -40001:
                toastWord = context.getString(R.string.mihome_camera_device_offline);
                break;
            case -40003:
                toastWord = context.getString(R.string.mihome_camera_device_not_available);
                break;
            case -40007:
                toastWord = context.getString(R.string.mihome_camera_device_sleep);
                break;
            case -40008:
                toastWord = context.getString(R.string.mihome_camera_device_updating);
                break;
            case -40009:
                toastWord = context.getString(R.string.mihome_camera_device_during_calll);
                break;
            // These codes, and 5 and 11 further down, are listed only so that they yield null
            // instead of the default string.
            case -20017:
                toastWord = null;
                break;
            case -20014:
                toastWord = null;
                break;
            case -20015:
                toastWord = null;
                break;
            case -20301:
                toastWord = context.getString(R.string.start_forbidden_by_not_worn);
                break;
            case -20302:
                toastWord = context.getString(R.string.start_forbidden_by_glasses_camera_in_use_toast);
                break;
            case -20303:
                toastWord = context.getString(R.string.start_forbidden_by_glasses_temperature_high_toast);
                break;
            case -20308:
                toastWord = context.getString(R.string.start_forbidden_by_glasses_in_audio_record);
                break;
            case -20309:
                toastWord = context.getString(R.string.start_forbidden_by_glasses_in_translation);
                break;
            case -40000:
                toastWord = context.getString(R.string.appcirculate_toast_high_temperature);
                break;
            case 5:
                toastWord = null;
                break;
            case 11:
                toastWord = null;
                break;
            default:
                toastWord = context.getString(R.string.ball_hint_connect_fail);
        }
        return toastWord;
    }
}
