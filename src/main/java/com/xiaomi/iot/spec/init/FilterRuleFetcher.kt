/*
 * Collects per-iid reporting rules (minimum interval and reportable change) from the cloud into
 * two maps. One map holds phone rules, fetched with an empty device id; the other holds rules for
 * the current wear device. At init, notifyResult loads phone rules on an IO coroutine and then
 * calls the callback. fetchServerConfigs loads wear rules on the caller's thread. Both requests
 * pass DdfSpecManager's name, which is null until it has parsed a spec. Lookups return null for
 * unknown iids.
 */
package com.xiaomi.iot.spec.init

import com.xiaomi.iot.spec_common.init.InitCallback
import com.xiaomi.iot.spec_common.init.InitStateListener
import com.xiaomi.iot.spec.dispatch.WearHandler
import dispatch.report.MiotCloudApi
import dispatch.request.ReportConfig
import app.device4.AppLogger
import org.json.JSONArray
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FilterRuleFetcher private constructor() : InitStateListener {

    companion object {
        private val INSTANCE = FilterRuleFetcher()

        fun getInstance(): FilterRuleFetcher {
            return INSTANCE
        }
    }

    /**
     * Keyed by iid. A repeated iid replaces the earlier entry.
     */
    private val phoneConfigs = LinkedHashMap<String, ReportConfig>()
    private val serverConfigs = LinkedHashMap<String, ReportConfig>()


    /**
     * Rules added here can later be overwritten by a phone fetch with the same iid.
     */
    fun putConfig(iid: String, config: ReportConfig) {
        phoneConfigs[iid] = config
    }

    private fun fetchPhoneConfigs() {
        fetchConfigs(true)
    }

    fun fetchServerConfigs() {
        fetchConfigs(false)
    }

    private fun fetchConfigs(fromPhone: Boolean) {
        // Phone rules use an empty did. Wear rules need a current wear id, or nothing is fetched.
        val did: String? = if (fromPhone) "" else WearHandler.getCurrentWearId()
        if (!fromPhone && (did == null || did.isEmpty())) return
        val resultObje = MiotCloudApi.loadUpEventDetails(
            did,
            DdfSpecManager.getInstance().getDdfName()
        )
        val result: JSONArray? = resultObje?.optJSONArray("result")

        AppLogger.log("fetch report config, phone?: $fromPhone , type: $result")

        result?.let {
            for (i in 0 until result.length()) {
                val rule: JSONObject = result.optJSONObject(i)
                // A missing "iid" becomes the key "". A missing interval reads as 0, and a missing
                // change reads as NaN.
                val iid = rule.optString("iid")
                val minimumReportInterval = rule.optInt("minimumReportInterval")
                val reportableChange = rule.optDouble("reportableChange")
                val config = ReportConfig(iid, minimumReportInterval, reportableChange, fromPhone)

                if (fromPhone) phoneConfigs[iid] = config else serverConfigs[iid] = config
            }
        }
    }

    fun getPhoneConfig(iid: String): ReportConfig? {
        return phoneConfigs[iid]
    }

    fun getServerConfig(iid: String): ReportConfig? {
        return serverConfigs[iid]
    }

    override fun notifyResult(isMainProcess: Boolean, runnable: InitCallback) {
        CoroutineScope(Dispatchers.IO).launch {
            AppLogger.log("FilterRuleFetcher.startFetchRules")
            fetchPhoneConfigs()
            runnable.accept(0)
        }
    }

}
