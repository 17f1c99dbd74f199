package com.xiaomi.iot.spec.filter

import org.json.JSONObject

/**
 * 属性值过滤器配置，与[SingleEventFilter]的区别是有offline字段，没有order字段
 */
class SinglePropertyFilter(
    valueJson: String,
    valueType: Int,
    valueOperation: Int?,
    // 对应offline字段
    private val offline: Boolean?
) :
    ValueFilter(valueJson, valueType, valueOperation) {

    fun getOffline() = offline

    /**
     * The same keys FilterUtils reads: value_json, value_type, value_operation and offline.
     * org.json drops a key put with null.
     */
    fun toJsonObject(): JSONObject {
        val json = JSONObject()
        json.put("value_json", valueJson)
        json.put("value_type", valueType)
        json.put("value_operation", valueOperation)
        json.put("offline", offline)
        return json
    }

    override fun toString(): String {
        return "SinglePropertyFilter, valueJson: $valueJson, valueType: $valueType, valueOperation: $valueOperation, offline: $offline"
    }
}
