/*
 * Broadcast receiver that disables UpgradeContinuityStaticConfigService on the REVOKE_PRIVACY
 * action and enables it on CONNECTION_SERVICE_CHANGED_ON; any other action is only logged. The
 * change goes through PackageManager without killing the app process, and is skipped when the
 * component already has the requested state.
 */
package com.drariro.runtime;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.drariro.runtime.lyra.UpgradeContinuityStaticConfigService;

import java.util.Objects;

public class DrariroCtaRevocateReceiver extends BroadcastReceiver {

    /**
     * Any failure, including a null context, is caught and logged, so this step never throws into
     * onReceive.
     */
    private void applyComponentState(Context context, boolean enable) {
        try {
            Objects.requireNonNull(context);
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return;
            }

            ComponentName name = new ComponentName(context, UpgradeContinuityStaticConfigService.class);
            int newState = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            // Reading the current setting avoids a redundant write; a component still at its
            // manifest default reports COMPONENT_ENABLED_STATE_DEFAULT, which matches neither
            // target, so the first call always writes.
            int oldState = pm.getComponentEnabledSetting(name);
            Log.d("DrariRoRuntime::DrariroCtaRevocateReceiver",
                    "new state: " + newState +
                    ", old state: " + oldState);
            if (oldState == newState) {
                return;
            }
            // 不杀死应用进程
            pm.setComponentEnabledSetting(name,
                    newState,
                    PackageManager.DONT_KILL_APP);
            Log.d("DrariRoRuntime::DrariroCtaRevocateReceiver",
                    "enable component setting state: " + newState);
        } catch (Exception e) {
            Log.e("DrariRoRuntime::DrariroCtaRevocateReceiver",
                    "onCreateMainProcess: can not ban DrariRoTileService", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("DrariRoRuntime::DrariroCtaRevocateReceiver",
                "DrariroCtaRevocateReceiver onReceive action: " + action);
        if ("com.drariro.service.interconnection.REVOKE_PRIVACY".equals(action)) {
            applyComponentState(context, false);
        } else if ("com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON".equals(action)) {
            applyComponentState(context, true);
        }
    }

}
