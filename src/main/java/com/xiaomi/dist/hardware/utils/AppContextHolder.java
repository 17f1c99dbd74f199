package com.xiaomi.dist.hardware.utils;

import android.content.Context;

/**
 * Holds the service's context; DistributedHardwareService sets it before its components read it.
 */
public final class AppContextHolder {
    public static Context context;

    public static Context getContext() {
        return context;
    }
}
