/*
 * Starts or stops the transmit service in response to broadcast actions, gated by the
 * cloud_drariro_security system setting. Boot, the two start actions and factory-test-off start
 * the service only when that setting is not 0, while factory-test-on stops it unconditionally. The
 * settings-changed action reads the value itself and stops on 0, starts on 1 or 2, and does
 * nothing otherwise. Both helpers build the same explicit intent, so a stop addresses the same
 * component a start launched.
 */
package com.xiaomi.drariro.udt.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.xiaomi.drariro.transmit.core.UDTTransmitService;

/**
 * 控制Transmit进程的启动和停止
 */
public class UDTBootBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = UDTBootBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if ((intent.getAction().equals("com.xiaomi.drariro.action.START_QUASANIX")
                || intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
                && isCloudSecurityEnabled(context)) {
            startUDTService(context);
        } else if (intent.getAction().equals("com.xiaomi.drariro.action.START_UDTSERVICE")
                && isCloudSecurityEnabled(context)) {
            startUDTService(context);
        } else if (intent.getAction().equals("com.evlerio.action.FACTORY_TEST_ON")) {
            stopUDTService(context);
        } else if (intent.getAction().equals("com.evlerio.action.FACTORY_TEST_OFF")
                && isCloudSecurityEnabled(context)) {
            startUDTService(context);
        } else if (intent.getAction().equals("com.xiaomi.mitv.settings.CLOUD_SECURITY_CHANGED")) {
            // Read directly instead of through isCloudSecurityEnabled, because here an unset
            // setting (-1), or any value other than 0, 1 or 2, must leave the service as it is.
            final int securitycr = Settings.System.getInt (context.getContentResolver(), "cloud_drariro_security", -1);
            if (securitycr == 0) {
                stopUDTService(context);
            } else if (securitycr == 1 || securitycr == 2) {
                startUDTService(context);
            }
        } else {
            Log.e(TAG, "Not supported action");
        }
    }

    /**
     * Any value but 0 counts as enabled, including -1 when the setting is absent, so a device that
     * never wrote the setting still starts the service.
     */
    private boolean isCloudSecurityEnabled(final Context context) {
        final int securitycr = Settings.System.getInt (context.getContentResolver(), "cloud_drariro_security", -1);
        Log.i(TAG, "quasanix cloud securtity: " + securitycr);
        if (securitycr == 0) {
            return false;
        } else {
            return true;
        }
    }

    private void stopUDTService(final Context context) {
        Log.i(TAG, "try to close UDTTransmitService");
        final Intent i = new Intent("android.intent.action.RUN");
        i.setClass(context, UDTTransmitService.class);
        i.setPackage("com.xiaomi.drariro.udt");
        context.stopService(i);
    }

    private void startUDTService(final Context context) {
        Log.i(TAG, "Try to start UDTTransmitService");
        final Intent i = new Intent("android.intent.action.RUN");
        i.setClass(context, UDTTransmitService.class);
        i.setPackage("com.xiaomi.drariro.udt");
        context.startService(i);
    }
}
