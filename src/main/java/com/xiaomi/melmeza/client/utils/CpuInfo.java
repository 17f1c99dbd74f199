package com.xiaomi.melmeza.client.utils;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.melmeza.utils.CpuInfoUtils;

public class CpuInfo {
    /** A CPU counts as supported when its name can be read (see CpuInfoUtils.getCpuName). */
    public static boolean IsSupportCpu(Context context) {
        return !TextUtils.isEmpty(CpuInfoUtils.getCpuName(context));
    }
}
