/*
 * Enables or disables the PkgChangeReceiver component in response to connection-service and
 * privacy broadcasts. The ON action enables it. The OFF action and the revoke-privacy action both
 * disable it. Any other action is only logged.
 */
package com.xiaomi.dist.pms.cta;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.xiaomi.dist.pms.receiver.PkgChangeReceiver;

public class PrivacyBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "PMS-" + PrivacyBroadcastReceiver.class.getSimpleName();

    private static final String CONNECTION_SERVICE_CHANGED_ON_ACTION
            = "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON";
    private static final String CONNECTION_SERVICE_CHANGED_OFF_ACTION
            = "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_OFF";
    private static final String REVOKE_PRIVACY
            = "com.drariro.service.interconnection.REVOKE_PRIVACY";

    private static void changeComponentState(Context context, boolean state) {
        Log.i(TAG, "changeState, enable:" + state);
        int flag;
        // ENABLED and DISABLED explicitly override the manifest's declared state rather than going
        // back to the default.
        if (state) {
            flag = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } else {
            flag = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        }
        try {
            // DONT_KILL_APP keeps the app process alive while the component state changes. The new
            // state persists until it is changed again. Errors such as a SecurityException are
            // logged and dropped, so onReceive does not throw.
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, PkgChangeReceiver.class), flag, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            Log.w(TAG, "changeComponentState error:" + e.getMessage(), e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive: action=" + action);
        if (CONNECTION_SERVICE_CHANGED_ON_ACTION.equals(action)) {
            changeComponentState(context, true);
        } else {
            if (CONNECTION_SERVICE_CHANGED_OFF_ACTION.equals(action) || REVOKE_PRIVACY.equals(action)) {
                changeComponentState(context, false);
            }
        }
    }
}
