/*
 * Holds online and offline filter groups and serialises them into one JSON array, online groups
 * first; each group's own offline flag tells them apart.
 */
package com.xiaomi.iot.spec.filter

import org.json.JSONArray

/**
 * 过滤器配置
 */
class FilterConfig(
    // 对应online模式下的过滤器
    private val onlineFilters: List<FilterGroup>,
    // 对应offline模式下的过滤器
    private val offlineFilters: List<FilterGroup>,
) {
    fun toJson(): JSONArray {
        val jsonArray = JSONArray()
        onlineFilters.forEach {
            jsonArray.put(it.toJson())
        }

        offlineFilters.forEach {
            jsonArray.put(it.toJson())
        }
        return jsonArray
    }

}
