/*
 * Reacts to account-change broadcasts. Without interconnect privacy consent it logs out and stops.
 * Otherwise, for either login-accounts-changed action, the update type picks logout (1), login
 * refresh (2), or RestartAccountAction run on the main thread (3).
 */
package com.xiaomi.iot.spec.account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.xiaomi.iot.spec.privacy.InterconnectPrivacyCheck
import com.xiaomi.iot.spec_common.SpecEnvironment
import app.device4.AppLogger

class AccountChangedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        // This runs before the action filter, so any broadcast reaching this receiver logs the
        // account out while privacy is off.
        if (!InterconnectPrivacyCheck.readPrivacyState()) {
            MiIotAccountManager.logout()
            return
        }
        if (intent.action != "android.accounts.LOGIN_ACCOUNTS_POST_CHANGED" &&
            intent.action != "com.xiaomi.accounts.LOGIN_ACCOUNTS_POST_CHANGED"
        ) {
            return
        }
        // A missing extra gives -1, which matches no branch, so only the log line runs.
        val updateType = intent.getIntExtra("extra_update_type", -1)
        AppLogger.info("IotSpec_AccountChange", "receive account Change: $updateType")
        when (updateType) {
            1 -> {
                MiIotAccountManager.logout()
            }
            2 -> {
                MiIotAccountManager.refreshLogin()
            }
            3 -> {
                SpecEnvironment.runOnMainThread(RestartAccountAction)
            }
        }
    }
}
