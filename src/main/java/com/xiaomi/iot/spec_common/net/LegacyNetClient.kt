/*
 * Sends a JSON payload, wrapped as a single "data" query parameter, to a path through a lazily
 * built SmartHomeApi. The client captures serviceConfig at the first request, so later assignments
 * do not reach it.
 */
package com.xiaomi.iot.spec_common.net

import com.xiaomi.smarthome.core.entity.net.KeyValuePair
import com.xiaomi.smarthome.core.entity.net.NetRequest
import com.xiaomi.smarthome.core.entity.net.NetResult
import config.SdkConfig
import login.cookie.SmartHomeApi
import org.json.JSONObject

object LegacyNetClient {

    var serviceConfig: SdkConfig? = null

    private val client = lazy { SmartHomeApi(serviceConfig) }

    /**
     * While serviceConfig is null this returns null and sends nothing.
     */
    fun request(path: String, json: JSONObject): NetResult? = serviceConfig?.run {
        val parameters = ArrayList<KeyValuePair>()
        parameters.add(KeyValuePair("data", json.toString()))
        val request = NetRequest.Builder().path(path).queryParams(parameters).build()
        client.value.sendRequest(request)
    }

}
