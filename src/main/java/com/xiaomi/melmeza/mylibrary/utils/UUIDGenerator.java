/*
 * Returns a random UUID as 32 hexadecimal characters, the 36-character text form with its four
 * hyphens removed, and logs it.
 */
package com.xiaomi.melmeza.mylibrary.utils;

import com.xiaomi.melmeza.mylibrary.session.utils.Logger;

import java.util.UUID;

public class UUIDGenerator {
    private static final String TAG = UUIDGenerator.class.getSimpleName();

    public static String getUUID() {
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        Logger.i(TAG, "uuid:" + uuid);
        return uuid;
    }
}
