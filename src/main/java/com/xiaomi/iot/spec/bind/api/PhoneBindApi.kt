/*
 * Sends phone bind, unbind, status and version reports, authorization and phone-info queries to a
 * gateway. Each public method builds its parameters with buildParams and ParamsBuilder, then calls
 * request. request checks the privacy state, sends the call through SpecNetClient and, when the
 * transport code is 0, turns the response body into JSON for a method-specific ResultParser. The
 * result is cast to the type the caller expects. A null return means the call was not sent,
 * failed, returned a non-zero code, or threw while parsing. false means the server answered but
 * the body did not show success.
 */
package com.xiaomi.iot.spec.bind.api

import bind.BindInfo
import com.xiaomi.iot.spec.account.MiIotAccountManager
import com.xiaomi.iot.spec.account.bean.LoginIotAccount
import com.xiaomi.iot.spec.privacy.InterconnectPrivacyCheck
import com.xiaomi.iot.spec_common.net.SpecNetClient
import app.device.info2.BindSessionHolder
import app.device4.AppLogger
import org.json.JSONArray
import org.json.JSONObject

object PhoneBindApi {

    /**
     * Returns true only when the body has code 0 and result 1. Both device_name and name carry the
     * session's device name and are added only when it is non-null; uid is null when there is no
     * login account.
     */
    fun bindPhone(bindInfo: BindInfo): Boolean? {
        return request("/appgateway-phone/miot/devicebindunbind-service/DeviceBindUnbindService/bindPhone",
            buildParams {
                put("udevid", bindInfo.getUdevid())
                put("model", bindInfo.getModel())
                put("did", bindInfo.getDid())
                val sessionHolder: BindSessionHolder = BindSessionHolder
                val deviceName = sessionHolder.deviceName
                if (deviceName != null) {
                    put("device_name", deviceName)
                    put("name", deviceName)
                }
                val loginAccount: LoginIotAccount? = MiIotAccountManager.getLoginAccount()
                put("uid", loginAccount?.userId)
                put("phoneVer", sessionHolder.phoneVersion())
                put("region", bindInfo.getRegion())
                put("mac", sessionHolder.getWifiMac())
                put("token", bindInfo.getToken())
            },
            resultParser = { isBindSuccess(it) }
        ) as Boolean?
    }

    // Returns null when privacy is not accepted, the request fails or the response cannot be parsed.
    private fun request(path: String, param: JSONObject, resultParser: ResultParser): Any? {
        var parse: Any? = null
        // Sends nothing over the network until privacy has been accepted.
        if (!InterconnectPrivacyCheck.readPrivacyState()) {
            parse = null
        } else {
            val result = SpecNetClient.request(path, param)
            if (result == null) {
                AppLogger.log("PhoneRemoteApi", "$path request fail result is null")
                parse = null
            } else {
                // A non-zero transport code skips parsing entirely, so the parser never sees an
                // error response.
                if (result.code != 0) {
                    parse = null
                } else {
                    try {
                        // Any exception from building the JSON or from the parser is swallowed,
                        // leaving parse null.
                        parse = resultParser.parse(JSONObject(result.response))
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
        return parse
    }

    /**
     * Sends status as a string under loginStatus; success means only that the body code is 0.
     */
    fun upInfo(did: String, status: Int): Boolean? {
        return request("/appgateway-phone/miot/phoneproc/PhoneProc/UpInfo",
            buildParams {
                put("loginStatus", status.toString())
                put("did", did)
            },
            resultParser = { isResultCodeOk(it) }
        ) as Boolean?
    }

    /**
     * A missing did or version returns null without a request. This uses the same UpInfo path as
     * upInfo but sends sysVer instead of loginStatus.
     */
    fun reportSysVersion(did: String?, version: Int?): Boolean? {
        did ?: return null
        version ?: return null
        return request("/appgateway-phone/miot/phoneproc/PhoneProc/UpInfo",
            buildParams {
                put("did", did)
                put("sysVer", version.toString())
            },
            resultParser = { isResultCodeZero(it) }
        ) as Boolean?
    }

    /**
     * unbind_type is sent as the integer 1 when no type is given.
     */
    fun unbindPhone(bindInfo: BindInfo, unbindType: Int? = null): Boolean? {
        return request("/appgateway-phone/miot/devicebindunbind-service/DeviceBindUnbindService/unbindPhone",
            buildParams {
                put("did", bindInfo.getDid())
                put("unbind_type", unbindType ?: 1)
            },
            resultParser = { isUnbindSuccess(it) }
        ) as Boolean?
    }

    /**
     * Yields the nested result.data_auth object, or null if either level is absent.
     */
    fun getHyperAuth(): JSONObject? {
        return request("/hmindv2/user/get_hyper_auth",
            buildParams { put("data_auth", true) },
            resultParser = { getDataAuth(it) }
        ) as JSONObject?
    }

    /**
     * Returns the same BindInfo instance, updated in place, rather than a new one.
     */
    fun getPhoneInfo(bindInfo: BindInfo?): BindInfo? {
        bindInfo ?: return null
        return request("/appgateway-phone/miot/phoneproc/PhoneProc/GetPhoneInfo",
            buildParams { put("did", bindInfo.getDid()) },
            resultParser = { fillPhoneInfo(bindInfo, it) }
        ) as BindInfo?
    }

    private fun isBindSuccess(json: JSONObject?): Boolean {
        if (json == null) {
            return false
        }
        return json.optInt("code") == 0 && json.optInt("result") == 1
    }

    private fun isUnbindSuccess(json: JSONObject?): Boolean {
        if (json == null) {
            return false
        }
        return json.optInt("code") == 0 && json.optInt("result") == 1
    }

    private fun isResultCodeOk(json: JSONObject?): Boolean {
        // A null body maps to -1 and therefore gives false.
        return (json?.optInt("code") ?: -1) == 0
    }

    private fun isResultCodeZero(json: JSONObject?): Boolean {
        return (json?.optInt("code") ?: -1) == 0
    }

    private fun getDataAuth(json: JSONObject?): JSONObject? {
        return json?.optJSONObject("result")?.optJSONObject("data_auth")
    }

    /**
     * Missing fields fall back to false, "" and 0, and these defaults still overwrite the
     * BindInfo's current bound state, token and login state.
     */
    private fun fillPhoneInfo(bindInfo: BindInfo, json: JSONObject?): BindInfo? {
        val result = json?.optJSONObject("result")
        val isBind = result?.optBoolean("isBind") ?: false
        val token = result?.optString("token") ?: ""
        val loginStatus = result?.optInt("loginStatus", 0) ?: 0
        return bindInfo.apply {
            setBound(isBind)
            setToken(token)
            setLoginState(loginStatus)
        }
    }

    private fun buildParams(block: ParamsBuilder.() -> Unit): JSONObject {
        val builder = ParamsBuilder()
        builder.block()
        return builder.json
    }

    /**
     * Declared as a fun interface so that each call site can pass a lambda as resultParser.
     */
    fun interface ResultParser {
        fun parse(json: JSONObject?): Any?
    }

    class ParamsBuilder {
        val json = JSONObject()

        /**
         * Collections are wrapped in a JSONArray so they are sent as JSON arrays; every other
         * value goes to JSONObject.put unchanged.
         */
        fun put(key: String, value: Any?) {
            when (value) {
                is Collection<*> -> json.put(key, JSONArray(value))
                else -> json.put(key, value)
            }
        }
    }
}
