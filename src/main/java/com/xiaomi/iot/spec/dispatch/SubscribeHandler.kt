/*
 * Splits a subscription request by the content-provider authority that each iid maps to, calls
 * each provider once, and passes every reply back into the request. It then updates the local
 * subscription records in SubscribeManager2 according to the method. For property subscriptions it
 * may also start a one-off background get_properties_v3 request to read current values. The
 * companion object supplies the random request ids used here and by other dispatch code.
 */
package com.xiaomi.iot.spec.dispatch

import android.net.Uri
import android.os.Bundle
import com.xiaomi.iot.spec.init.SpecPhoneManager
import com.xiaomi.iot.spec.init.SubscribeManager2
import com.xiaomi.iot.spec_common.SpecEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.device4.AppLogger
import org.json.JSONArray
import org.json.JSONObject
import dispatch.report.MiotCloudApi
import dispatch.request.SpecRequest
import java.util.Random
import kotlin.math.absoluteValue

class SubscribeHandler : DispatchCallback {
    
    private val TAG = "SubscribeHandler"
    
    /**
     * Dispatch a request to remote iot instances.
     *
     * @param request The specific request with the type defined. See [SpecRequest].
     */
    override fun dispatch(request: SpecRequest) {
        try {
            // Maps each description, later used as the provider authority, to its iids. For
            // example, iids a, b and c with descriptions X, X and Y give {X:[a,b], Y:[c]}. Iids
            // with a null or empty description get no provider call, but the local subscription
            // loops below still handle them because those loops walk request.iids.
            val iidMap = mutableMapOf<String, MutableList<String>>()
            for (iid in request.iids) {
                val des = SpecPhoneManager.getSpecDescription(iid)
                if (des == null || des.isEmpty()) {
                    continue
                }
                var iidList: MutableList<String>? = iidMap[des]
                if (iidList == null) {
                    iidList = mutableListOf()
                    iidMap[des] = iidList
                }
                iidList.add(iid)
            }
            
            AppLogger.info(TAG, "SubscribeHandler handleMessage:${request.method} iidMap:$iidMap")
            
            val requestMap = mutableMapOf<String, JSONObject>()
            for (entry in iidMap) {
                // Params are parsed again for each authority so that every provider gets only its
                // own "iid" array, which replaces any "iid" already in params.
                val param = JSONObject(request.params)
                param.put("iid", JSONArray(entry.value.toTypedArray()))
                requestMap[entry.key] = param
            }
            // The provider calls run synchronously here, before any local subscription record is
            // changed.
            sendRequestMap(request, requestMap)
            
            val filters = JSONObject(request.params).optJSONObject("filters")
            // A missing "filters" entry is stored as an empty object, never as null.
            val filtersObj = filters ?: JSONObject()
            when (request.method) {
                "subscribe_events_v3" -> {
                    for (iid in request.iids) {
                        SubscribeManager2.getInstance().addEventSubscription(iid, filtersObj)
                    }
                }
                
                "unsubscribe_events_v3" -> {
                    for (iid in request.iids) {
                        SubscribeManager2.getInstance().removeEventSubscription(iid)
                    }
                }
                
                "subscribe_properties_v3" -> {
                    // This runs before the add loop, so its "already enabled" check sees the
                    // records as they were before this request.
                    fetchInitialProperties(request)
                    for (iid in request.iids) {
                        SubscribeManager2.getInstance().addPropertySubscription(iid, filtersObj)
                    }
                }
                
                "unsubscribe_properties_v3" -> {
                    for (iid in request.iids) {
                        SubscribeManager2.getInstance().removePropertySubscription(iid)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, including malformed params JSON, is logged and swallowed, and every
            // step after the failure is skipped.
            AppLogger.error(TAG, e.stackTraceToString())
        }
    }
    
    /**
     * Send the request map to remote specs.
     *
     * @param requestMap The key-value store of the specs.
     */
    private fun sendRequestMap(request: SpecRequest, requestMap: Map<String, JSONObject>) {
        // All provider calls finish before any reply reaches handleResponse. A call that returns
        // null still adds a null entry.
        val callArray = mutableListOf<Bundle?>()
        for ((authority, params) in requestMap) {
            val bundle = Bundle()
            bundle.putLong("id", request.requestId)
            bundle.putString("params", params.toString())
            val bundleResult = SpecEnvironment.getAppContext().contentResolver.call(
                Uri.parse("content://$authority"),
                request.method,
                null,
                bundle,
            )
            callArray.add(bundleResult)
        }
        for (result in callArray) {
            // A null bundle or a missing "result" key passes null to handleResponse.
            val res = result?.getString("result")
            request.handleResponse(res)
        }
        AppLogger.debug(
            message = "${request.method} requestMap size: ${requestMap.size}, result size: ${callArray.size}" +
                    " , ready to report: ${request.hasResult()}"
        )
        // Only a request that reports a result is unregistered and forwarded for reporting.
        // Otherwise it stays in RequestManager.
        if (request.hasResult()) {
            RequestManager.removeRequest(request)
            MiotCloudApi.filterRequest(request)
        }
    }
    
    // Reads the current property values once, unless one of the iids is already enabled.
    private fun fetchInitialProperties(request: SpecRequest) {
        // A single enabled iid is enough to skip the fetch for the whole request.
        val hasSubscribedBef = request.iids.any { iid ->
            SubscribeManager2.getInstance().getPropertySubscription(iid)?.enabled ?: false
        }
        if (hasSubscribedBef) {
            return
        }
        // execute in IO coroutine scope.
        CoroutineScope(Dispatchers.IO).launch {
            val propParams = JSONArray()
            for (iid in request.iids) {
                val property = SubscribeManager2.getInstance().getPropertySubscription(iid)
                // Iids without a subscription record get no enabled flag, but they are still
                // included in the query.
                property?.enabled = true
                val obj = JSONObject().apply {
                    put("iid", iid)
                }
                propParams.put(obj)
            }
            // A negative id keeps these internal reads separate from the ids made by
            // nextPositiveId.
            val getRequestId = nextUniqueNegativeId()
            val getRequest =
                SpecRequest(getRequestId, request.did, request.sid, "get_properties_v3", propParams.toString())
            AppLogger.debug(message = "first_get_properties, param: $propParams")
            getRequest.sent = true
            // Registering the request also marks its id as taken for later nextUniqueNegativeId
            // calls, which check containsRequest.
            RequestManager.putRequest(getRequest)
            RequestManager.dispatchRequest(getRequest)
        }
    }
    
    companion object {
        
        /**
         * Generate a positive request id.
         */
        fun nextPositiveId(): Long {
            // Each call creates a new Random. The result is not checked against existing requests.
            return Random().nextInt().absoluteValue.toLong()
        }
        
        /**
         * Generate an unique negative request id.
         */
        fun nextUniqueNegativeId(): Long {
            var nextReqId: Long
            do {
                // nextInt(100000) yields 0..99999, so ids fall in -99999..0. The loop retries
                // until RequestManager has no request with that id.
                nextReqId = -Random().nextInt(100000).toLong()
            } while (RequestManager.containsRequest(nextReqId))
            return nextReqId
        }
    }
}
