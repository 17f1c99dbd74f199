/*
 * Sends a JSON payload as a single "data" query parameter through a lazily built SmartHomeApi and
 * logs each call. As an InitStateListener, it stores the callback given to notifyResult and fires
 * it with 0 at once if serviceConfig is already set. Otherwise the callback fires when
 * serviceConfig is next assigned.
 */
package com.xiaomi.iot.spec_common.net

import com.xiaomi.iot.spec_common.init.InitCallback
import com.xiaomi.iot.spec_common.init.InitStateListener
import com.xiaomi.smarthome.core.entity.net.KeyValuePair
import com.xiaomi.smarthome.core.entity.net.NetRequest
import com.xiaomi.smarthome.core.entity.net.NetResult
import config.SdkConfig
import app.device4.AppLogger
import login.cookie.SmartHomeApi
import org.json.JSONObject

object SpecNetClient : InitStateListener {

    var serviceConfig: SdkConfig? = null
        set(value) {
            field = value
            // Every assignment, null included, calls the stored callback again, so it can fire
            // more than once.
            pendingInitCallback?.accept(0)
        }

    /**
     * Built on the first request with whatever config is set then. Later reassignments do not
     * reach it.
     */
    private val client = lazy { SmartHomeApi(serviceConfig) }

    fun request(path: String, json: JSONObject): NetResult? = serviceConfig?.run {
        val parameters = ArrayList<KeyValuePair>()
        parameters.add(KeyValuePair("data", json.toString()))
        val request = NetRequest.Builder().path(path).queryParams(parameters).build()
        val result = client.value.sendRequest(request)
        // The first log carries the full parameters and result, the second only the path and
        // result code.
        AppLogger.d("Net", "request:$path\n$parameters\nresult:$result")
        AppLogger.debug("Net", "request:$path\nresult:${result?.code}")
        result
    }

    private var pendingInitCallback: InitCallback? = null

    override fun notifyResult(forced: Boolean, runnable: InitCallback) {
        pendingInitCallback = runnable
        if (serviceConfig != null) {
            runnable.accept(0)
        }
    }

}
