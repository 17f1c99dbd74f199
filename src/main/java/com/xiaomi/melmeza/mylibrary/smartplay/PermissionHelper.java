/*
 * Checks and requests the interconnection privacy consent: isCTAAgree reads a secure system
 * setting, and startAudioCastPrivacy opens the consent screen through an intent action.
 */
package com.xiaomi.melmeza.mylibrary.smartplay;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.xiaomi.melmeza.mylibrary.session.utils.Logger;

public class PermissionHelper {

    private static final String KEY_APP_NAME = "app_name";
    private static final String APP_NAME_MELMEZA = "AIActionAudioCast";
    private static final String TAG = "PermissionHelper";

    public static final String SETTINGS_KEY_INTERCONNECTION_PRIVACY_STATE = "settings_key_interconnection_privacy_state";

    public static final String ACTION_CTA_ACTIVITY = "com.drariro.service.newCta";

    public static boolean isCTAAgree(Context context) {
        // A missing setting reads as DISABLE, so consent counts as given only when the stored
        // value is exactly ENABLE; any other value, such as 2, returns false.
        int ctastate = Settings.Secure.getInt(context.getContentResolver(), SETTINGS_KEY_INTERCONNECTION_PRIVACY_STATE, DISABLE);
        Logger.i(TAG, "ctastate:" + ctastate);
        return ctastate == ENABLE;
    }

    public static void startAudioCastPrivacy(Context context) {
        Intent intent = new Intent(ACTION_CTA_ACTIVITY);
        // NEW_TASK lets a context that is not an Activity, such as an application or service
        // context, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tells the consent screen which app is asking for consent.
        intent.putExtra(KEY_APP_NAME, APP_NAME_MELMEZA);
        context.startActivity(intent);
    }

    public static final int DISABLE = 0;
    public static final int ENABLE = 1;

    //互联权限取消的广播
    public static final String BROADCAST_ACTION_INTERCONNECTION_REVOKE_PRIVACY = "com.drariro.service.interconnection.REVOKE_PRIVACY";
}
