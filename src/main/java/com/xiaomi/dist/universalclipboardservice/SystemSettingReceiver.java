/*
 * Turns broadcasts about the clipboard switch, the global connection switch and device
 * provisioning into networking and service changes. The "on" actions enable networking through
 * LyraUtil; the global and provisioning ones do so only when getClipboardSettingState is not 0.
 * The "off" actions stop UniversalClipboardService first and then disable networking. InstService
 * also reads getClipboardSettingState before it starts that service.
 */
package com.xiaomi.dist.universalclipboardservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.xiaomi.dist.universalclipboardservice.report.ReportHelper;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import com.xiaomi.dist.universalclipboardservice.utils.LyraUtil;

/**
 * receiver for system setting including:
 * 1. clipboard setting on or off
 * 2. setting app settings on or off
 * 3. provision complete or privacy revoked
 */
public class SystemSettingReceiver extends BroadcastReceiver {
    public static final String TAG = "SystemSettingReceiver";

    /**
     * Key in Settings.Secure read by getClipboardSettingState; callers only compare the value
     * against 0, so any nonzero value acts as on.
     */
    private static final String UNIVERSAL_CLIPBOARD_SETTING =
        "pref_key_connectivity_share_clipboard_state";

    public static final String ACTION_CLIP_ON =
        "com.drariro.service.connectivity.SHARE_CLIPBOARD_STATE_CHANGED_ON";

    public static final String ACTION_CLIP_OFF =
        "com.drariro.service.connectivity.SHARE_CLIPBOARD_STATE_CHANGED_OFF";

    public static final String ACTION_ALL_ON =
        "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON";

    public static final String ACTION_ALL_OFF =
        "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_OFF";

    public static final String PROVISION_COMPLETE_BROADCAST =
        "android.provision.action.PROVISION_COMPLETE";

    public static final String PROVISION_REVOKE =
        "com.drariro.service.interconnection.REVOKE_PRIVACY";

    // receive system setting switch event
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.i(TAG, "onReceive broadcast, action is " + action);
        // Built for every action, but only the off cases use it to stop the clipboard service.
        Intent stopIntent = new Intent(context, UniversalClipboardService.class);
        switch (action) {
            // on notification
            case ACTION_CLIP_ON:
                // The clipboard switch itself was just turned on, so no setting check is needed
                // here; the click is also reported as an enable.
                LyraUtil.enableNetworking(context.getApplicationContext());
                ReportHelper.trackSettingClickEvent(context.getApplicationContext(), true);
                break;
            case ACTION_ALL_ON:
                // Turning on all connection services does not re-enable clipboard networking while
                // the clipboard switch itself reads 0.
                if (getClipboardSettingState(context) == 0) {
                    Logger.i(TAG, "clipboard setting is closed, ignore");
                    break;
                }
                Logger.i(TAG, "clipboard setting is opened, ignore");
                LyraUtil.enableNetworking(context.getApplicationContext());
                break;
            // off notification
            case ACTION_CLIP_OFF:
                // The service is stopped before networking is disabled. Only the clipboard-off
                // click is reported; global off and privacy revoke are not.
                context.stopService(stopIntent);
                LyraUtil.disableNetworking(context.getApplicationContext());
                ReportHelper.trackSettingClickEvent(context.getApplicationContext(), false);
                break;
            case ACTION_ALL_OFF:
            case PROVISION_REVOKE:
                context.stopService(stopIntent);
                LyraUtil.disableNetworking(context.getApplicationContext());
                break;
            case PROVISION_COMPLETE_BROADCAST:
                // After provisioning, networking starts only if the setting is not 0; a missing
                // setting counts as on.
                if (getClipboardSettingState(context) == 0) {
                    Logger.i(TAG, "clipboard setting is closed, ignore");
                    break;
                }
                Logger.i(TAG, "provision complete, init");
                LyraUtil.enableNetworking(context.getApplicationContext());
                break;
            default:
                Logger.e(TAG, "unexpected action = " + action);
        }
    }

    /**
     * get system clipboard setting state
     *
     * @param context context
     * @return system setting state, on by default if the setting is not found
     */
    public static int getClipboardSettingState(@NonNull Context context) {
        try {
            // Settings.Secure.getInt without a default throws SettingNotFoundException when the
            // key is absent. That case returns 1, so an unset key means enabled.
            return Settings.Secure.getInt(context.getContentResolver(),
                    UNIVERSAL_CLIPBOARD_SETTING);
        } catch (Settings.SettingNotFoundException e) {
            Logger.e(TAG, "can not found system setting, open default");
            return 1;
        }
    }
}
