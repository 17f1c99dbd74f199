/*
 * Adds an order to ValueFilter for serialisation; toJson writes the filter value as a string under
 * value, and org.json leaves out the key for a null order or operation.
 */
package com.xiaomi.iot.spec.filter

import org.json.JSONObject

/**
 * 带次序的过滤器配置，与[ValueFilter]的区别是有order字段
 */
class SingleEventFilter(
    // 对应order字段
    private val order: Int?,
    valueJson: String,
    valueType: Int,
    valueOperation: Int?
) :
    ValueFilter(valueJson, valueType, valueOperation) {

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("value", valueJson)
        json.put("value_type", valueType)
        json.put("value_operation", valueOperation)
        json.put("order", order)
        return json
    }

    override fun toString(): String {
        return "SingleEventFilter, valueJson: $valueJson, valueType: $valueType, valueOperation: $valueOperation"
    }

}
