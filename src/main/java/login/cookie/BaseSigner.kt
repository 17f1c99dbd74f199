package login.cookie

import com.xiaomi.smarthome.core.entity.net.NetRequest
import com.xiaomi.youpin.login.entity.account.MiServiceTokenInfo
import okhttp3.Headers
import okhttp3.ResponseBody

/**
 * Signs a request with the account's token and decrypts its response. signRequest gives the
 * parameters to send first and null when signing fails; decryptResponse gets the same pair back.
 */
abstract class BaseSigner {
    abstract fun signRequest(serviceTokenInfo: MiServiceTokenInfo, netRequest: NetRequest): Pair<*, *>?

    abstract fun decryptResponse(serviceTokenInfo: MiServiceTokenInfo, headers: Headers, body: ResponseBody?, pair: Pair<*, *>): String
}
