/*
 * Connects the wear-device module with cloud reporting. init passes a callback listener to the
 * communication manager. The listener tracks which wear device is online, adds account fields to
 * incoming reports and sends them to MiotCloudApi. dispatchWearMessage updates
 * WearSubscribeManager and forwards each method to the device. For subscribe_properties it first
 * sends a get_properties under a fresh positive id stored with addDid, and onResult recognises
 * that id and reports the returned values as an initial properties_changed with firstAfterSub set.
 */
package com.xiaomi.iot.spec.dispatch

import android.content.Context
import com.xiaomi.iot.spec.account.MiIotAccountManager
import com.xiaomi.iot.spec.init.FilterRuleFetcher
import com.xiaomi.iot.spec.init.WearSubscribeManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.device4.AppLogger
import org.json.JSONArray
import org.json.JSONObject
import dispatch.report.MiotCloudApi
import com.xiaomi.iotsubsystem.miwearspecmodule.WearSpecModule
import com.xiaomi.iotsubsystem.miwearspecmodule.packaged.CommunicationWithWearDeviceManager

object WearHandler {
    
    /**
     * Only the listener writes this field. It holds the device id while the device is online and
     * is null after an offline event.
     */
    var wearId: String? = null
        private set

    fun getCurrentWearId(): String? = wearId
    
    private val manager = CommunicationWithWearDeviceManager.getInstance()
    
    /**
     * Callbacks arrive only after init has handed this listener to the manager.
     */
    private val listener = object : WearSpecModule.Callback {
        override fun onSubscribeItem(params: String?) {
            AppLogger.debug(message = "onSubscribeReport: $params")
            if (params.isNullOrEmpty()) {
                return
            }
            // Parsing and enrichment run off the callback thread. A failure is only logged and the
            // report is dropped.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val jsonObject = JSONObject(params)
                    val userManager = MiIotAccountManager
                    // "did" is replaced by the encoded fid, and uid and subuid both come from the
                    // login user id. A missing account or a non-numeric id gives null, which
                    // removes that key under org.json's put.
                    jsonObject.put("did", userManager.getEncodedFid())
                    jsonObject.put("uid", userManager.getLoginAccount()?.userId?.toLongOrNull())
                    jsonObject.put("subuid", userManager.getLoginAccount()?.userId?.toLongOrNull())
                    MiotCloudApi.filterJsonType2(jsonObject)
                } catch (e: Exception) {
                    AppLogger.debug(message = "onSubscribeReport failed: ${e.message}")
                }
            }
        }

        override fun onDeviceStateChanged(status: Boolean, deviceId: String?) {
            AppLogger.debug(message = "onWearStatueChange, wearId: $deviceId, online: $status")
            if (status) {
                // The id is stored before the background work starts, so getCurrentWearId already
                // returns it.
                wearId = deviceId
                // Inside the coroutine, the connect report and the config fetch always run.
                // Fetching subscriptions, binding and syncing happen only for a non-null device
                // id.
                CoroutineScope(Dispatchers.IO).launch {
                    MiotCloudApi.setMiwearConnect(deviceId)
                    FilterRuleFetcher.getInstance().fetchServerConfigs()
                    if (deviceId != null) {
                        WearSubscribeManager.getInstance()
                            .fetchSubscriptions(deviceId)
                        manager.bindDevice(deviceId)
                        manager.syncDevice(deviceId)
                    }
                }
            } else {
                wearId = null
            }
        }

        override fun onResult(params: String?) {
            if (params.isNullOrEmpty()) {
                return
            }
            val jsonObject = JSONObject(params)
            // A missing "requestid" reads as 0.
            val requestid = jsonObject.optLong("requestid")
            // Reply to the get_properties sent right after a subscription.
            if (WearSubscribeManager.getInstance().containsDid(requestid)) {
                try {
                    // Each result entry becomes one attribute. For example,
                    // {"siid":2,"piid":1,"value":true} becomes
                    // {"iid":"2.1","value":true,"source":"miwear"}.
                    val dataObj = JSONObject()
                    var did = ""
                    val userManager = MiIotAccountManager
                    dataObj.put("did", userManager.getEncodedFid())
                    dataObj.put("uid", userManager.getLoginAccount()?.userId?.toLongOrNull())
                    val result = jsonObject.optString("result")
                    val propertyArray = JSONArray(result)
                    val attributeArray = JSONArray()
                    for (i in 0 until propertyArray.length()) {
                        val propertyObject = propertyArray.getJSONObject(i)
                        val attributeObject = JSONObject()
                        attributeObject.put(
                            "iid",
                            propertyObject.getInt("siid").toString() + "." + propertyObject.getInt("piid")
                        )
                        // This is overwritten on every entry, so subdid ends up as the last
                        // entry's did, or "" when the array is empty.
                        did = propertyObject.optString("did")
                        attributeObject.put("value", propertyObject.get("value"))
                        attributeObject.put("source", "miwear")
                        attributeArray.put(attributeObject)
                    }
                    dataObj.put("method", "properties_changed")
                    dataObj.put("datas", attributeArray)
                    dataObj.put("subdid", did)
                    dataObj.put("subuid", userManager.getLoginAccount()?.userId?.toLongOrNull())
                    dataObj.put("firstAfterSub", true)
                    MiotCloudApi.filterJsonType2(dataObj)
                    // The id is cleared only after a successful report. If parsing throws, the id
                    // stays registered. Unlike the other branches, this branch runs on the
                    // callback thread.
                    WearSubscribeManager.getInstance().removeDid(requestid)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Replies that are not initial reads go to filterJsonType1 instead of
                // filterJsonType2, and any failure is silently dropped.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val userManager = MiIotAccountManager
                        jsonObject.put("did", userManager.getEncodedFid())
                        jsonObject.put("uid", userManager.getLoginAccount()?.userId?.toLongOrNull())
                        jsonObject.put("subuid", userManager.getLoginAccount()?.userId?.toLongOrNull())
                        MiotCloudApi.filterJsonType1(jsonObject)
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }
    
    fun dispatchWearMessage(
        sid: String,
        requestId: Long,
        method: String,
        params: String,
    ) {
        when (method) {
            "subscribe_properties" -> {
                // Builds the get_properties query from the subscription params. For example,
                // {"iid":[{"siid":2,"piid":1}]} becomes [{"did":<fid>,"piid":1,"siid":2}], with
                // did defaulting to the encoded fid. Malformed params give null.
                var param = try {
                    val propertyList = JSONArray()
                    val jsonObject = JSONObject(params)
                    val did0 =
                        jsonObject.optString("did", MiIotAccountManager.getEncodedFid())
                    val jsonArray = jsonObject.getJSONArray("iid")
                    for (i in 0 until jsonArray.length()) {
                        val iidObj = jsonArray.optJSONObject(i)
                        val obj = JSONObject()
                        obj.put("did", did0)
                        obj.put("piid", iidObj.optInt("piid"))
                        obj.put("siid", iidObj.optInt("siid"))
                        propertyList.put(obj)
                    }
                    propertyList.toString()
                } catch (e: Exception) {
                    null
                }
                var nextReqId: Long
                // Retries until the id is neither a subscribed request id nor a pending
                // initial-read id.
                do {
                    nextReqId = SubscribeHandler.nextPositiveId()
                } while (
                    WearSubscribeManager.getInstance().isSubscribed(nextReqId)
                    || WearSubscribeManager.getInstance().containsDid(nextReqId)
                )
                // The id is registered before sending so that onResult can match the reply.
                WearSubscribeManager.getInstance().addDid(nextReqId)
                manager.sendRequest("get_properties", param, nextReqId, sid)
                // The subscription is stored under the caller's requestId, not the id of the
                // internal read.
                WearSubscribeManager.getInstance().addSubscriptions(sid, method, params, requestId)
            }
            "subscribe_events" -> WearSubscribeManager.getInstance()
                .addSubscriptions(sid, method, params)
            "unsubscribe_properties", "unsubscribe_events" -> {
                method.let {
                    // Each removed item is keyed as "siid.piid" or "siid.eiid", for example siid 3
                    // and eiid 2 give "3.2". Any parse error skips the removal, but the message is
                    // still forwarded below.
                    val key = if (method == "unsubscribe_properties") {
                        "piid"
                    } else {
                        "eiid"
                    }
                    try {
                        val iidList = mutableListOf<String>()
                        val jsonObject = JSONObject(params)
                        val jsonArray = jsonObject.getJSONArray("iid")
                        for (i in 0 until jsonArray.length()) {
                            val iidObject = jsonArray.getJSONObject(i)
                            val siid = iidObject.getString("siid")
                            val piidOrEiid = iidObject.getString(key)
                            iidList.add("$siid.$piidOrEiid")
                        }
                        WearSubscribeManager.getInstance().removeSubscriptions(sid, method, iidList)
                    } catch (ignored: Exception) { }
                }
            }
        }
        // Every method, including the subscribe ones, is forwarded with the caller's requestId.
        // For subscribe_properties this happens after the internal get_properties.
        manager.sendRequest(method, params, requestId, sid)
    }
    
    fun init(context: Context) {
        AppLogger.debug(message = "WearHandler init")
        // Hands the listener to the manager. wearId updates and report forwarding happen only
        // after this call.
        manager.init(context, listener)
    }
}
