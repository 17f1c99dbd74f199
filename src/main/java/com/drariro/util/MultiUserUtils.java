/*
 * Reads the current user id from the private mHandle field of Process.myUserHandle() through
 * reflection. Any failure returns -1, and isOwner treats only id 0 as the owner, so a failed read
 * reports not owner.
 */
package com.drariro.util;

import android.os.UserHandle;
import android.util.Log;

import java.lang.reflect.Field;

public abstract class MultiUserUtils {
    public static int getCurrentUserId() {
        int userId = -1;
        try {
            Field mHandle = UserHandle.class.getDeclaredField("mHandle");
            mHandle.setAccessible(true);
            userId = (Integer) mHandle.get(android.os.Process.myUserHandle());
        } catch (Exception e) {
            Log.e("MultiUserUtils", "getCurrentUserId: ", e);
        }
        return userId;
    }

    public static boolean isOwner() {
        return getCurrentUserId() == 0;
    }

}
