package com.xiaomi.passport.utils;

import android.app.Activity;

import reflection.ReflectionUtil;

public abstract class ActivityResultUtil {

    /**
     * Return activity result code read from the "mResultCode" field,
     * or 0 if activity result code cannot be acquired.
     */
    public static int getActivityResultCode(Activity activity) {
        Object resultCode = ReflectionUtil.getField(activity, "mResultCode");
        // Anything that is not an Integer falls through to RESULT_CANCELED, which is 0.
        if (resultCode instanceof Integer) {
            return (Integer) resultCode;
        }
        return Activity.RESULT_CANCELED;
    }
}
