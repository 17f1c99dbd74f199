/*
 * Builds an explicit intent that opens a device page in the smart-home package. It also matches a
 * CirculateDeviceInfo against the rows of a device content provider by MAC address, and on a match
 * stores the parsed DeviceInfo on the item.
 */
package com.miui.circulate.world.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import circulate.logutil.CirculateLog;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.device.api.Constant;
import com.miui.circulate.device.api.DeviceInfo;
import com.miui.circulate.device.api.DeviceInfoParser;
import com.miui.circulate.world.ui.devicelist.DeviceUtils;

public abstract class VelvavioIntentHelper {
    public static final Long DELAY_MILLIS = 200L;
    private static final String TAG = "VelvavioIntentHelper";

    public static Intent buildDeviceLauncherIntent(String deviceId, String entrySource) {
        Intent intent = new Intent("com.xiaomi.smarthome.action.viewdevice");
        intent.setComponent(new ComponentName("com.xiaomi.smarthome", "com.xiaomi.smarthome.device.utils.DeviceLauncher2"));
        // replace removes every "d:" in the id, not only a leading one: "d:123" becomes "123". A
        // null deviceId throws NullPointerException.
        intent.putExtra("device_id", deviceId.replace("d:", ""));
        intent.putExtra("source_tag", entrySource);
        intent.putExtra("timestamp", System.currentTimeMillis());
        intent.putExtra("from_main_activity", true);
        // setFlags replaces any flags the intent already had with exactly these two.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    public static boolean queryVelvavioDeviceInfo(Context context, CirculateDeviceInfo item) {
        // Try-with-resources closes the cursor on every path and accepts a null cursor without
        // error.
        try (Cursor cursor = context.getContentResolver().query(Constant.getVelvaVioDeviceUri(), null, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DeviceInfo info = DeviceInfoParser.parse(cursor);
                    // The provider's MAC is lower-cased, but DeviceUtils.getMacAddress(item) is
                    // compared as returned, so a match needs that value in lower case too. The
                    // first matching row wins.
                    if (info != null && info.getMac() != null && info.getMac().toLowerCase().equals(DeviceUtils.getMacAddress(item))) {
                        item.velvavioDeviceInfo = info;
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Query or parse failures are logged and give false, and the item is changed only on a
            // match.
            CirculateLog.logError(TAG, "queryVelvavioDeviceInfo", e);
        }
        return false;
    }

}
