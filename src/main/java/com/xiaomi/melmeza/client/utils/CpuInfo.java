package com.xiaomi.melmeza.client.utils;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.melmeza.utils.CpuInfoUtils;

public class CpuInfo {
    /** Whether this device is on the source-P3 projection list; set before each connect. */
    private static boolean isSupportP3List;

    public static void setIsSupportP3List(boolean supportP3List) {
        isSupportP3List = supportP3List;
    }

    public static boolean isSupportP3List() {
        return isSupportP3List;
    }

    /** A CPU counts as supported when its name can be read (see CpuInfoUtils.getCpuName). */
    public static boolean IsSupportCpu(Context context) {
        return !TextUtils.isEmpty(CpuInfoUtils.getCpuName(context));
    }

    /** The black-frame check of the mirror's video runs on the same CPUs as mirroring itself. */
    public static boolean isSupportBlackCheck(Context context) {
        return IsSupportCpu(context);
    }
}
