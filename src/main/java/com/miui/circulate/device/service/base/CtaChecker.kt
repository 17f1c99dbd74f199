/*
 * Treats the interconnection privacy state as enabled only when the secure setting equals 1; a
 * missing setting reads as 0 and counts as disabled.
 */
package com.miui.circulate.device.service.base

import android.content.Context
import android.provider.Settings

class CtaChecker(private val context: Context) {
    fun isPrivacyEnabled(): Boolean = Settings.Secure.getInt(
        context.contentResolver,
        "settings_key_interconnection_privacy_state",
        0
    ) == 1
}
