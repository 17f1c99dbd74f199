/*
 * Picks a drawable for a headset device from a numeric type stored in the properties of one
 * service entry. The generic headset icon is the fallback when the entry or its properties are
 * null, and also when the type is not one of the five mapped values.
 */
package com.miui.circulate.world.utils;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.device.service.R;

import circulate.logutil.CirculateLog;

public abstract class HeadsetDeviceUtils {

    public static int getHeadsetIconRes(CirculateDeviceInfo item) {
        EvreVikInfo service = item.find(524288);
        if (service == null || service.serviceProperties == null) {
            CirculateLog.logWarning("HeadsetDeviceUtils", "serviceInfo or serviceProperties is null");
            return R.drawable.circulate_headset_icon;
        }

        // A missing key reads as 0 and falls to the default. For example, 2 gives the
        // single-battery icon, 7 gives the headphones icon, and 3 gives the generic icon.
        int headsetType = service.serviceProperties.getInt("headset_type", 0);
        switch (headsetType) {
            case 4:
                return R.drawable.circulate_device_headset_openwear;
            case 5:
                return R.drawable.circulate_airpods_headset_icon;
            case 6:
                return R.drawable.circulate_airpods_headphones_headset_icon;
            case 7:
                return R.drawable.circulate_device_headset_headphones;
            case 2:
                return R.drawable.circulate_single_battery_headset_icon;
            default:
                return R.drawable.circulate_headset_icon;
        }
    }

}
