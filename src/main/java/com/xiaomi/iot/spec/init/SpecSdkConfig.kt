package com.xiaomi.iot.spec.init

import android.content.Context
import android.provider.Settings
import com.xiaomi.iot.spec.account.MiIotAccountManager
import com.xiaomi.iot.spec_common.net.SecureRequestBuilder
import com.xiaomi.smarthome.core.entity.net.NetRequest
import com.xiaomi.youpin.login.entity.account.MiServiceTokenInfo
import config.SdkConfig
import login.cookie.BaseSigner
import login.cookie.TokenCookieManager
import okhttp3.OkHttpClient
import velvavio.env.EnvConfig

/**
 * The IoT cloud as the net clients reach it: the host named by the global setting "iot_cloud_host"
 * (the environment's host when unset), the signed-in IoT account's token as cookies and signing
 * key, and parameters encrypted through the account service.
 */
class SpecSdkConfig(private val context: Context) : SdkConfig() {

    private var timeDiff = 0L

    private val cookieManager = object : TokenCookieManager() {
        override fun fetchTokenInfo(): MiServiceTokenInfo? = MiIotAccountManager.getLoginAccount()?.let {
            MiServiceTokenInfo().apply {
                cUserId = it.cUserId
                serviceToken = it.serviceToken
                ssecurity = it.security
                timeDiff = this@SpecSdkConfig.timeDiff
            }
        }

        override fun saveTokenInfo(info: MiServiceTokenInfo, userId: String, currentPassToken: String) {}

        override fun onTimeChanged(rawOffset: Long) {
            timeDiff = rawOffset
        }

        override fun onAuthFailed(info: MiServiceTokenInfo, url: String, message: String) {
            MiIotAccountManager.refreshToken(0)
        }
    }

    private val signer = SecureRequestBuilder(
        { iv, data -> MiIotAccountManager.encryptData(data, iv) },
        { iv, data -> MiIotAccountManager.decryptData(data, iv) })

    override fun getHost(request: NetRequest): String =
        Settings.Global.getString(context.contentResolver, "iot_cloud_host") ?: EnvConfig.getHostUrl()

    override fun getCookieManager(): TokenCookieManager = cookieManager

    override fun getSigner(): BaseSigner = signer

    override fun newHttpClientBuilder(): OkHttpClient.Builder = OkHttpClient.Builder()

    override fun isDebug(): Boolean = false
}
