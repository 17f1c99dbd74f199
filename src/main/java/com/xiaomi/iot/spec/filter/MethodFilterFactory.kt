/*
 * Maps the message's method to a PropertyChangedFilter: properties_changed_v3 uses phone rules,
 * properties_changed wearable rules, any other method a result of two false flags.
 */
package com.xiaomi.iot.spec.filter

import filterrule.FilterResult
import org.json.JSONObject

class MethodFilterFactory {
    fun parse(data: JSONObject): FilterResult {
        val method = data.optString("method")
        return when (method) {
            "properties_changed_v3" -> PropertyChangedFilter(
                data,
                true
            ).evaluate()

            "properties_changed" -> PropertyChangedFilter(
                data,
                false
            ).evaluate()

            else -> FilterResult(false, false)
        }
    }
}
