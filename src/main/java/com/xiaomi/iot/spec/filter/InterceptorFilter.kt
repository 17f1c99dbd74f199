/*
 * Runs the per-method value rules on a message, drops it when they ask to intercept, and otherwise
 * passes it on to AuthFilter.
 */
package com.xiaomi.iot.spec.filter

import app.device4.AppLogger
import com.xiaomi.smarthome.core.entity.net.NetResult
import org.json.JSONObject

/**
 * 拦截器的过滤器
 */
class InterceptorFilter : ResponseFilter {

    /**
     * 根据方法对应的过滤器配置判断是否拦截，并标记是否为离线消息
     */
    private fun applyEventFilters(
        data: JSONObject
    ): Boolean {
        val filterResult = MethodFilterFactory().parse(data)
        // Stored in the message itself so CloudUploadFilter later picks its client from it; this
        // must happen before the message moves on.
        data.put("offlineMsg", filterResult.isOfflineMsg())
        AppLogger.log(msg = "Filter result: ${filterResult.isIntercept()}")
        return filterResult.isIntercept()
    }

    override fun filter(data: JSONObject, @RequestType requestType: Int): NetResult? {
        if (applyEventFilters(data)) {
            AppLogger.log(msg = "intercept by interceptor-filters")
            return null
        }
        return nextFilter().filter(data, requestType)
    }

    fun nextFilter(): ResponseFilter {
        return AuthFilter()
    }
}
