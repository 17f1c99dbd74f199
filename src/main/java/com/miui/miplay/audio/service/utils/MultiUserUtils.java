/*
 * Reads the calling process's user id by reflecting into UserHandle's private handle field, and
 * treats user 0 as the main user.
 */
package com.miui.miplay.audio.service.utils;

import android.os.UserHandle;

import com.miui.circulate.log.Logger;

import java.lang.reflect.Field;

public class MultiUserUtils {
    private static final String TAG = "MultiUserUtils";

    /**
     * Throwing here stops the class from being instantiated, even through reflection.
     */
    private MultiUserUtils() throws IllegalAccessException {
        throw new IllegalAccessException("not support");
    }

    public static boolean isMainUser() {
        int userId = getCurrentUserId();
        return userId == 0;
    }

    public static int getCurrentUserId() {
        try {
            final Field field = UserHandle.class.getDeclaredField("mHandle");
            field.setAccessible(true);
            return (int) field.get(android.os.Process.myUserHandle());
        } catch (Exception e) {
            Logger.e(TAG, "getCurrentUserId: ", e);
        }
        // Any reflection failure is logged and gives -1, which isMainUser reports as not the main
        // user.
        return -1;
    }
}
