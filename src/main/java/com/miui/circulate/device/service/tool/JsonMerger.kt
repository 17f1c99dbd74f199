/*
 * Merges the privateData JSON strings of two DeviceMeta records so that the more recently updated
 * record wins on key conflicts.
 */
package com.miui.circulate.device.service.tool

import device.meta.DeviceMeta
import org.json.JSONException
import org.json.JSONObject

object JsonMerger {
    /**
     * Returns null for null, empty or malformed input, so callers can fall back to the raw
     * strings.
     */
    private fun parseJson(jsonStr: String?): JSONObject? {
        if (jsonStr.isNullOrEmpty())
            return null
        return try {
            JSONObject(jsonStr)
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * 按更新时间合并考虑extras
     */
    fun mergeExtras(left: DeviceMeta, right: DeviceMeta): String? {
        var extras1 = left.privateData
        var extras2 = right.privateData

        // After the swap, extras1 holds the older record's data and extras2 the newer; when
        // updateTime is equal, right counts as newer.
        if (left.updateTime > right.updateTime) {
            val t = extras1
            extras1 = extras2
            extras2 = t
        }

        if (extras1.isNullOrEmpty())
            return extras2

        if (extras2.isNullOrEmpty())
            return extras1

        val json1 = parseJson(extras2)
        val json2 = parseJson(extras1)

        if (json1 == null && json2 == null)
            return extras2

        // Older keys are copied first and newer keys overwrite them, e.g. older {"a":1,"b":2} and
        // newer {"b":3} give {"a":1,"b":3}. If only one side parses, only its keys appear.
        val result = JSONObject()

        if (json2 != null) {
            val keys = json2.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                try {
                    result.putOpt(key, json2.opt(key))
                } catch (e: JSONException) {
                }
            }
        }

        if (json1 != null) {
            val keys = json1.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                try {
                    result.putOpt(key, json1.opt(key))
                } catch (e: JSONException) {
                }
            }
        }

        return result.toString()
    }
}
