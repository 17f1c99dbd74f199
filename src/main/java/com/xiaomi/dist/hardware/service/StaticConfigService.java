/*
 * Acts as a continuity listener component that wakes the hardware service: setServiceEnabled
 * switches this class's manifest component on or off through PackageManager, and while it is
 * enabled onNotify starts DistributedHardwareService for the service-online and connection-request
 * actions.
 */
package com.xiaomi.dist.hardware.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.ContinuityListenerService;
import com.xiaomi.dist.filelog.Log;

public class StaticConfigService extends ContinuityListenerService {

    public static void setServiceEnabled(Context context, boolean enable) {
        Log.i("StaticConfigService", "changeState, enable:" + enable);
        int state;
        if (enable) {
            state = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } else {
            state = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        }
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the app process alive across the state change, since the caller is
        // the hardware service running in that process.
        pm.setComponentEnabledSetting(new ComponentName(context.getPackageName(), StaticConfigService.class.getName()),
                state, PackageManager.DONT_KILL_APP);
    }

    @Override
    public final void onNotify(@NonNull Intent intent) {
        super.onNotify(intent);
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        // An intent without extras is ignored even when its action matches.
        if (extras == null) {
            return;
        }
        Log.d("StaticConfigService", "i.getAction():" + action);
        if ("com.xiaomi.continuity.action.SERVICE_ONLINE".equals(action) || "com.xiaomi.continuity.action.REQUEST_CONNECTION".equals(action)) {
            Log.i("StaticConfigService", "start hardware service");
            Intent h = new Intent();
            // Started by explicit class name, so only that service in this package receives the
            // intent.
            h.setClassName(this.getPackageName(), "com.xiaomi.dist.hardware.service.DistributedHardwareService");
            startService(h);
        }
    }
}
