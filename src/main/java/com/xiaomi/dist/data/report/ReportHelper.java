/*
 * Builds a parameter map for a data-sync event and forwards it to OneTrackReporter. It adds the
 * local device type, taken from LyraUtils, to the fields the caller supplies. Devices that
 * UIModeUtils reports as cars are skipped before the reporter is ever created.
 */
package com.xiaomi.dist.data.report;

import android.content.Context;

import com.xiaomi.dist.data.communicate.lyrasdk.LyraUtils;
import com.xiaomi.dist.data.util.Log;
import com.xiaomi.dist.utils.UIModeUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportHelper {
    public static final String TAG = "ReportHelper";
    private static OneTrackReporter sReporter = null;

    /**
     * Maps the numeric code from LyraUtils to a device-type string. For example, 8 becomes "car",
     * and an unlisted code such as 5 becomes "unknown".
     */
    private static String getLocalDeviceType(Context context) {
        int deviceType = LyraUtils.getLocalDeviceType(context);
        if (deviceType == 1) {
            return ReportConstant.DeviceType.PHONE;
        } else if (deviceType == 2) {
            return ReportConstant.DeviceType.PAD;
        } else if (deviceType == 3) {
            return ReportConstant.DeviceType.TV;
        } else if (deviceType == 4) {
            return ReportConstant.DeviceType.PC;
        } else if (deviceType == 8) {
            return ReportConstant.DeviceType.CAR;
        } else {
            return ReportConstant.DeviceType.UNKNOWN;
        }
    }

    private static void track(Context context, String eventName, Map<String, Object> params) {
        // Returning here also skips creating the reporter, so OneTrack is never set up on car
        // devices.
        if (UIModeUtils.isCar(context)) {
            Log.w(TAG, "track: car device, not report");
            return;
        }
        // Caches the singleton so later calls skip getInstance. The context from the first
        // reported event is the one that configures OneTrack.
        if (sReporter == null) {
            sReporter = OneTrackReporter.getInstance(context);
        }
        sReporter.track(eventName, params);
    }

    public static void trackDataSyncEvent(Context context, String serviceId, String networkType, String actionType, String syncScene, int resultCode) {
        String deviceType = getLocalDeviceType(context);
        Map<String, Object> params = new HashMap<>();
        params.put(ReportEvent.ClientSyncEvent.KEY_SERVICE_ID, serviceId);
        params.put(ReportEvent.ClientSyncEvent.KEY_NETWORK_TYPE, networkType);
        params.put(ReportEvent.ClientSyncEvent.KEY_ACTION_TYPE, actionType);
        params.put(ReportEvent.ClientSyncEvent.KEY_SYNC_SCENE, syncScene);
        params.put(ReportEvent.ClientSyncEvent.KEY_DEVICE_TYPE, deviceType);
        // resultCode is boxed to an Integer, so the event carries a number rather than a string.
        params.put(ReportEvent.ClientSyncEvent.KEY_RESULT_CODE, resultCode);
        Log.d(TAG, "trackDataSyncEvent: parameter : " + params);

        ReportHelper.track(context, ReportEvent.ClientSyncEvent.EVENT_NAME, params);
    }
}
