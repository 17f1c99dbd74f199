/*
 * Writes properties by splitting the request's JSON array of parameter objects by provider
 * authority and making one content-provider call per authority. Each reply is fed into the request
 * in authority order. Once the request is complete, it is removed from RequestManager and passed
 * to filterRequest. Any exception, including malformed params, is logged and stops the dispatch.
 */
package com.xiaomi.iot.spec.dispatch

import android.net.Uri
import android.os.Bundle
import com.xiaomi.iot.spec.init.SpecPhoneManager
import com.xiaomi.iot.spec_common.SpecEnvironment
import app.device4.AppLogger
import org.json.JSONArray
import org.json.JSONObject
import dispatch.report.MiotCloudApi
import dispatch.request.SpecRequest

class SetPropertiesHandler : DispatchCallback {

    /**
     * The insertion order keeps the first-seen order of authorities. For example, entries with
     * iids a, b, c mapping to X, Y, X give X:[a, c] and Y:[b].
     */
    private fun groupByAuthority(request: SpecRequest): LinkedHashMap<String, MutableList<JSONObject>> {

        val authMap: LinkedHashMap<String, MutableList<JSONObject>> = linkedMapOf()
        val paramsArray = JSONArray(request.params)

        for (i in 0 until paramsArray.length()) {
            val param = paramsArray.optJSONObject(i)
            val siid = param.optString("iid")
            val specAuthority = SpecPhoneManager.getSpecDescription(siid)
            // Entries whose iid has no authority are dropped. An empty-string authority is kept
            // here.
            if (specAuthority != null) {
                if (authMap.containsKey(specAuthority)) {
                    authMap[specAuthority]?.add(param)
                } else {
                    authMap.put(specAuthority, mutableListOf(param))
                }
            }
        }

        return authMap
    }

    override fun dispatch(request: SpecRequest) {
        try {
            val context = SpecEnvironment.getAppContext()
            val authMap = groupByAuthority(request)

            val mapIterator = authMap.entries
            val results = ArrayList<Bundle?>(authMap.size)

            for ((authority, params) in mapIterator) {

                val bundle = Bundle().apply {
                    putLong("id", request.requestId)
                    // Each provider receives a JSON array of only its own full parameter objects.
                    putString("params", JSONArray(params.toTypedArray()).toString())
                }
                val resultBean = context.contentResolver.call(
                        Uri.parse("content://$authority"),
                        request.method,
                        null,
                        bundle)

                results += resultBean
            }

            AppLogger.debug(msg = "set_properties, param: ${request.requestId}")

            results.forEach { result ->
                request.handleResponse(result?.getString("result"))
            }

            AppLogger.debug(msg = "setProperty authMap size: ${authMap.size}, result size: ${results.size} , ready to report: ${request.hasResult()}")

            // An incomplete request stays in RequestManager and is not reported.
            if (request.hasResult()) {
                RequestManager.removeRequest(request)
                MiotCloudApi.filterRequest(request)
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, e.stackTraceToString())
        }
    }

    companion object {
        private const val TAG = "SetPropertiesHandler"
    }
}
