/*
 * Looks up the subscription rule for a message's property in the phone or the wearable manager and
 * returns what its filters decide for the value.
 */
package com.xiaomi.iot.spec.filter

import filterrule.FilterResult
import com.xiaomi.iot.spec.init.SubscribeManager2
import com.xiaomi.iot.spec.init.WearSubscribeManager
import app.device4.AppLogger
import org.json.JSONObject

class PropertyChangedFilter(
    private val data: JSONObject,
    private val isPhone: Boolean
) {
    fun evaluate(): FilterResult {
        var originResult = FilterResult(false, false)
        try {
            val dataArray = data.getJSONArray("datas")
            if (dataArray.length() > 0) {
                // Only the first entry of datas is evaluated; an empty array keeps the default
                // result.
                val curData = dataArray.getJSONObject(0)
                val iid = curData.getString("iid")
                val rule = if (isPhone) {
                    SubscribeManager2.getInstance().getPropertySubscription(iid)
                } else {
                    WearSubscribeManager.getInstance().getRule(iid)
                }

                // No rule or no filters keeps the default result.
                val filterConfig = rule?.filters ?: return originResult

                filterConfig.onlineFilters.forEach {
                    AppLogger.log(msg = "iid: $iid, filter: $it")
                }
                filterConfig.offlineFilters.forEach {
                    AppLogger.log(msg = "iid: $iid, filter: $it")
                }

                // The raw value, of any JSON type, goes to the rule's filters; an exception, such
                // as a missing iid or value, also leaves the default.
                val curValue = curData.get("value")
                originResult = filterConfig.filter(curValue)
            }
        } catch (e: Exception) {
        }
        return originResult
    }
}
