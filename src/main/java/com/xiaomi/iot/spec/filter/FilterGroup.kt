/*
 * Bundles value filters with an offline flag and an express value; toJson writes them under the
 * keys arguments, offline and express, each filter serialised by SingleEventFilter.toJson.
 */
package com.xiaomi.iot.spec.filter

import org.json.JSONArray
import org.json.JSONObject

/**
 * 一组过滤器，可标记其对应的online和offline模式
 */
class FilterGroup(
    private val filters: List<SingleEventFilter>,
    // online模式为offline = false, offline模式为offline = true
    private val offline: Boolean,
    private val express: Int
) {
    fun isOffline() = offline
    fun toJson(): JSONObject {
        val json = JSONObject()
        val jsonArray = JSONArray()
        filters.forEach {
            jsonArray.put(it.toJson())
        }
        json.put("arguments", jsonArray)
        json.put("offline", offline)
        json.put("express", express)
        return json
    }

}
