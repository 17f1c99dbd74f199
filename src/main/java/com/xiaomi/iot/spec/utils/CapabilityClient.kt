/*
 * Asks a content provider about capability permissions through ContentResolver.call. Each call
 * sends the app's package name and an integer Capability code in a Bundle. Keys are checked
 * against supportedKeys, and capabilityCodes gives a code to only some of them, so checkPermission
 * and requestPermission return fixed negative values for keys without a code. checkCtaSwitch
 * checks the CTA switch with code 1202. When the switch is off or the call fails, it at once asks
 * the provider to request it.
 */
package com.xiaomi.iot.spec.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.device4.AppLogger

object CapabilityClient {
    /**
     * The content URI holds only a scheme and an authority; the method name passed to call selects
     * the operation.
     */
    private val capabilityUri =
        Uri.Builder().authority("com.xiaomi.aicr.provider.OpenCapabilityProvider")
            .scheme(ContentResolver.SCHEME_CONTENT).build()
    /**
     * Only seven keys have a code, and codes are shared between keys: for example, prop.2.1.4 and
     * prop.2.13.2 both send 1201.
     */
    private val capabilityCodes = hashMapOf<String, Int>(
        "prop.2.1.4" to 1201,
        "prop.2.12.2" to 1203,
        "prop.2.13.2" to 1201,
        "event.2.17.1" to 1012,
        "event.2.18.1" to 1012,
        "event.2.19.1" to 1011,
        "event.2.20.1" to 1011,
    )
    /**
     * A supported key with no entry in capabilityCodes, such as prop.2.1.5, passes isSupported,
     * yet checkPermission returns -200 for it.
     */
    private val supportedKeys = hashSetOf(
        "prop.2.1.4",
        "prop.2.1.5",
        "prop.2.2.5",
        "prop.2.3.3",
        "prop.2.4.1",
        "prop.2.5.1",
        "prop.2.6.1",
        "prop.2.6.2",
        "prop.2.6.3",
        "prop.2.7.1",
        "event.2.8.1",
        "event.2.8.2",
        "event.2.9.1",
        "prop.2.10.1",
        "prop.2.10.3",
        "prop.2.11.1",
        "prop.2.12.1",
        "prop.2.12.2",
        "prop.2.12.5",
        "prop.2.13.1",
        "prop.2.13.2",
        "prop.2.14.2",
        "prop.2.14.6",
        "event.2.14.1",
        "event.2.14.2",
        "event.2.15.1",
        "prop.2.16.1",
        "event.2.17.1",
        "event.2.18.1",
        "event.2.19.1",
        "event.2.20.1",
    )

    private fun isSupported(key: String): Boolean {
        return supportedKeys.contains(key)
    }

    fun checkCtaSwitch(context: Context, key: String): Boolean {
        if (!isSupported(key)) {
            // A key outside the supported set needs no switch and passes.
            return true
        }
        // Stays false when the provider call throws or returns no bundle.
        var hasCtaSwitch = false
        try {
            val result = context.contentResolver.call(
                capabilityUri,
                "check_cta_switch",
                context.packageName,
                Bundle().apply {
                    putInt("Capability", 1202)
                })
            hasCtaSwitch = result?.getBoolean("check_cta_switch") ?: false
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // When the switch is off, a request is made with the cta key; its status is only logged,
        // and the method still returns false.
        if (hasCtaSwitch.not()) {
            AppLogger.log("checkCTAAndRequestCta pState: ${requestPermission(context, "cta")}")
        }
        return hasCtaSwitch
    }

    fun checkPermission(context: Context, key: String): Int {
        // A key with no code returns -200 without a provider call; a call that throws or returns a
        // null bundle gives -1002.
        val capability: Int = capabilityCodes[key] ?: return -200
        var status = -1002
        try {
            val result: Bundle? = context.contentResolver.call(
                capabilityUri,
                "check_permission",
                context.packageName,
                Bundle().apply {
                    putInt("Capability", capability)
                })
            status = result?.getInt("Status") ?: -1002
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return status
    }

    fun isSupportedKey(key: String): Boolean {
        return supportedKeys.contains(key)
    }

    // key 字段为 "cta" 时表示，提示用户授权 CTA 开关
    fun requestPermission(context: Context, key: String): Int {
        // The cta key maps to 1202, which is not in capabilityCodes; any other key without a code
        // returns -2002.
        val capability: Int = if (key == "cta") {
            1202
        } else {
            capabilityCodes[key] ?: return -2002
        }
        var status = -1002
        try {
            val result: Bundle? = context.contentResolver.call(
                capabilityUri,
                "request_permission",
                context.packageName,
                Bundle().apply {
                    putInt("Capability", capability)
                })
            status = result?.getInt("Status") ?: -1002
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return status
    }
}
