/*
 * Keeps the property and event subscription rules for the current wearable in memory. Rules are
 * keyed by "siid.subId" strings, and their keys are mirrored into the "wear_subscribe_record" MMKV
 * store. Rules arrive either from the wearable's own subscribe messages through addSubscriptions
 * or from the cloud through fetchSubscriptions. Only the cloud path then calls
 * persistSubscriptions, which sends subscribe messages through WearHandler and saves the key sets.
 * Unsubscribe calls send one batched message and trim the stored sets, and clearSubscriptions
 * drops everything and sends a "restore" message. None of this shared state is synchronized.
 */
package com.xiaomi.iot.spec.init

import dispatch.report.MiotCloudApi
import com.xiaomi.iot.spec.account.MiIotAccountManager
import com.xiaomi.iot.spec.dispatch.SubscribeHandler
import com.xiaomi.iot.spec.dispatch.WearHandler
import com.xiaomi.iot.spec.utils.FilterUtils
import com.xiaomi.iot.spec_common.MmkvManager
import app.device4.AppLogger
import dispatch.request.SubscriptionRule
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.abs

/**
 * Single shared instance; because the maps are LinkedHashMaps, insertion order sets the order in
 * which subscribe messages go out.
 */
class WearSubscribeManager private constructor() {

    /**
     * Keys look like "3.2" (siid.piid); putting an existing key replaces its rule but keeps its
     * original position.
     */
    private val propertySubscriptions = LinkedHashMap<String, SubscriptionRule>()
    /**
     * Keys look like "siid.eiid"; rules here carry a valueFilter instead of filters.
     */
    private val eventSubscriptions = LinkedHashMap<String, SubscriptionRule>()
    /**
     * Independent of both maps; only addDid, removeDid and containsDid read or change it.
     */
    private val trackedDids = LinkedHashSet<Long>()

    companion object {
        private val INSTANCE = WearSubscribeManager()

        @JvmStatic
        fun getInstance(): WearSubscribeManager {
            return INSTANCE
        }
    }

    /**
     * Linear scan that matches the did against each rule's lastReportTime; in this class no event
     * rule ever has that field set.
     */
    private fun containsEventDid(did: Long): Boolean {
        for (rule in eventSubscriptions.values) {
            val lastReportTime = rule.lastReportTime
            if (lastReportTime != null && lastReportTime == did) {
                return true
            }
        }
        return false
    }

    /**
     * Linear scan; matches only property rules created by addSubscriptions with a non-null did.
     */
    private fun containsPropertyDid(did: Long): Boolean {
        for (rule in propertySubscriptions.values) {
            val lastReportTime = rule.lastReportTime
            if (lastReportTime != null && lastReportTime == did) {
                return true
            }
        }
        return false
    }

    /**
     * For iid "3.2" and iidKey "piid" this sends params {"did": <encoded fid>, "iid": [{"siid": 3,
     * "piid": 2}]}; an iid without a dot or with non-numeric parts throws, and the exception is
     * swallowed, so that iid is silently skipped.
     */
    private fun sendSubscribe(
        iid: String,
        method: String,
        iidKey: String,
    ) {
        try {
            val iidArray = JSONArray()
            val split = iid.split(".")
            val siid = split[0].toInt()
            val subId = split[1].toInt()
            val iidObject = JSONObject()
            iidObject.put("siid", siid)
            iidObject.put(iidKey, subId)
            iidArray.put(iidObject)
            val params = JSONObject()
            params.put("did", MiIotAccountManager.getEncodedFid())
            params.put("iid", iidArray)
            AppLogger.log(msg = "WearSubscribeManager.doSubscribe method: $method")
            val handler = WearHandler
            // The request id is the absolute value of the next id, and an empty wear id is used
            // when none is current.
            handler.dispatchWearMessage(
                handler.getCurrentWearId().orEmpty(),
                abs(SubscribeHandler.nextPositiveId()),
                method,
                params.toString(),
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Packs every iid into a single array and message, so one malformed iid throws and drops the
     * whole request.
     */
    private fun sendIidRequest(
        iids: Set<String>,
        operation: String,
        iidKey: String,
    ) {
        try {
            val iidArray = JSONArray()
            iids.forEach { iid ->
                val split = iid.split(".")
                val siid = split[0].toInt()
                val piid = split[1].toInt()
                val iidObject = JSONObject()
                iidObject.put("siid", siid)
                iidObject.put(iidKey, piid)
                iidArray.put(iidObject)
            }
            val loadDataEvent = JSONObject()
            loadDataEvent.put("did", MiIotAccountManager.getEncodedFid())
            loadDataEvent.put("iid", iidArray)
            val request = WearHandler
            request.dispatchWearMessage(
                request.getCurrentWearId().orEmpty(),
                abs(SubscribeHandler.nextPositiveId()),
                operation,
                loadDataEvent.toString(),
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Unlike the unsubscribe path, this sends one message per iid.
     */
    private fun subscribeEvents(iids: Set<String>) {
        if (iids.isEmpty()) {
            return
        }
        iids.forEach { sendSubscribe(it, "subscribe_events", "eiid") }
    }

    private fun subscribeProperties(iids: Set<String>) {
        if (iids.isEmpty()) {
            return
        }
        iids.forEach { sendSubscribe(it, "subscribe_properties", "piid") }
    }

    /**
     * propertyIDs and eventIDs are live key views of the maps; messages are sent first, then the
     * same key sets are written to storage.
     */
    private fun persistSubscriptions() {
        val propertyIDs = propertySubscriptions.keys
        AppLogger.log(msg = "subscribe wear property iid: $propertyIDs")
        subscribeProperties(propertyIDs)
        val eventIDs = eventSubscriptions.keys
        AppLogger.log(msg = "subscribe wear event iid: $eventIDs")
        subscribeEvents(eventIDs)
        MmkvManager.putStringSetByName(
            "wear_subscribe_record",
            "wear_property_subscribes",
            propertyIDs,
        )
        MmkvManager.putStringSetByName(
            "wear_subscribe_record",
            "wear_event_subscribes",
            eventIDs,
        )
    }

    fun addDid(did: Long) {
        trackedDids.add(did)
    }

    /**
     * Expects data like {"iid": [{"siid": 1, "piid": 2, "filters": [...]}]}, and any method other
     * than "subscribe_properties" is treated as events. It neither sends nor persists anything,
     * and a failing item stops the loop, keeping the items already added.
     */
    @JvmOverloads
    fun addSubscriptions(
        wearId: String,
        method: String,
        data: String,
        did: Long? = null,
    ) {
        try {
            val iidArray = JSONObject(data).optJSONArray("iid") ?: return
            for (i in 0 until iidArray.length()) {
                val item = iidArray.getJSONObject(i)
                val siid = item.getInt("siid")
                val filters = item.optJSONArray("filters")
                if (method == "subscribe_properties") {
                    val iid = "$siid.${item.getInt("piid")}"
                    propertySubscriptions[iid] =
                        SubscriptionRule(
                            iid = iid,
                            ruleType = "prop",
                            filters = FilterUtils.parseValueFilterList(filters),
                            label = wearId,
                        ).apply {
                            // Only property rules record the did, which containsPropertyDid later
                            // matches.
                            lastReportTime = did
                        }
                } else {
                    val eventIid = "$siid.${item.getInt("eiid")}"
                    eventSubscriptions[eventIid] =
                        SubscriptionRule(
                            iid = eventIid,
                            ruleType = "event",
                            valueFilter = FilterUtils.parseFilterList(filters),
                            label = wearId,
                        )
                }
            }
        } catch (e: Exception) {
        }
    }

    fun containsDid(did: Long): Boolean {
        return trackedDids.contains(did)
    }

    fun isSubscribed(did: Long): Boolean {
        return containsPropertyDid(did) || containsEventDid(did)
    }

    /**
     * An iid counts as subscribed if it appears either in storage from an earlier save or only in
     * memory from addSubscriptions.
     */
    fun isSubscribedIid(iid: String): Boolean {
        val subscribedProps =
            MmkvManager.getStringSetByName(
                "wear_subscribe_record",
                "wear_property_subscribes",
                emptySet(),
            )
        val subscribedEvents =
            MmkvManager.getStringSetByName(
                "wear_subscribe_record",
                "wear_event_subscribes",
                emptySet(),
            )
        return subscribedEvents.contains(iid) || subscribedProps.contains(iid) ||
            propertySubscriptions.contains(iid) || eventSubscriptions.contains(iid)
    }

    /**
     * Returns silently when the cloud gives null or no "subDetails", and any ruleType other than
     * "prop" is filed as an event. After the loop, every key in both maps is re-sent and saved,
     * including keys added earlier through addSubscriptions.
     */
    fun fetchSubscriptions(wearId: String) {
        try {
            AppLogger.log(msg = "fetchWearSubscribeInfo wearId: $wearId")
            val subDetails = MiotCloudApi.loadSubDetails(wearId) ?: return
            val detailArray = subDetails.optJSONArray("subDetails") ?: return
            AppLogger.log(msg = "fetchWearSubscribeInfo: $detailArray")
            for (i in 0 until detailArray.length()) {
                val item = detailArray.getJSONObject(i)
                val iid = item.getString("iid")
                val ruleType = item.getString("ruleType")
                val filters = item.optJSONArray("filters")
                if (ruleType == "prop") {
                    propertySubscriptions[iid] =
                        SubscriptionRule(
                            iid = iid,
                            ruleType = ruleType,
                            filters = FilterUtils.parseValueFilterList(filters),
                            label = wearId,
                        )
                } else {
                    eventSubscriptions[iid] =
                        SubscriptionRule(
                            iid = iid,
                            ruleType = ruleType,
                            valueFilter = FilterUtils.parseFilterList(filters),
                            label = wearId,
                        )
                }
            }
            persistSubscriptions()
        } catch (e: Exception) {
            // Items parsed before the failure stay in memory, but persistSubscriptions is skipped.
            AppLogger.log(msg = "fetchWearSubscribeInfo exception: $e")
        }
    }

    /**
     * Only property rules are looked up, so an event iid returns null.
     */
    fun getRule(iid: String): SubscriptionRule? {
        return propertySubscriptions[iid]
    }

    fun removeDid(did: Long) {
        trackedDids.remove(did)
    }

    /**
     * Only in-memory entries whose label equals wearId are removed; no message is sent and storage
     * is untouched. For example, with "3.2" labelled A and "4.1" labelled B, calling with wearId A
     * and ["3.2", "4.1"] removes only "3.2".
     */
    fun removeSubscriptions(
        wearId: String,
        method: String,
        iids: List<String>,
    ) {
        val rules =
            if (method == "unsubscribe_properties") {
                propertySubscriptions
            } else {
                eventSubscriptions
            }
        val items = rules.filter { (_, rule) ->
            rule.label == wearId
        }
        // Removes the ids that belong to this wear id from the stored map.
        val mutableRules = items.toMutableMap()
        for (iid in iids) {
            // A non-null result means the iid was present and labelled with this wearId.
            if (mutableRules.remove(iid) != null) {
                rules.remove(iid)
            }
        }
    }

    /**
     * Unsubscribe messages go out and the stored sets are trimmed first, then "restore" is sent,
     * and only then are the maps cleared.
     */
    fun clearSubscriptions() {
        unsubscribeProperties(java.util.ArrayList(propertySubscriptions.keys))
        unsubscribeEvents(java.util.ArrayList(eventSubscriptions.keys))
        val handler = WearHandler
        handler.dispatchWearMessage(
            handler.getCurrentWearId().orEmpty(),
            abs(SubscribeHandler.nextPositiveId()),
            "restore",
            "",
        )
        propertySubscriptions.clear()
        eventSubscriptions.clear()
        // Wipes every key in the "wear_subscribe_record" store, not only the two subscription
        // sets.
        MmkvManager.getMmkv("wear_subscribe_record").clearAll()
    }

    fun reset() {
        clearSubscriptions()
    }

    /**
     * Sends one batched unsubscribe even for iids never stored, and the in-memory maps are left
     * unchanged.
     */
    fun unsubscribeEvents(iids: List<String>) {
        if (iids.isEmpty()) {
            return
        }
        sendIidRequest(iids.toSet(), "unsubscribe_events", "eiid")
        val items =
            MmkvManager.getStringSetByName(
                "wear_subscribe_record",
                "wear_event_subscribes",
                LinkedHashSet(),
            )
        // When there is nothing stored, the store is not written to.
        if (items.isEmpty()) {
            return
        }
        for (iid in iids) {
            items.remove(iid)
        }
        MmkvManager.putStringSetByName(
            "wear_subscribe_record",
            "wear_event_subscribes",
            items,
        )
    }

    /**
     * Same flow as unsubscribeEvents, using "piid" and the property set.
     */
    fun unsubscribeProperties(iids: List<String>) {
        if (iids.isEmpty()) {
            return
        }
        sendIidRequest(iids.toSet(), "unsubscribe_properties", "piid")
        val items =
            MmkvManager.getStringSetByName(
                "wear_subscribe_record",
                "wear_property_subscribes",
                LinkedHashSet(),
            )
        if (items.isEmpty()) {
            return
        }
        for (iid in iids) {
            items.remove(iid)
        }
        MmkvManager.putStringSetByName(
            "wear_subscribe_record",
            "wear_property_subscribes",
            items,
        )
    }
}
