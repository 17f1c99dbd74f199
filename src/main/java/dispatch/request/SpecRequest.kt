/*
 * Models one spec request. The constructor parses params according to the method into items, one
 * per iid that SpecPhoneManager accepts, and each item starts with code 1. handleResponse later
 * parses a body by the same method and writes each entry's code and JSON into the matching item.
 * hasResult, getResultJson and toJsonObject then read the items to report readiness, the collected
 * data, and an overall code and message.
 */
package dispatch.request

import com.xiaomi.iot.spec.account.MiIotAccountManager
import com.xiaomi.iot.spec.init.SpecPhoneManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * 一次IotSpec请求, 可能包含(get_properties_v3|set_properties_v3|subscribe_properties_v3|unsubscribe_properties_v3|action_v3)中的任意一种.
 */
class SpecRequest(val requestId: Long, val did: String?, val sid: String?, val method: String, val params: String) {

    /**
     * Only the action_v3 response path assigns this.
     */
    var responseBody: String? = null
        private set

    var sent = false
        set(value) {
            field = value
        }

    /**
     * Each accepted iid is added here and to items in the same step, so both lists keep the same
     * order.
     */
    val iids: MutableList<String> = ArrayList()

    /**
     * An item waits with code 1 and no data until a response entry with its iid updates it.
     */
    class SpecRequestItem(val iid: String, code: Int = 1, data: JSONObject? = null) {
        var code = code
            set(value) {
                field = value
            }
        var data: JSONObject? = data
    }

    private val items: MutableList<SpecRequestItem> = ArrayList()

    init {
        // This runs after the iids and items initializers because they are declared above it.
        // Moving init higher would make dispatchParams run before those lists exist.
        dispatchParams()
    }

    private fun dispatchParams() {
        // get and set params are an array of objects that each carry "iid". Subscribe and event
        // methods read an "iid" array from an object. action_v3 reads one "iid" string. Any other
        // method leaves items empty, so hasResult stays false.
        when (method) {
            "get_properties_v3", "set_properties_v3" -> {
                // get set property
                parseSetIids()
            }
            "unsubscribe_properties_v3", "subscribe_properties_v3" -> {
                // sub unsub property
                parseSubscribeIids()
            }
            "subscribe_events_v3", "unsubscribe_events_v3" -> {
                // sub unsub event
                parseGetIids()
            }
            "action_v3" -> {
                // action
                parseActionIids()
            }
        }
    }

    private fun parseSubscribeIids() {
        try {
            val jsonObject = JSONObject(params)
            // A missing "iid" array adds no items. A parse error stops the loop and keeps any
            // items already added.
            val jsonArray = jsonObject.optJSONArray("iid") ?: return
            for (i in 0 until jsonArray.length()) {
                val iid = jsonArray.optString(i)
                // An iid that SpecPhoneManager rejects gets no item, so it never affects code,
                // status or result.
                if (SpecPhoneManager.isSpecIid(iid)) {
                    iids.add(iid)
                    items.add(SpecRequestItem(iid))
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The body is an array of objects, each with "iid" and "code". An entry with no code stays at
     * 1, meaning waiting.
     */
    private fun parseSubscribeResponse(responseBody: String) {
        try {
            val jsonArray = JSONArray(responseBody)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val iid = jsonObject.optString("iid")
                val code = jsonObject.optInt("code", 1)
                updateItem(iid, code, jsonObject)
            }
        } catch (e: Exception) {
        }
    }

    private fun parseSetIids() {
        try {
            val jsonArray = JSONArray(params)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i)
                val iid = jsonObject.optString("iid")
                if (SpecPhoneManager.isSpecIid(iid)) {
                    iids.add(iid)
                    items.add(SpecRequestItem(iid))
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun parseSetResponse(responseBody: String) {
        try {
            val jsonArray = JSONArray(responseBody)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val iid = jsonObject.optString("iid")
                val code = jsonObject.optInt("code", 1)
                // For get and set only, the device id is written into each entry, so the stored
                // data carries it.
                jsonObject.put("did", did)
                updateItem(iid, code, jsonObject)
            }
        } catch (e: Exception) {
        }
    }

    private fun parseGetIids() {
        try {
            val jsonObject = JSONObject(params)
            val jsonArray = jsonObject.optJSONArray("iid") ?: return
            for (i in 0 until jsonArray.length()) {
                val iid = jsonArray.optString(i)
                if (SpecPhoneManager.isSpecIid(iid)) {
                    iids.add(iid)
                    items.add(SpecRequestItem(iid))
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * status acts as a cache: once it is non-empty, computeStatus returns it unchanged. code is
     * rewritten by each computeCode call.
     */
    private var status = ""
    private var code = 1

    private fun computeStatus(): String {
        // If parseActionResponse has already set status, later item changes do not alter the
        // message.
        if (status.isNotEmpty()) return status

        for (item in items) {
            if (item.code != 0) {
                status = "fail"
                return status
            }
        }
        status = "success"
        return status
    }

    private fun computeCode(): Int {
        for (item in items) {
            if (item.code != 0) {
                // A non-zero item gives 1 if any item is still positive and -1 otherwise. For
                // example, codes [0,-1,1] give 1 and [0,-1] give -1. Empty items give 0.
                code = if (items.count { it.code > 0 } > 0) 1 else -1
                return code
            }
        }
        code = 0
        return 0
    }

    /**
     * 如果item的code==1 或者items为空则认为该请求的结果还未准备好.
     */
    fun hasResult(): Boolean {
        // The result is true only when no item is still positive. For example, codes [0,-1] give
        // true and [0,1] give false.
        if (items.isEmpty()) return false

        for (item in items) {
            if (item.code < 1) continue
            return false
        }
        return true
    }

    /**
     * [同步] iids 对应 item的运行状态
     * code = 0 表示成功
     * code = -1 表示失败
     * code = 1 表示等待响应
     */
    private fun updateItem(iid: String, code: Int, jsonObject: JSONObject?) {
        // Only the first item with this iid is updated. An unknown iid is ignored, and later items
        // with a duplicate iid stay waiting.
        items.firstOrNull { it.iid == iid }?.also {
            it.code = code
            it.data = jsonObject
        }
    }

    fun getResultJson(): String {
        // action_v3 returns the single item's data as object text, or "" when there is no item or
        // data. Other methods return an array of every item's data in item order.
        if (method == "action_v3") {
            val item = items.firstOrNull()
            return item?.data?.toString() ?: ""
        }
        val jsonArray = JSONArray()
        for (item in items) {
            jsonArray.put(item.data)
        }
        return jsonArray.toString()
    }

    fun toJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("did", did)
        val account = MiIotAccountManager.getLoginAccount()
        jsonObject.put("uid", account?.userId)
        jsonObject.put("requestid", requestId)
        jsonObject.put("code", computeCode())
        jsonObject.put("message", computeStatus())
        // The result is put in as a string, so the nested JSON is carried as text rather than as
        // structure.
        jsonObject.put("result", getResultJson())
        jsonObject.put("method", method)
        return jsonObject
    }

    override fun toString(): String {
        return "SpecRequest(method='$method', sid=$sid, id=$requestId)"
    }

    private fun parseActionResponse(responseBody: String) {
        try {
            val jsonObject = JSONObject(responseBody)
            val item = items.firstOrNull()
            item?.let {
                // Only the first item takes the response. A body without "code" leaves it waiting
                // at 1.
                it.code = jsonObject.optInt("code", 1)
                it.data = jsonObject
            }

            var isFail = false
            for (it in items) {
                if (it.code != 0) {
                    isFail = true
                    // If some item is still positive, status stays empty so computeStatus can
                    // derive it later. Otherwise the request is marked failed.
                    if (items.count { it.code > 0 } > 0) {
                        this.code = 1// 有运行中的请求 还没有结果
                    } else {
                        status = "fail"
                        this.code = -1
                    }
                    break
                }
            }
            if (!isFail) {
                status = "success"
                this.code = 0
            }
            this.responseBody = responseBody
        } catch (e: Exception) {
            // A body that is not a JSON object fails the request but still keeps the raw body.
            code = -1
            this.responseBody = responseBody
            status = "fail"
        }
    }

    private fun parseActionIids() {
        try {
            val jsonObject = JSONObject(params)
            val iid = jsonObject.optString("iid")
            if (SpecPhoneManager.isSpecIid(iid)) {
                iids.add(iid)
                items.add(SpecRequestItem(iid))
            }
        } catch (e: Exception) {
        }
    }

    fun handleResponse(responseBody: String?) {
        // A null or empty body is ignored, and the items keep their current codes.
        if (responseBody == null || responseBody.isEmpty()) return

        // Event subscribe methods are answered with the same parser as property subscribes.
        when (method) {
            "get_properties_v3", "set_properties_v3" -> {
                // get set property
                parseSetResponse(responseBody)
            }
            "unsubscribe_properties_v3", "subscribe_properties_v3", "unsubscribe_events_v3", "subscribe_events_v3" -> {
                // sub unsub property
                parseSubscribeResponse(responseBody)
            }
            "action_v3" -> {
                // action
                parseActionResponse(responseBody)
            }
        }
    }

    companion object

}
