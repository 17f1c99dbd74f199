/*
 * Reads and applies the user's interconnection privacy consent, kept as an integer in
 * Settings.Secure. As an init listener, notifyResult lets startup continue only when the setting
 * reads as enabled; otherwise it schedules the process to be killed. setPrivacyEnabled handles a
 * runtime change: enabling refreshes the login, while disabling resets a ready phone login
 * session, refreshes push with the bound did and user id, and clears both subscription managers.
 * Every change ends by scheduling a process kill.
 */
package com.xiaomi.iot.spec.privacy

import android.provider.Settings
import app.device.info2.BindSessionHolder
import app.login.PhoneLoginHandler
import com.xiaomi.iot.spec.account.MiIotAccountManager
import com.xiaomi.iot.spec.init.SubscribeManager2
import com.xiaomi.iot.spec.init.WearSubscribeManager
import com.xiaomi.iot.spec.utils.AppUtils
import com.xiaomi.iot.spec_common.SpecEnvironment
import com.xiaomi.iot.spec_common.init.InitCallback
import com.xiaomi.iot.spec_common.init.InitStateListener
import app.device4.AppLogger
import push.PushRefresher

object InterconnectPrivacyCheck : InitStateListener {
    private const val TAG = "IotSpec_auth"
    private const val PRIVACY_STATE_KEY = "settings_key_interconnection_privacy_state"
    private var privacyEnabled = true

    private fun onPrivacyChanged(privacyEnabled: Boolean) {
        AppLogger.info(TAG, "phone auth change to $privacyEnabled")
        if (!privacyEnabled) {
            WearSubscribeManager.getInstance().reset()
            SubscribeManager2.getInstance().reset()
        }
    }

    fun setPrivacyEnabled(enabled: Boolean) {
        if (enabled) {
            MiIotAccountManager.refreshLogin(true)
        } else {
            // Posted to the main thread, so this reset can run after the push refreshes below have
            // already read the session.
            SpecEnvironment.runOnMainThread {
                val state = BindSessionHolder.getPhoneInfo()?.state
                if (state is PhoneLoginHandler) {
                    val ret = BindSessionHolder.getPhoneInfo()?.isReady() ?: false
                    if (ret) {
                        BindSessionHolder.getPhoneInfo()?.resetState()
                    }
                }
            }

            BindSessionHolder.getPhoneInfo()?.state?.getConfig()?.getDid()?.let { did ->
                PushRefresher.refreshDid(SpecEnvironment.getAppContext(), did)
            }
            MiIotAccountManager.getLoginAccount()?.cUserId?.let { userId ->
                PushRefresher.refreshUserId(SpecEnvironment.getAppContext(), userId)
            }
        }
        // The field is set before onPrivacyChanged, which clears subscriptions only for false.
        privacyEnabled = enabled
        onPrivacyChanged(privacyEnabled)
        // Scheduled on every change, enabled or not, after the state above is applied.
        AppUtils.killProcessDelayed(1000)
    }

    fun readPrivacyState(): Boolean {
        val v = Settings.Secure.getInt(
            SpecEnvironment.getAppContext().contentResolver,
            PRIVACY_STATE_KEY, -1
        )
        // A missing key yields -1, so an unset setting counts as disabled, as does 0; only 1
        // enables.
        privacyEnabled = v == 1
        return privacyEnabled
    }

    override fun notifyResult(prodRelease: Boolean, runnable: InitCallback) {
        if (readPrivacyState()) {
            runnable.accept(0)
        } else {
            // The callback is never accepted here, so startup does not continue past this step.
            AppUtils.killProcessDelayed()
        }
    }
}
