package com.drariro.util;

import android.content.Context;
import android.text.TextUtils;

import com.drariro.R;

public abstract class DeviceNameUtils {
    /**
     * Fallback order: private device name, system device name, market name, model, then a
     * localized default chosen by DrariroUtil.isPad. An empty property counts as missing, so the
     * method never returns an empty string from the properties.
     */
    public static String getDeviceName(Context context) {
        String devicename = SystemPropertyUtil2.getSystemProperty("persist.private.device_name", "");
        if (TextUtils.isEmpty(devicename)) {
            devicename = SystemPropertyUtil2.getSystemProperty("persist.sys.device_name", "");
            if (TextUtils.isEmpty(devicename)) {
                devicename = SystemPropertyUtil2.getSystemProperty("ro.product.marketname", "");
                if (TextUtils.isEmpty(devicename)) {
                    devicename = SystemPropertyUtil2.getSystemProperty("ro.product.model", "");
                    if (TextUtils.isEmpty(devicename)) {
                        devicename = context.getString(DrariroUtil.isPad ? R.string.circulate_local_pad_name
                                : R.string.circulate_local_phone_name);
                    }
                }
            }
        }
        return devicename;
    }
}
