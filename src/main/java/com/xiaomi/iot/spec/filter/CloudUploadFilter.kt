/*
 * Last stage of the chain: sends the message to one of two gateway paths and reacts to the reply.
 * filter picks the path by request type. Each upload first checks interconnect privacy.
 * handleResultCode turns codes -55, -54 and -52 into changes of authorisation, login or
 * subscription state; the first two make AuthFilter drop later messages. A subscription upload
 * that fails with any other non-zero or null code is retried once in the background.
 */
package com.xiaomi.iot.spec.filter

import app.device.info2.BindSessionHolder
import app.login.PhoneLoginHandler
import com.xiaomi.iot.spec.init.WearSubscribeManager
import com.xiaomi.iot.spec.privacy.InterconnectPrivacyCheck
import com.xiaomi.iot.spec.privacy.PhoneAuthCheck
import com.xiaomi.iot.spec.privacy.WearAuthCheck
import com.xiaomi.iot.spec_common.net.LegacyNetClient
import com.xiaomi.iot.spec_common.net.SpecNetClient
import com.xiaomi.smarthome.core.entity.net.NetResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 发送消息至服务端上报接口的过滤器
 * 根据不同的错误码对权限和绑定状态进行调整
 */
class CloudUploadFilter : ResponseFilter {

    private val uploadRpcResultUrl =
        "/appgateway-phone/miot/phoneupevent-service/PhoneUpeventService/UploadRpcResult"
    private val upeventWithSubUrl =
        "/appgateway-phone/miot/phoneupevent-service/PhoneUpeventService/UpeventWithSub"


    override fun filter(data: JSONObject, requestType: Int): NetResult? {
        // Any other request type yields null with no network call.
        return when (requestType) {
            RequestType.TYPE_UPLOAD_SUB_RESULT -> uploadEvent(data)
            RequestType.TYPE_UPLOAD_RPC_RESULT -> uploadPhone(data)
            else -> null
        }
    }

    /**
     * 根据错误码调整隐私权限、登录或订阅状态，返回是否为这些错误码
     */
    private fun handleResultCode(isPhone: Boolean, result: NetResult?): Boolean {
        // A null result has a null code, matches no branch and counts as not handled.
        when (result?.code) {
            -55 -> {
                if (isPhone) {
                    PhoneAuthCheck.setPhoneAuth(false)
                } else {
                    WearAuthCheck.updateWearAuth(false)
                }
            }
            -54 -> {
                BindSessionHolder.getPhoneInfo()?.state?.config?.setLoginState(-1)
            }
            -52 -> {
                if (isPhone) {
                    // The phone session is reset only when its current state is a
                    // PhoneLoginHandler that reports ready; otherwise a phone -52 changes nothing.
                    if (BindSessionHolder.getPhoneInfo()?.state is PhoneLoginHandler
                        && BindSessionHolder.getPhoneInfo()?.isReady() == true) {
                        BindSessionHolder.getPhoneInfo()?.resetState()
                    }
                } else {
                    WearSubscribeManager.getInstance().reset()
                }
            }
        }
        return setOf(-52, -54, -55).contains(result?.code)
    }

    /**
     * 发送至服务端RPC结果上报接口
     */
    private fun uploadPhone(data: JSONObject): NetResult? {
        if (!InterconnectPrivacyCheck.readPrivacyState()) {
            return null
        }
        val result = SpecNetClient.request(uploadRpcResultUrl, data)
        // The returned flag is ignored, so RPC results are never retried.
        handleResultCode(data.optString("subdid").isEmpty(), result)
        return result
    }

    /**
     * 发送至服务端订阅事件上报接口
     * 首次上报失败时，1s后再重试一次
     */
    private fun uploadEvent(data: JSONObject, firstTry: Boolean = true): NetResult? {
        if (!InterconnectPrivacyCheck.readPrivacyState()) {
            return null
        }
        // offlineMsg is written earlier by InterceptorFilter and selects LegacyNetClient instead
        // of SpecNetClient.
        val result: NetResult? = if (data.optBoolean("offlineMsg")) {
            LegacyNetClient.request(upeventWithSubUrl, data)
        } else {
            SpecNetClient.request(upeventWithSubUrl, data)
        }

        // A handled code returns at once; otherwise a first attempt whose code is not 0, including
        // a null result, schedules one retry, and this first result is still returned.
        if (!handleResultCode(data.optString("subdid").isEmpty(), result)) {
            // 上报失败，再次发送
            if (result?.code != 0 && firstTry) {
                retryLater(data)
            }
        } else {
            return result
        }
        return result
    }

    /**
     * Each call builds its own scope, and the retried result is dropped, so callers only ever see
     * the first attempt.
     */
    private fun retryLater(data: JSONObject) {
        // The retry runs on Dispatchers.IO after 1000 ms. Passing false prevents a further
        // retry.
        CoroutineScope(Dispatchers.IO).launch {
            delay(1000)
            uploadEvent(data, false)
        }
    }
}
