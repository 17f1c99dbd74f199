/*
 * Watches for the revoke-privacy broadcast and re-reads the interconnection privacy flag from
 * secure settings. Unless that flag equals 1, interconnect privacy is switched off through
 * InterconnectPrivacyCheck.
 */
package com.xiaomi.iot.spec.account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.Log
import com.xiaomi.iot.spec.privacy.InterconnectPrivacyCheck
import com.xiaomi.iot.spec_common.SpecEnvironment
import app.device4.AppLogger

/*
检测互联互通权限状态的变更
 */
class AgreementChangeReceiver : BroadcastReceiver() {

    private val SCE_KEY_INTERCONNECTION_PRIVACY_STATE = "settings_key_interconnection_privacy_state"

    private val ACTION_REVOKE_PRIVACY = "com.drariro.service.interconnection.REVOKE_PRIVACY"

    private val USE_INTERNAL_GENERAL_API_PERMISSION = "miui.permission.USE_INTERNAL_GENERAL_API"

    override fun onReceive(context: Context?, intent: Intent?) {

        // Logged at error level for every broadcast, before the null and action checks.
        Log.e("PhoneState", "revoke privacy")
        if (intent == null) {
            return;
        }
        if (intent.action == ACTION_REVOKE_PRIVACY) {

            // An absent setting reads as -1 and so counts as not passed. The resolver comes from
            // the app context, not the context parameter.
            var passCta =
                ((Settings.Secure.getInt(
                    SpecEnvironment.getAppContext().contentResolver,
                    SCE_KEY_INTERCONNECTION_PRIVACY_STATE,
                    -1
                )) == 1)
            AppLogger.debug("AgreementChange", "passCta:$passCta")
            if (!passCta) {
                InterconnectPrivacyCheck.setPrivacyEnabled(false)
            }
        }
    }
}
