/*
 * Handles incoming request messages. onMessage parses the JSON and sends messages that carry a
 * sid, or that use the enable or disable method, to WearHandler. Otherwise it builds a
 * SpecRequest, stores it by id, and checks it against timestamps recorded for the counterpart
 * method before handing it to the handler registered for its method. init must run before
 * dispatch; otherwise no handler is found and the request stays stored without being processed.
 * Handlers remove requests themselves once they are complete. The requests map is concurrent, but
 * handlers and lastTimestamps are plain maps.
 */
package com.xiaomi.iot.spec.dispatch

import app.device4.AppLogger
import org.json.JSONObject
import dispatch.request.SpecRequest
import obnelin.ObneLinManager
import java.util.concurrent.ConcurrentHashMap

/**
 * 接口请求管理器，对接口请求进行分发
 */
object RequestManager {

    /**
     * key: RequestId
     * value: 请求参数， 包含did, method, params，和RequestId
     */
    private val requests = ConcurrentHashMap<Long, SpecRequest>()

    /**
     * 注册服务回调，将service传入的方法和回调绑定
     * 方法名作为key, [DispatchCallback]作为value
     */
    private val handlers = LinkedHashMap<String, DispatchCallback>()
    // key: method-iid
    // value: timestamp
    private val lastTimestamps = HashMap<String, Long>()


    fun getRequest(requestId: Long): SpecRequest? {
        return requests[requestId]
    }

    fun containsRequest(requestId: Long): Boolean {
        return requests.keys.contains(requestId)
    }

    fun init() {
        registerHandlers()
    }

    private fun registerHandler(method: String, handler: DispatchCallback) {
        handlers.put(method, handler)
    }

    private fun getHandler(method: String): DispatchCallback? {
        return handlers[method]
    }

    // 存储新的request
    fun putRequest(request: SpecRequest) {
        // A request with an id that is already present replaces the earlier one.
        requests[request.requestId] = request
    }

    // 根据requestId， 移除请求
    fun removeRequest(request: SpecRequest) {
        requests.remove(request.requestId)
    }

    fun dispatchRequest(request: SpecRequest) {
        // bindService2 runs before every dispatch, even when no handler matches the method.
        ObneLinManager.bindService2()
        val handler = getHandler(request.method)
        // For an unregistered method nothing happens, and the request remains in requests.
        handler?.dispatch(request)
    }

    private fun registerHandlers() {
        registerHandler("get_properties_v3", GetPropertiesHandler())
        registerHandler("set_properties_v3", SetPropertiesHandler())
        // One SubscribeHandler instance serves all four subscribe methods, so they share its
        // state.
        SubscribeHandler().also {
            registerHandler("subscribe_properties_v3", it)
            registerHandler("unsubscribe_properties_v3", it)
            registerHandler("subscribe_events_v3", it)
            registerHandler("unsubscribe_events_v3", it)
        }
        registerHandler("action_v3", ActionHandler())
        registerHandler("set_property_report_config_v3", SetPropertyReportConfigHandler())
        registerHandler("restore", RestoreHandler())
    }

    /**
     * 解析收到的消息，根据method进行分发
     */
    fun onMessage(requestData: String) {
        try {
            val jo: JSONObject = JSONObject(requestData)
            // 穿戴设备特有的参数
            val sid = jo.optString("sid")
            // phone方式和watch方式都有的参数
            val did = jo.optString("did")
            // A missing id or timestamp becomes 0.
            val requestId = jo.optLong("id")
            val method = jo.optString("method")
            val params = jo.optString("param")
            val timestamp = jo.optLong("timestamp")

            logMessage(params,method)

            // The enable and disable methods go to the wear path even when sid is empty.
            if (sid.isNotEmpty() || method == "enable" || method == "disable") {
                // 手表逻辑，用代理
                WearHandler.dispatchWearMessage(sid, requestId, method, params)
            } else {
                val request = SpecRequest(requestId, did, sid, method, params)
                // The request is stored before the interception check, which is why it has to be
                // removed when intercepted.
                requests[requestId] = request
                // 先进行拦截检查，如果未拦截再分发处理
                if (isIntercepted(method, request, timestamp)) {
                    AppLogger.verbose("RequestManager", "拦截:${request} time:${timestamp}")
                    removeRequest(request)
                    return
                }

                dispatchRequest(request)
            }
        } catch (error: Exception) {
            // Parse and dispatch errors are only printed. The message is dropped.
            error.printStackTrace()
        }
    }

    private fun logMessage(broadcastString: String, method:String){
        try{
            AppLogger.verbose("RequestManager", "onMessageReceived:$method ")
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * [method] 当前请求方法
     * [request] 当前请求
     * [timestamp] 当前请求的时钟戳
     * 若反向方法对同一iid记录的时间戳晚于当前请求，则拦截，
     * 例如 "subscribe_properties_v3" 的反向关系是"unsubscribe_properties_v3"
     */
    private fun isIntercepted(method: String, request: SpecRequest, timestamp: Long): Boolean {
        val reverseMethod = getCounterpartMethod(method)
        // The loop returns on the first blocked iid. Iids checked before it have already recorded
        // the current timestamp. For example, an unsubscribe of iid p recorded at 150 blocks a
        // subscribe of p stamped 100.
        request.iids.forEach { iid ->
            val lastTimestamp = getLastTimestamp(reverseMethod, iid)
            // Equal timestamps pass, and an unrecorded key reads as 0. A set_properties_v3 is its
            // own counterpart, so an older set for an iid is dropped after a newer one.
            if (lastTimestamp > timestamp) {
                return true
            } else {
                recordTimestamp(method, iid, timestamp)
            }
        }

        return false
    }

    private fun buildKey(method: String, iid: String): String {
        // For example, method "m" with iid "i" gives the key "m-i".
        return "$method-$iid"
    }

    private fun recordTimestamp(method: String, iid: String, timestamp: Long) {
        lastTimestamps[buildKey(method, iid)] = timestamp
    }

    private fun getLastTimestamp(method: String, iid: String): Long {
        return lastTimestamps[buildKey(method, iid)] ?: 0
    }

    private fun getCounterpartMethod(method: String): String {
        // Any other method maps to "", so its lookup key starts with "-". recordTimestamp writes
        // such a key only for an empty method name, so those requests pass.
        return when (method) {
            "unsubscribe_properties_v3" -> "subscribe_properties_v3"
            "subscribe_events_v3" -> "unsubscribe_events_v3"
            "subscribe_properties_v3" -> "unsubscribe_properties_v3"
            "unsubscribe_events_v3" -> "subscribe_events_v3"
            "set_properties_v3" -> "set_properties_v3"
            else -> ""
        }
    }
}
