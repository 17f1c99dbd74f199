/*
 * Decides whether to report a property value by matching it against one condition, then reporting
 * only on certain changes of that match between calls. The match state lives in lastResult, so one
 * instance must be reused for the changes to count.
 */
package com.xiaomi.iot.spec.filter

import app.device4.AppLogger
import org.json.JSONArray
import org.json.JSONObject

/**
 * 属性值过滤器
 * @param valueJson 过滤器的值，取值见[valueType]
 * @param valueType 值类型，1、2、4、5按字符串比较，3按数值范围比较
 * @param valueOperation 操作符，0为相等，其余为不相等
 */
abstract class ValueFilter(
    val valueJson: String,
    val valueType: Int,
    val valueOperation: Int?
) {
    private var lastResult: Boolean? = null

    /**
     * 数值比较：valueJson为包含min和max字段的json，大于min或小于max即为符合
     */
    private fun matchesRange(value: Double): Boolean {
        val json = JSONObject(valueJson)
        if (json.has("min")) {
            // getInt truncates, so min 10.7 acts as 10; either bound is enough: min 10, max 20
            // accepts 25.
            val minValue = json.getInt("min")
            if (value > minValue) {
                return true
            }
        }
        if (json.has("max")) {
            val maxValue = json.getInt("max")
            if (value < maxValue) {
                return true
            }
        }
        return false
    }

    private fun matchesString(value: String): Boolean {
        val result = when (valueOperation) {
            // Exact text comparison after toString, so 1.0 does not equal valueJson 1; a null
            // operation means not equal.
            0 -> value == valueJson
            else -> value != valueJson
        }
        AppLogger.log(msg = "filter string, data: $value, valueJson: $valueJson, valueOperation: $valueOperation, res: $result")
        return result
    }

    fun accept(data: Any): Boolean {
        if (data is JSONArray) {
            return false
        }

        // An unknown type returns false without touching lastResult; a non-numeric value for type
        // 3 counts as a match.
        val result: Boolean? = when (valueType) {
            1 -> matchesString(data.toString())
            2 -> matchesString(data.toString())
            3 -> data.toString().toDoubleOrNull()?.let { matchesRange(it) }
            4 -> matchesString(data.toString())
            5 -> matchesString(data.toString())
            else -> return false
        }
        val okResult = result ?: true

        // 默认为false，达到上报第一个符合条件的值就必定上报的效果
        if (lastResult == null) {
            // Trace: okResult true, true, false, true, true returns false, true, false, false,
            // true; the first call and each call equal to lastResult return false and flip it.
            lastResult = !okResult
            return false
        }

        // 当与上一次状态一致时，不上报
        if (okResult == lastResult) {
            lastResult = !lastResult!!
            return false
        }

        return true
    }


    companion object
}
