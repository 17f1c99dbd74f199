/*
 * Reacts to broadcasts by reading the connectivity master switch from secure settings and turning
 * the media resource service on or off to match. onReceive stores the context and queues the work
 * on the computation scheduler. handleSettingChange then sets the static serviceDisabled flag that
 * MediaResourceServiceManager reads, switches MediaContinuityService's enabled state, and adds or
 * removes the service info. Switching off also tells services about an offline device and stops
 * the RPC service.
 */
package com.xiaomi.dist.media;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.utils.Schedulers;

public class MediaSettingReceiver extends BroadcastReceiver {
    public Context context;
    /**
     * Only a stored value of 1 means on. If the key is missing, the switch counts as on. Example:
     * 0 gives off, 1 gives on, and absent gives on.
     */
    public final boolean isMasterSwitchOn(@NonNull Context context) {
        boolean isOn = true;
        try {
            int state = Settings.Secure.getInt(context.getContentResolver(), "pref_key_connectivity_service_state");
            boolean isOn2 = state == 1;
            MediaLogger.logInfo("mrs_MediaSettingReceiver", "masterState : %d", Integer.valueOf(state));
            isOn = isOn2;
        } catch (Settings.SettingNotFoundException e) {
            Log.e("mrs_MediaSettingReceiver", "Settings.Secure.getInt error", e);
        }
        return isOn;
    }
    private void handleSettingChange(Context context, Intent intent) {
        // Locks on this receiver so that two queued changes handled by it cannot interleave their
        // enable and disable steps.
        synchronized (this) {
            MediaLogger.logInfo("mrs_MediaSettingReceiver", "receive action : %s", intent.getAction());
            if (isMasterSwitchOn(context)) {
                // Set before the package manager check, so incoming calls see the new state even
                // when the component switch is skipped.
                serviceDisabled = false;
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    Log.e("mrs_MediaSettingReceiver", "pm is null");
                } else {
                    MediaLogger.logInfo("mrs_MediaSettingReceiver", "openUserAgreement", (Object[]) null);
                    // The enable branch passes state 1 and the disable branch below passes state 2
                    // for the same component; both pass flag 1.
                    packageManager.setComponentEnabledSetting(new ComponentName("com.drariro.service", MediaContinuityService.class.getName()), 1, 1);
                    MediaResourceServiceManager.updateMediaResourceInfo(this.context.getApplicationContext());
                }
            } else {
                serviceDisabled = true;
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    Log.e("mrs_MediaSettingReceiver", "pm is null");
                } else {
                    MediaLogger.logInfo("mrs_MediaSettingReceiver", "closeUserAgreement", (Object[]) null);
                    
                    // Queued on the manager's executor before the stop task, so services stop
                    // per-device work before release clears them.
                    MediaResourceServiceManager.notifyDeviceOffline("media_me");

                    packageManager.setComponentEnabledSetting(new ComponentName("com.drariro.service", MediaContinuityService.class.getName()), 2, 1);
                    MediaResourceServiceManager.removeMediaResourceInfo(this.context.getApplicationContext());
                    MediaResourceServiceManager.stopMediaResourceService(this.context.getApplicationContext());
                }
            }
        }
    }
    /**
     * Has three states: null until the first broadcast is handled, then true while the switch is
     * off and false while it is on.
     */
    @Nullable
    public static Boolean serviceDisabled = null;
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e("mrs_MediaSettingReceiver", "context or intent is null");
            return;
        }
        // Stored for handleSettingChange, which takes the application context from it for the
        // manager calls.
        this.context = context;
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                handleSettingChange(context, intent);
            }
        };
        Schedulers.computation().execute(runnable);
    }
}
