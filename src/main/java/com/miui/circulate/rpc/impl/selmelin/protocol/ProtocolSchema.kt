/*
 * Holds the Intent extra keys and parses the sender's device id and package name from an Intent's
 * identifier, which is split at "/".
 */
package com.miui.circulate.rpc.impl.selmelin.protocol

import android.content.Intent
import android.os.Build

object ProtocolSchema {

    const val DEFAULT_PKG_NAME = "com.drariro.service"

    const val FLAG_RECEIVER_INCLUDE_BACKGROUND = 0x01000000
    const val PROTOCOL_KEY_METHOD_CODE = "method"
    const val PROTOCOL_KEY_EXCEPTION = "exception"

    fun fromDeviceId(intent: Intent?): String {
        if (intent == null) {
            return ""
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android Q and later, "devA/pkg" yields "devA", an identifier without "/" is
            // returned whole, and a null identifier throws inside runCatching and gives "".
            runCatching { intent.identifier!!.split("/")[0] }.getOrNull() ?: ""
        } else {
            "not support"
        }
    }

    fun packageName(intent: Intent?): String {
        if (intent == null) {
            return ""
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // "devA/pkg" yields "pkg"; a null identifier or one without a second part falls back
            // to DEFAULT_PKG_NAME.
            runCatching { intent.identifier!!.split("/")[1] }.getOrNull() ?: DEFAULT_PKG_NAME
        } else {
            DEFAULT_PKG_NAME
        }
    }
}
