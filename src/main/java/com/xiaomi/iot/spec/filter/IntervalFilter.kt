/*
 * Filters subscription messages before InterceptorFilter; RPC results pass straight through. It
 * first strips entries whose iid is not subscribed, unsubscribing them and dropping the message if
 * none remain. It then drops the message when any remaining entry repeats a recent report. Each
 * iid's last report time and value live in the named property_report_config store, which every
 * instance opens.
 */
package com.xiaomi.iot.spec.filter

import com.xiaomi.iot.spec.dispatch.WearHandler
import com.xiaomi.iot.spec.init.DdfSpecManager
import com.xiaomi.iot.spec.init.FilterRuleFetcher
import com.xiaomi.iot.spec.init.SubscribeManager2
import com.xiaomi.iot.spec.init.WearSubscribeManager
import app.device4.AppLogger
import com.xiaomi.iot.spec_common.MmkvManager
import com.xiaomi.smarthome.core.entity.net.NetResult
import org.json.JSONObject

/**
 * 按订阅状态和上报间隔过滤属性上报，符合条件的请求被拦截
 */
class IntervalFilter : ResponseFilter {
    // 保存属性的上次上报时间和值
    private val reportConfig = MmkvManager.getMmkv("property_report_config")

    // 保存在本地的配置格式：{ "last_report_time":1111,"last_report_value":11 }
    private fun isDuplicateReport(data: JSONObject, method: String): Boolean {
        val iid = data.getString("iid")
        // properties_changed_v3 reads the phone rule and any other method the server rule; with no
        // rule the entry is never a duplicate.
        val filterConfig = if (method == "properties_changed_v3") {
            FilterRuleFetcher.getInstance().getPhoneConfig(iid)
        } else {
            FilterRuleFetcher.getInstance().getServerConfig(iid)
        }
        val reportInterval = filterConfig ?: return false
        val json = MmkvManager.getString(reportConfig, iid, "")
        AppLogger.log(msg = "savedJson: $json")
        // A missing entry gives the empty default, which fails to parse, so lastReportTime is 0
        // and the first report always passes.
        val savedJson = try {
            JSONObject(json)
        } catch (e: Exception) {
            JSONObject()
        }
        val lastReportTime = savedJson.optLong("last_report_time", 0L)
        // Scaled to milliseconds for comparison with currentTimeMillis; 10 gives 10000.
        val interval = reportInterval.minReportInterval * 1000
        val curValue = data.optDouble("value")
        // 距离上次上报的时间
        if (System.currentTimeMillis() - lastReportTime > interval) {
            // Past the window the entry always passes and restarts the window from now.
            saveReport(iid, curValue)
            return false
        } else {
            // Inside the window a value that is missing or not numeric reads as NaN and is always
            // treated as a duplicate.
            if (curValue.isNaN()) {
                return true
            } else {
                val lastValue = savedJson.optDouble("last_report_value")
                // Example: reportableChange 0.5, last value 20.0: 20.3 differs by 0.3 and is
                // dropped without saving, so the window keeps its start; 21.0 passes and is saved.
                val isDuplicate =
                    !lastValue.isNaN() && Math.abs(lastValue - curValue) < reportInterval.reportableChange
                if (!isDuplicate) {
                    saveReport(iid, curValue)
                }
                return isDuplicate
            }
        }
    }

    private fun saveReport(iid: String, value: Double) {
        val saveValue = JSONObject()
        saveValue.put("last_report_time", System.currentTimeMillis())
        // Leaving out NaN makes the next in-window check read NaN and let the value through.
        if (!value.isNaN()) {
            saveValue.put("last_report_value", value)
        }
        MmkvManager.putString(reportConfig, iid, saveValue.toString())
    }

    private fun checkDatas(data: JSONObject): Boolean {
        // 首次订阅后的第一次，不做直接拦截过滤
        if (data.optBoolean("firstAfterSub", true)) {
            AppLogger.log(msg = "intercept firstAfterSub")
            return false
        }
        // Reached only when firstAfterSub is explicitly false, since an absent flag defaults to
        // true.
        val method = data.optString("method")
        val dataArray = data.optJSONArray("datas") ?: return false
        try {
            // One duplicate entry drops the whole message; an exception, such as an entry without
            // iid, ends the loop and lets it pass.
            for (index in 0 until dataArray.length()) {
                val curData = dataArray.getJSONObject(index)
                if (isDuplicateReport(curData, method)) {
                    return true
                }
            }
        } catch (e: Exception) {
        }
        return false
    }

    private fun filterUnsubscribed(data: JSONObject): Boolean {
        try {
            val isWear = data.optString("subdid").isNotEmpty()
            val dataArray = data.optJSONArray("datas") ?: return true
            val method = data.optString("method")
            val toRemoveIndex = mutableListOf<Int>()
            // Walking backwards keeps the collected indexes descending, so removing 3 before 1
            // shifts no index still pending.
            for (index in dataArray.length() - 1 downTo 0) {
                val property = dataArray.getJSONObject(index)
                val iid = property.getString("iid")
                if (isWear) {
                    val wearSubscribeManager = WearSubscribeManager.getInstance()
                    if (!wearSubscribeManager.isSubscribedIid(iid)) {
                        val wearId = WearHandler.getCurrentWearId()
                        if (wearId != null) {
                            // 退化处理，如果没有订阅成功，尝试重新拉取一次
                            wearSubscribeManager.fetchSubscriptions(wearId)
                        }
                        // 尝试后仍未订阅成功，则认为未订阅，后续直接退订
                        if (!wearSubscribeManager.isSubscribedIid(iid)) {
                            AppLogger.log(msg = "iid: $iid not in wear subscribe list")
                            // Unsubscribes this iid only and marks its entry for removal from the
                            // message.
                            removeWearSubscription(iid, method)
                            toRemoveIndex.add(index)
                        } else {
                            continue
                        }
                    }
                } else {
                    // The DDF enable-list iid is kept without any subscription check.
                    if (iid == DdfSpecManager.getInstance().getEnableListPath()) {
                        continue
                    }
                    // 未找到订阅数据，尝试重新拉取一次数据
                    val phoneSubManager = SubscribeManager2.getInstance()
                    if (!phoneSubManager.hasSubscription(iid)) {
                        phoneSubManager.loadSubscriptions()
                    } else {
                        continue
                    }

                    if (!phoneSubManager.hasSubscription(iid)) {
                        AppLogger.log(msg = "iid: $iid not in phone subscribe list")
                        removePhoneSubscription(iid, method)
                        toRemoveIndex.add(index)
                    }
                }
            }
            for (index in toRemoveIndex) {
                dataArray.remove(index)
            }
            // A message left with no entries is dropped; an exception instead lets it through with
            // datas as it stood.
            if (dataArray.length() == 0) {
                return true
            }

        } catch (e: Exception) {
        }
        return false
    }

    private fun removePhoneSubscription(iid: String, method: String) {
        // A method containing properties, such as properties_changed_v3, unsubscribes a property;
        // any other method unsubscribes an event.
        if (method.contains("properties")) {
            SubscribeManager2.getInstance().unsubscribeProperties(listOf(iid))
        } else {
            SubscribeManager2.getInstance().unsubscribeEvents(listOf(iid))
        }
    }

    private fun removeWearSubscription(iid: String, method: String) {
        if (method.contains("properties")) {
            WearSubscribeManager.getInstance().unsubscribeProperties(listOf(iid))
        } else {
            WearSubscribeManager.getInstance().unsubscribeEvents(listOf(iid))
        }
    }

    override fun filter(data: JSONObject, @RequestType requestType: Int): NetResult? {
        // 仅属性上报需要间隔过滤
        if (requestType == RequestType.TYPE_UPLOAD_RPC_RESULT) {
            return nextFilter().filter(data, requestType)
        }
        // filterUnsubscribed trims datas in place first, so checkDatas sees only subscribed
        // entries; when the first check drops the message, no report times are saved.
        if (!filterUnsubscribed(data) && !checkDatas(data)) {
            return nextFilter().filter(data, requestType)
        } else {
            AppLogger.log(msg = "intercept by IntervalInterceptor")
            return null
        }
    }

    fun nextFilter(): ResponseFilter {
        return InterceptorFilter()
    }
}
