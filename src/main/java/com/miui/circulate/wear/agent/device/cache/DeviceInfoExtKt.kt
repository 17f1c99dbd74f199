/*
 * Extension properties read fields out of a DeviceInfo's privateData JSON text. Each access parses
 * the text again, and null, empty or unparsable text gives an empty object. The file also has a
 * check for velvavio IoT devices and a helper that takes the icon file name.
 */
package com.miui.circulate.wear.agent.device.cache

import com.miui.circulate.device.api.DeviceInfo
import circulate.logutil.CirculateLog
import org.json.JSONException
import org.json.JSONObject

/**
 * Parse errors are logged and swallowed, so callers see missing keys instead of an exception.
 */
private fun DeviceInfo.extractPrivate2(): JSONObject {
    val private = privateData
    return if (private.isNullOrEmpty()) {
        JSONObject()
    } else {
        try {
            JSONObject(private.toString())
        } catch (e: JSONException) {
            CirculateLog.logError("MDC", "parse privateData json fail ", e)
            JSONObject()
        }
    }
}

val DeviceInfo.model: String
    get() = extractPrivate2().optString("model", "")

val DeviceInfo.bluetoothMac: String
    get() = extractPrivate2().optString("bluetoothMac", "")

private val DeviceInfo.displayFilter: Int
    get() = extractPrivate2().optInt("displayFilter", -1)

/**
 * Each reference to displayFilter parses the JSON again. A missing key gives -1 and fails the
 * first test. A value of 5 passes because 5 and 4 equals 4, while 3 does not pass.
 */
val DeviceInfo.hasDisplayFilterFlag: Boolean
    get() = displayFilter >= 0 && displayFilter and 0x4 == 0x4

/**
 * Takes the text after the last slash of the icon URL, so a/b/c.png gives c.png. A URL without a
 * slash, or a null icon or URL, gives an empty string.
 */
val DeviceInfo.iconName: String
    get() = (icon?.url as String?)?.substringAfterLast('/', "") ?: ""

val DeviceInfo.isVelvavioIot: Boolean
    get() = category == "velvavio"
            && deviceType == "velvavio_iot"
            && privateData.hasNonEmptyParams()

/**
 * False for null, empty or unparsable text. When a "velvavioParams" key exists, only that nested
 * object is checked, and a non-object value there counts as empty.
 */
private fun String?.hasNonEmptyParams(): Boolean {
    if (this.isNullOrEmpty()) {
        return false
    }
    return NonEmptyKeysCheck(try {
        val json = JSONObject(this)
        if (json.has("velvavioParams")) {
            json.optJSONObject("velvavioParams")
        } else {
            json
        }
    } catch (e: Exception) {
        null
    })
}

/**
 * A null object counts as empty, and so does an object whose names() is null or has length zero.
 */
private object NonEmptyKeysCheck : (JSONObject?) -> Boolean {
    override fun invoke(json: JSONObject?): Boolean {
        return json?.names()?.length().let { it != null && it > 0 }
    }
}
