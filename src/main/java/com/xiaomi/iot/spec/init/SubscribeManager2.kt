/*
 * Keeps the phone's property and event subscriptions for the account's device in two in-memory
 * maps keyed by iid, and mirrors their iid sets into a persisted record. On init, notifyResult
 * loads the rules from the cloud, then syncSubscriptions compares the maps with the persisted
 * record once the phone side is ready. It sends subscribe requests for iids that are new and
 * unsubscribe requests for iids that were dropped, then saves the current sets. Every request goes
 * through sendSubscribeRequest, which wraps a JSON payload in a SpecRequest and hands it to
 * RequestManager.
 */
package com.xiaomi.iot.spec.init

import com.xiaomi.iot.spec.account.MiIotAccountManager
import com.xiaomi.iot.spec.dispatch.SubscribeHandler
import com.xiaomi.iot.spec.dispatch.RequestManager
import com.xiaomi.iot.spec.utils.FilterUtils
import com.xiaomi.iot.spec_common.MmkvManager
import com.xiaomi.iot.spec_common.init.InitCallback
import com.xiaomi.iot.spec_common.init.InitStateListener
import dispatch.request.SpecRequest
import dispatch.request.SubscriptionRule
import dispatch.report.MiotCloudApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.device4.AppLogger
import org.json.JSONArray
import org.json.JSONObject

class SubscribeManager2 private constructor(): InitStateListener {
    /**
     * Property rules keyed by iid, which may include the enable-list path entry added by
     * loadSubscriptions.
     */
    private val propertySubscriptions = mutableMapOf<String, SubscriptionRule>()
    /**
     * Event rules keyed by iid; any rule whose type is not "prop" lands here.
     */
    private val eventSubscriptions = mutableMapOf<String, SubscriptionRule>()

    companion object{
        // Created eagerly when the companion initialises, so every caller shares these maps.
        private val instance = SubscribeManager2()

        fun getInstance(): SubscribeManager2 = instance
    }


    private fun subscribeEvents(eventIids: Set<String>) {
        if (eventIids.isEmpty()) return
        // Sends one request per iid, so each request carries only that iid's filter.
        eventIids.forEach { eventIid ->
            val filtersJson = JSONObject()
            // The filters object gets the iid key only when the rule has a value filter, so an
            // unfiltered event still sends an empty filters object.
            eventSubscriptions[eventIid]?.valueFilter?.toJson()?.let {
                filtersJson.put(eventIid, it)
            }
            val iids = JSONArray()
            iids.put(eventIid)
            sendSubscribeRequest(iids, "subscribe_events_v3", filtersJson)
        }
    }

    private fun subscribeProperties(propIids: Set<String>) {
        if (propIids.isEmpty()) return
        propIids.forEach { propIid ->
            val filtersJson = JSONObject()
            propertySubscriptions[propIid]?.filters?.toJsonArray()?.let {
                filtersJson.put(propIid, it)
            }
            val iids = JSONArray()
            iids.put(propIid)
            sendSubscribeRequest(iids, "subscribe_properties_v3", filtersJson)
        }
    }

    // Compares the registered subscriptions with the saved record, sends the differences and saves the new record
    private fun syncSubscriptions() {
        //subscribe properties
        val registeredProperties =
            propertySubscriptions.filterKeys { it != DdfSpecManager.getInstance().getEnableListPath() }
        val o2ProperySubrecords =
            MmkvManager.getStringSetByName("phone_subscribe_record", "phone_property_subscribes", emptySet<String>())

        // For example, registered {a, b} against record {b, c} subscribes a, unsubscribes c and
        // then saves {a, b}.
        val toBeSubProperies = registeredProperties.filterKeys { it !in o2ProperySubrecords }
        val toBeSubPropertyIids = toBeSubProperies.keys
        if(toBeSubPropertyIids.isNotEmpty()) {
            AppLogger.log(msg = "subscribe property iid: ${toBeSubPropertyIids}")
        }
        subscribeProperties(toBeSubPropertyIids)

        val toBeUnsubPropertyIids =
            o2ProperySubrecords.filter { it !in registeredProperties.keys }
        if(toBeUnsubPropertyIids.isNotEmpty()) {
            AppLogger.log(msg = "unsubscribe property iid: ${toBeUnsubPropertyIids}")
        }
        unsubscribeProperties(toBeUnsubPropertyIids)

        //subscribe events
        val registeredEvents = eventSubscriptions
        val o2EventSubrecords =
            MmkvManager.getStringSetByName("phone_subscribe_record", "phone_event_subscribes", emptySet<String>())

        val toBeSubEvents = registeredEvents.filterKeys { it !in o2EventSubrecords }
        val toBeSubEventIids = toBeSubEvents.keys
        if(toBeSubEventIids.isNotEmpty()) {
            AppLogger.log(msg = "subscribe event iid: ${toBeSubEventIids}")
        }
        subscribeEvents(toBeSubEventIids)

        val toBeUnsubEventIids = o2EventSubrecords.filter { it !in registeredEvents.keys }
        if(toBeUnsubEventIids.isNotEmpty()) {
            AppLogger.log(msg = "unsubscribe event iid: ${toBeUnsubEventIids}")
        }
        unsubscribeEvents(toBeUnsubEventIids)

        // Writing the record after the diff means the next sync only sends what changed since now.
        MmkvManager.putStringSetByName(
            "phone_subscribe_record",
            "phone_property_subscribes",
            registeredProperties.keys
        )
        MmkvManager.putStringSetByName(
            "phone_subscribe_record",
            "phone_event_subscribes",
            registeredEvents.keys
        )
    }

    /**
     * Filters are read from the JSON entry named by the iid itself and parsed with parseFilters,
     * not the list parser used on cloud data.
     */
    fun addEventSubscription(iid: String, json: JSONObject){
        val filterElements = json.optJSONArray(iid)
        val filterConfig = FilterUtils.parseFilters(filterElements)
        eventSubscriptions[iid] =
            SubscriptionRule(iid, "event", valueFilter = filterConfig)

        val ep =
            MmkvManager.getStringSetByName("phone_subscribe_record", "phone_event_subscribes", mutableSetOf<String>())
        // Because the iid is added to the record, a later sync treats it as already subscribed and
        // sends no subscribe request for it.
        ep.add(iid)
        MmkvManager.putStringSetByName("phone_subscribe_record", "phone_event_subscribes", ep)
    }

    fun addPropertySubscription(iid: String, json: JSONObject){
        val filterElements = json.optJSONArray(iid)
        val propertyFilters = FilterUtils.parseValueFilters(filterElements)
        propertySubscriptions[iid] =
            SubscriptionRule(iid, "prop", filters = propertyFilters)

        val pp =
            MmkvManager.getStringSetByName("phone_subscribe_record", "phone_property_subscribes", mutableSetOf<String>())
        pp.add(iid)
        MmkvManager.putStringSetByName("phone_subscribe_record", "phone_property_subscribes", pp)
    }

    /**
     * Checks only the in-memory maps, not the persisted record.
     */
    fun hasSubscription(iid: String): Boolean{
        return propertySubscriptions.containsKey(iid) || eventSubscriptions.containsKey(iid)
    }

    fun sendSubscribeRequest(iids: JSONArray, method: String, filterJson: JSONObject? = null) {
        val json = JSONObject()
        // The same encoded id is the payload's did and the SpecRequest's device field.
        json.put("did", MiIotAccountManager.getEncodedFid())
        json.put("iid", iids)

        // Unsubscribe calls pass null, so their payload has no filters key.
        if(filterJson !=null){
            json.put("filters", filterJson)
        }

        val specRequest = SpecRequest(
            SubscribeHandler.nextPositiveId(),
            MiIotAccountManager.getEncodedFid(),
            null,
            method,
            json.toString()
        )
        RequestManager.dispatchRequest(specRequest)
    }

    /**
     * Runs on the IO coroutine from notifyResult and returns quietly if the cloud gives no
     * response or no subDetails array.
     */
    fun loadSubscriptions() {
        val response = MiotCloudApi.loadSubDetails(null)
        if (response == null)return
        val subDetails = response.optJSONArray("subDetails") ?: return
        AppLogger.d(msg = "fetchPhoneSubscribeInfo: $subDetails")
        //filter subscriptions to retrieve event and prop subscriptions
        try {
            val enablelistPath = DdfSpecManager.getInstance().getEnableListPath()
            // The enable-list path is registered as an unfiltered property rule before the cloud
            // entries are read.
            if (enablelistPath != null) {
                propertySubscriptions[enablelistPath] =
                    SubscriptionRule(enablelistPath, "prop")
            }
            for (i in 0 until subDetails.length()) {
                val subDetail = subDetails.getJSONObject(i)
                // getString throws when an entry lacks iid or ruleType. The empty catch then stops
                // the loop, keeps the rules read so far and skips the sync.
                val iid = subDetail.getString("iid")
                val ruleType = subDetail.getString("ruleType")
                val filters = subDetail.optJSONArray("filters")

                if (ruleType == "prop") {
                    val propertyFilers = FilterUtils.parseValueFilterList(filters)
                    propertySubscriptions[iid] =
                        SubscriptionRule(iid, ruleType, propertyFilers)
                } else {
                    val eventFilters = FilterUtils.parseFilterList(filters)
                    eventSubscriptions[iid] =
                        SubscriptionRule(iid, ruleType, valueFilter = eventFilters)
                }
            }
            // The diff is deferred until SpecPhoneManager reports ready, so requests are not
            // dispatched before then.
            SpecPhoneManager.whenReady(object : SpecPhoneManager.ReadyCallback {
                override fun onReady() {
                    syncSubscriptions()
                }
            })

        } catch (e: Exception) {
        }
    }

    fun getPropertySubscription(iid: String): SubscriptionRule? {
        return propertySubscriptions[iid]
    }

    /**
     * Removes the rule only from memory and leaves the record as it is, so the next sync sends an
     * unsubscribe for this iid.
     */
    fun removeEventSubscription(iid: String) {
        eventSubscriptions.remove(iid)
    }

    fun removePropertySubscription(iid: String) {
        propertySubscriptions.remove(iid)
    }

    /**
     * Unsubscribes every in-memory iid, including the enable-list path, then clears both maps and
     * the whole record store.
     */
    fun clearAll2() {
        // The keys are copied to lists before the maps are cleared below.
        val propertyIids = propertySubscriptions.keys.toList()
        unsubscribeProperties(propertyIids)

        val eventIids = eventSubscriptions.keys.toList()
        unsubscribeEvents(eventIids)
        propertySubscriptions.clear()
        eventSubscriptions.clear()
        MmkvManager.getMmkv("phone_subscribe_record").clearAll()
    }

    override fun notifyResult(needUpdate: Boolean, runnable: InitCallback) {
        // runnable.accept(0) runs after loadSubscriptions returns, even when loading bailed out
        // early. The sync itself may run later via whenReady.
        CoroutineScope(Dispatchers.IO).launch {
            loadSubscriptions()
            runnable.accept(0)
        }
    }

    fun reset() {
        clearAll2()
    }

    /**
     * Sends all given iids in one request and does nothing for an empty list.
     */
    fun unsubscribeEvents(iids: List<String>) {
        if(iids.isEmpty()) return
        val iidArray = JSONArray()
        iids.forEach{
            iidArray.put(it)
        }
        sendSubscribeRequest(iidArray, "unsubscribe_events_v3", null)
    }

    /**
     * Sends all given property iids in one request and does nothing for an empty list; the record
     * is not changed here.
     */
    fun unsubscribeProperties(iids: List<String>) {
        if(iids.isEmpty()) return
        val iidArray = JSONArray()
        iids.forEach{
            iidArray.put(it)
        }
        sendSubscribeRequest(iidArray, "unsubscribe_properties_v3", null)
    }
}
