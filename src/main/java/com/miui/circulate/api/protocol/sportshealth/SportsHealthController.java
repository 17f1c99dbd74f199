/*
 * Forwards find-device, subscription and battery requests for a target device to a
 * SportsHealthClient, passing only the device's id and logging each request first. It also opens a
 * device page in another app by sending an ACTION_VIEW intent for a fixed URI. It tries two
 * packages in order and stops at the first launch.
 */
package com.miui.circulate.api.protocol.sportshealth;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.miui.circulate.api.service.CirculateDeviceInfo;

import app.circulate.ServiceController;
import circulate.logutil.CirculateLog;

public class SportsHealthController implements ServiceController {


    /**
     * Every device request is delegated to this client, keyed by the device id.
     */
    private SportsHealthClient client;

    /**
     * This package is tried first in jumpToMiHealthPage; healthPackage is tried only if this one
     * is absent or its launch throws.
     */
    private final String wearablePackage = "com.xiaomi.wearable";
    private final String healthPackage = "com.mi.health";
    private final String healthSchemeUri = "mihealth://intent?pageType=devicetab";


    public SportsHealthController(SportsHealthClient client) {
        this.client = client;
    }

    /**
     * Reads target.id, so target must be non-null; the callback is handed on unchanged and later
     * receives the result status.
     */
    public void startFindDevice(CirculateDeviceInfo target, FindDeviceCallback callback) {
        CirculateLog.logDebug("SportsHealthServiceController", "start ring the device, target device:" + target);
        client.startFindDevice(target.id, callback);
    }

    public void stopFindDevice(CirculateDeviceInfo target, FindDeviceCallback callback) {
        CirculateLog.logDebug("SportsHealthServiceController", "stop ring the device, target device:" + target);
        client.stopFindDevice(target.id, callback);
    }

    public void subscribeFindDevice(CirculateDeviceInfo target, FindDeviceListener listener) {
        CirculateLog.logDebug("SportsHealthServiceController", "subscribe ring the device, target device:" + target);
        client.subscribeFindDevice(target.id, listener);
    }

    public void unsubscribeFindDevice(CirculateDeviceInfo target) {
        CirculateLog.logDebug("SportsHealthServiceController", "unsubscribeFindDevice ring the device, target device:" + target);
        client.unsubscribeFindDevice(target.id);
    }

    /**
     * Returns whatever string the client reports for the device id, with no conversion.
     */
    public String getDeviceBattery(CirculateDeviceInfo target) {
        CirculateLog.logDebug("SportsHealthServiceController", "getDeviceBattery ring the device, target device:" + target);
        return client.getDeviceBattery(target.id);
    }

    /**
     * getApplicationInfo throws when a package is not installed; the catch logs it and moves on.
     * So with the first app missing and the second installed, the second one is launched.
     */
    public void jumpToMiHealthPage(Context context) {
        CirculateLog.logDebug("SportsHealthServiceController", "jump To MiHealth Page");
        String[] packages = new String[]{wearablePackage, healthPackage};
        for (String pack : packages) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pack, 0);
                if (applicationInfo != null) {
                    Uri uri = Uri.parse(healthSchemeUri);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage(pack);
                    // NEW_TASK lets the activity start from a non-activity context, and CLEAR_TASK
                    // clears any existing task of the target app before the page opens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    // Stopping here keeps a second app from opening once one launch has succeeded.
                    return;
                }
            } catch (Exception e) {
                CirculateLog.logWarning("SportsHealthServiceController", "jumpToMiHealthPage error:" + e.getMessage());
            }
        }
        // Reached only when neither package led to a launch.
        CirculateLog.logVerbose("SportsHealthServiceController", "health is not installed");
    }
}
