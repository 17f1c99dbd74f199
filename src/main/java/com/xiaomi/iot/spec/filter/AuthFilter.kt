/*
 * Third stage of the upload chain, after InterceptorFilter: returns null to drop the message when
 * the phone's login state is -1 or the source's privacy authorisation is off, otherwise passes it
 * to CloudUploadFilter.
 */
package com.xiaomi.iot.spec.filter

import app.device.info2.BindSessionHolder
import com.xiaomi.iot.spec.privacy.PhoneAuthCheck
import com.xiaomi.iot.spec.privacy.WearAuthCheck
import app.device4.AppLogger
import com.xiaomi.smarthome.core.entity.net.NetResult
import org.json.JSONObject

/**
 * 用于判断隐私协议等权限是否开启
 */
class AuthFilter : ResponseFilter {
    override fun filter(data: JSONObject, @RequestType requestType: Int): NetResult? {
        // CloudUploadFilter writes -1 here on a -54 reply, so later messages stop at this point
        // while the state stays -1.
        if (BindSessionHolder.getPhoneInfo()?.state?.config?.getLoginState() == -1) {
            AppLogger.log("IotSpec_authFilter", "password changed")
            return null
        }
        // Empty subdid means a phone message and non-empty means a wearable; only an explicit
        // false blocks, so a null authorisation passes.
        if (data.optString("subdid").isEmpty()) {
            if (PhoneAuthCheck.getPhoneAuth() == false) {
                AppLogger.log("IotSpec_authFilter", "phone auth uncheck")
                return null
            }
        } else {
            if (WearAuthCheck.getWearAuth() == false) {
                AppLogger.log("IotSpec_authFilter", "watch auth uncheck")
                return null
            }
        }
        return nextFilter().filter(data, requestType)
    }

    fun nextFilter(): ResponseFilter {
        return CloudUploadFilter()
    }
}
