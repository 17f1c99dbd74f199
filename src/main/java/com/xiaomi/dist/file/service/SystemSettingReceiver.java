/*
 * Reacts to broadcasts about the file-sharing switch, the connection-service switch and a privacy
 * revocation. Each one either turns networking on through LyraUtil, or stops
 * DistributedFileService and then turns networking off. The file-on broadcast enables networking
 * with no checks. The all-on broadcast enables it only when both secure settings read 1 and the
 * boolean setting under "supportDistFiles" is true. Actions not matched in onReceive are only
 * logged.
 */
package com.xiaomi.dist.file.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.xiaomi.dist.file.service.utils.Logger;
import com.xiaomi.dist.file.service.utils.LyraUtil;

import settings.SettingsUtils2;

public class SystemSettingReceiver extends BroadcastReceiver {
    public static final String PROVISION_COMPLETE_BROADCAST = "android.provision.action.PROVISION_COMPLETE";
    public static final String PROVISION_REVOKE = "com.drariro.service.interconnection.REVOKE_PRIVACY";
    public static final String ACTION_FILE_ON = "com.drariro.service.connectivity.SHARE_FILE_STATE_CHANGED_ON";
    public static final String ACTION_FILE_OFF = "com.drariro.service.connectivity.SHARE_FILE_STATE_CHANGED_OFF";
    public static final String ACTION_ALL_ON = "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON";
    public static final String ACTION_ALL_OFF = "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_OFF";

    /**
     * Key of the boolean permission switch, read through SettingsUtils2 rather than
     * Settings.Secure.
     */
    private static final String KEY_SUPPORTDISTFILES_PERMISSION_STATE = "supportDistFiles";

    private static final String DIST_FILE_SETTING = "pref_key_connectivity_share_file_state";
    private static final String CONNECTION_SERVICE_STATE_SETTING = "pref_key_connectivity_service_state";

    public static final String TAG = "SystemSettingReceiver";

    /**
     * Get distribute file setting state
     * @return State of system setting
     */
    public static boolean getDistFileSettingState(@NonNull Context context) {
        // Both secure integers must equal 1: file state 1 with connection state 0 gives false. If
        // either key is absent, getInt throws and the method returns true, so an unset setting
        // counts as enabled.
        try {
            int isDistFile = Settings.Secure.getInt(
                    context.getContentResolver(), DIST_FILE_SETTING);
            int connectionState = Settings.Secure.getInt(
                    context.getContentResolver(), CONNECTION_SERVICE_STATE_SETTING);
            return isDistFile == 1 && connectionState == 1;
        } catch (Settings.SettingNotFoundException e) {
            Logger.e(TAG, "Cannot find system setting, open default");
            return true;
        }
    }

    private static boolean getDistFilePermissionSwitch(Context context) {
        // Unlike getDistFileSettingState, a missing key here means false, so the all-on path
        // enables nothing until the key exists.
        try {
            return SettingsUtils2.getBooleanSetting(context.getContentResolver(),
                    KEY_SUPPORTDISTFILES_PERMISSION_STATE);
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.i(TAG, "onReceive broadcast, action is " + action);
        // Built once up front because both stop branches use the same explicit service intent.
        Intent serviceIntent = new Intent(context, DistributedFileService.class);
        switch (action) {
            // Enable networking
            case ACTION_FILE_ON:
                LyraUtil.enableNetworking(context.getApplicationContext());
                break;
            // Disable networking and stop DS
            case ACTION_FILE_OFF:
                // The service is stopped before networking is disabled, and this order is the same
                // in the all-off branch.
                context.stopService(serviceIntent);
                LyraUtil.disableNetworking(context.getApplicationContext());
                break;
            // Enable networking
            case ACTION_ALL_ON:
                // Both checks must pass, and the permission switch is read only when the settings
                // state is true.
                if (getDistFileSettingState(context) && getDistFilePermissionSwitch(context)) {
                    Logger.i(TAG, "dist file setting is opened, ignore");
                    LyraUtil.enableNetworking(context.getApplicationContext());
                } else {
                    Logger.i(TAG, "dist file setting is closed, ignore");
                }
                break;
            // Disable networking and stop DS
            case ACTION_ALL_OFF:
            // A privacy revocation is handled exactly like the all-off broadcast.
            case PROVISION_REVOKE:
                context.stopService(serviceIntent);
                LyraUtil.disableNetworking(context.getApplicationContext());
                break;
            default:
                Logger.e(TAG, "unexpected action = " + action);
                break;
        }

    }
}
