/*
 * Forwards an action request to the content provider whose authority is found from the request's
 * iid, and passes the provider's "result" string into the request. Once the request has a result,
 * it goes to MiotCloudApi.filterRequest. Any exception, such as malformed params JSON or a failing
 * provider, is logged and the request is left as it is.
 */
package com.xiaomi.iot.spec.dispatch

import android.net.Uri
import android.os.Bundle
import com.xiaomi.iot.spec.init.SpecPhoneManager
import com.xiaomi.iot.spec_common.SpecEnvironment
import app.device4.AppLogger
import org.json.JSONObject
import dispatch.report.MiotCloudApi
import dispatch.request.SpecRequest

class ActionHandler : DispatchCallback {

    override fun dispatch(request: SpecRequest) {
        try {
            val joParams = JSONObject(request.params)
            val iid = joParams.optString("iid")
            // An iid with no known authority ends dispatch silently.
            val authority = SpecPhoneManager.getSpecDescription(iid) ?: return

            val bundle = Bundle().apply {
                putLong("id", request.requestId)
                putString("params", request.params)
            }

            val result = SpecEnvironment.getAppContext().contentResolver.call(
                    Uri.parse("content://$authority"),
                    request.method,
                    null,
                    bundle)
            // A null reply bundle passes null to handleResponse.
            request.handleResponse(result?.getString("result"))
            if (request.hasResult()) {
                MiotCloudApi.filterRequest(request)
            }
        } catch (e: Exception) {
            AppLogger.warn(msg = e.stackTraceToString())
        }
    }
}
