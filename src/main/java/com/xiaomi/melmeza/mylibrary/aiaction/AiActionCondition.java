/*
 * Decides whether an audio scan may start by checking two conditions in a fixed order. The CTA
 * agreement is checked first, then whether Wi-Fi is on, and the first failed check decides the
 * returned status, so a device with neither gets FAIL_CTA rather than FAIL_WIFI.
 */
package com.xiaomi.melmeza.mylibrary.aiaction;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.melmeza.mylibrary.smartplay.PermissionHelper;
import com.xiaomi.melmeza.mylibrary.utils.WifiUtil;

public class AiActionCondition {
    private static final String TAG = "AIAudio::" + AiActionCondition.class.getSimpleName();

    private AiActionCondition() {

    }

    public static AiConstants.AudioStatus checkScanCondition(@NonNull Context context) {
        if (!PermissionHelper.isCTAAgree(context)) {
            return AiConstants.AudioStatus.FAIL_CTA;
        }

        if (!WifiUtil.isWifiEnabled(context)) {
            return AiConstants.AudioStatus.FAIL_WIFI;
        }
        return AiConstants.AudioStatus.SUCCESS;
    }
}
