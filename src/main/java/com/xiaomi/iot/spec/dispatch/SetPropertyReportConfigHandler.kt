/*
 * Parses a report configuration for one iid and stores it with FilterRuleFetcher under that iid.
 * Missing fields fall back to the org.json defaults: optInt gives 0 and optDouble gives NaN.
 * Malformed params JSON throws out of dispatch.
 */
package com.xiaomi.iot.spec.dispatch

import com.xiaomi.iot.spec.init.FilterRuleFetcher
import org.json.JSONObject
import dispatch.request.ReportConfig
import dispatch.request.SpecRequest

class SetPropertyReportConfigHandler : DispatchCallback {

    override fun dispatch(request: SpecRequest) {
        val params = request.params

        val jo: JSONObject = JSONObject(params)
        val iid = jo.optString("iid")
        val min = jo.optInt("minimumReportInterval")
        // reportableChange is read as a double, and it is NaN when the field is absent.
        val logMax = jo.optDouble("reportableChange")

        FilterRuleFetcher.getInstance()
                .putConfig(
                        iid,
                        ReportConfig(
                                iid,
                                min,
                                logMax,
                                true
                        )
                )
    }

}
