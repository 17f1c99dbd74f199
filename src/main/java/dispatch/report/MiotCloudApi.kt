/*
 * Sends account-scoped requests to gateway endpoints and returns the parsed JSON reply. Each
 * request builds a JSONObject body that starts with the account's encoded fid, under "did" or
 * "phone_did", and passes it with an endpoint path to postRequest. postRequest sends it through
 * SpecNetClient and parses the reply text. A null result, a missing body or an unparsable body all
 * come back as null, so callers cannot tell a failed send from a failed parse. The filter methods
 * send nothing and only run an IntervalFilter over a JSON object with mode 1 or 2.
 */
package dispatch.report

import app.common.result.AbstractLazyHolder
import com.xiaomi.iot.spec.account.MiIotAccountManager
import com.xiaomi.iot.spec.filter.IntervalFilter
import com.xiaomi.iot.spec_common.net.SpecNetClient
import com.xiaomi.smarthome.core.entity.net.NetResult
import dispatch.request.SpecRequest
import app.device4.AppLogger
import org.json.JSONObject

object MiotCloudApi {
    
    /**
     * Returns null when the client returns no result or no response body. A body that is not a
     * JSON object is logged with its stack trace under the tag "Net" and also gives null.
     */
    private fun postRequest(params: JSONObject, api: String): JSONObject? {
        val result: NetResult? = SpecNetClient.request(api, params)
        result?.response?.let {
            return try {
                JSONObject(it)
            } catch (e: Exception) {
                AppLogger.e("Net", AbstractLazyHolder.stackTraceOf(e))
                null
            }
        }
        return null
    }

    fun setMiwearConnect(wearDid: String?): JSONObject? {
        val params = JSONObject().apply {
            put("phone_did", MiIotAccountManager.getEncodedFid())
            put("miwear_did", wearDid)
        }
        return postRequest(params, "/appgateway-phone/miot/phoneproc/PhoneProc/SetMiwearConnectPhone")
    }

    fun getInstanceByDid(isGrey: Boolean, fullInstance: Boolean, iotVer: String?): JSONObject? {
        val params = JSONObject().apply {
            put("did", MiIotAccountManager.getEncodedFid())
            put("isGrey", isGrey)
            put("getFullInstance", fullInstance)
            put("iotVer", iotVer)
        }
        // Only the nested "instanceInfoResult" object is returned, and a reply without it also
        // gives null.
        val json = postRequest(params, "/appgateway-phone/miot/phoneproc/PhoneProc/GetInstanceBydid") ?: return null
        return try {
            json.optJSONObject("instanceInfoResult")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun loadUpEventDetails(did: String?, ver: String?): JSONObject? {
        val params = JSONObject().apply {
            put("did", MiIotAccountManager.getEncodedFid())
            put("subDid", did)
            // With a null or empty did, "model" carries ver. A null did also leaves out "subDid",
            // because org.json removes a key that is put with null.
            if (did.isNullOrEmpty()) {
                put("model", ver)
            }
        }
        return postRequest(params, "/appgateway-phone/miot/phoneproc/PhoneProc/LoadUpEventDetails")
    }

    fun loadSubDetails(did: String?): JSONObject? {
        val params = JSONObject().apply {
            put("did", MiIotAccountManager.getEncodedFid())
            if (did != null) put("subDid", did)
        }
        return postRequest(params, "/appgateway-phone/miot/phoneproc/PhoneProc/LoadSubDetails")
    }

    fun getAppWhiteList(): JSONObject? {
        val params = JSONObject().apply {
            val account = MiIotAccountManager
            put("did", account.getEncodedFid())
            // uid is added only when userId parses as a Long: "12345" adds 12345, while "abc" or
            // null leaves it out. An exception thrown by the account lookup is swallowed, so the
            // request is still sent with only did.
            try {
                val uidStr = account.getLoginAccount()?.userId
                val uid = uidStr?.toLongOrNull()
                if (uid != null) {
                    put("uid", uid)
                }
            } catch (e: Exception) {}
        }
        return postRequest(params, "/appgateway-phone/miot/phoneproc/PhoneProc/GetAppWhiteList")
    }

    fun reportSystemVersion(version: String): Boolean? {
        val params = JSONObject().apply {
            put("did", MiIotAccountManager.getEncodedFid())
            put("sysVer", version)
        }
        val json = postRequest(params, "/appgateway-phone/miot/phoneproc/PhoneProc/UpInfo") ?: return null
        return try {
            // True when "code" is 0, otherwise false. A reply without "code" also counts as true,
            // because optInt defaults to 0.
            json.optInt("code") == 0
        } catch (e: Exception) {
            null
        }
    }

    fun filterJsonType1(json: JSONObject): NetResult? {
        return IntervalFilter().filter(json, 1)
    }

    fun filterJsonType2(json: JSONObject): NetResult? {
        return IntervalFilter().filter(json, 2)
    }

    /**
     * Each filter call creates a new IntervalFilter. This one filters the request's JSON form in
     * mode 1, the same as filterJsonType1.
     */
    fun filterRequest(request: SpecRequest): NetResult? {
        return IntervalFilter().filter(request.toJsonObject(), 1)
    }
}
