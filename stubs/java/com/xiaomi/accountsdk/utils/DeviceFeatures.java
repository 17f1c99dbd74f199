// Stand-in for the vendor account SDK: the id of the user space the app runs in, as a string,
// from Android's UserHandle (whose hash code is the user id).
package com.xiaomi.accountsdk.utils;

import android.os.Process;

public class DeviceFeatures {
    private DeviceFeatures() {
    }

    public static String getSpaceId() {
        return String.valueOf(Process.myUserHandle().hashCode());
    }
}
