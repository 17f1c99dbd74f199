/*
 * Reads a secure system setting to check whether the interconnection privacy agreement has been
 * accepted.
 */
package com.miui.circulate.world.service

import android.content.Context
import android.provider.Settings
import circulate.logutil.CirculateLog

class CtaHelper {
    companion object {
        private const val TAG = "CTAHelper"
        const val SETTINGS_KEY_INTERCONNECTION_PRIVACY_STATE =
            "settings_key_interconnection_privacy_state"
        private const val INTERCONNECTION_DEVICES_CTA_FLAG = 1

        // Whether the interconnection privacy (CTA) agreement has been accepted
        fun isInterconnectionCtaAgree(context: Context): Boolean {
            // If the key was never stored, the read falls back to 0, which counts as not agreed.
            // Any value other than 1 also returns false.
            val cta: Int = Settings.Secure.getInt(
                context.contentResolver,
                SETTINGS_KEY_INTERCONNECTION_PRIVACY_STATE,
                0
            )
            CirculateLog.logDebug(TAG, "isInterconnectionCTAAgree  status =$cta")
            return cta == INTERCONNECTION_DEVICES_CTA_FLAG
        }
    }
}
