/*
 * Encrypts and signs outgoing query parameters and decrypts responses, using encrypt and decrypt
 * functions supplied by the caller. signRequest derives a session key from ssecurity and a fresh
 * nonce. It encrypts every non-empty parameter with one random 12-byte IV and signs the encrypted
 * map together with the base64 IV. It returns the signed parameters paired with the IV.
 * decryptResponse must receive that same pair, because it decrypts the body with the IV in its
 * second slot.
 */
package com.xiaomi.iot.spec_common.net

import android.util.Base64
import android.util.Log
import com.xiaomi.smarthome.core.entity.net.KeyValuePair
import com.xiaomi.smarthome.core.entity.net.NetRequest
import com.xiaomi.smarthome.core.entity.net.ResponseBodyUtil
import com.xiaomi.youpin.login.entity.account.MiServiceTokenInfo
import crypto.CryptoUtil
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.LinkedHashMap
import java.util.TreeMap
import login.cookie.BaseSigner
import okhttp3.Headers
import okhttp3.ResponseBody
import signing.SignUtil
import com.xiaomi.dist.notification.common.cloud.util.RequestCryptoUtil

class SecureRequestBuilder(private val encrypt: (ByteArray, String) -> String, private val decrypt: (ByteArray, String) -> String) :
    BaseSigner() {
    override fun signRequest(serviceTokenInfo: MiServiceTokenInfo, netRequest: NetRequest): Pair<*, *>? {
        val headers: List<KeyValuePair>? = netRequest.getHeaders()
        val nonce: String = SignUtil.nonce(serviceTokenInfo.timeDiff)
        var sessionSecurity: String? = null
        // The session key is the base64 of CryptoUtil.digest over the decoded ssecurity bytes
        // followed by the decoded nonce bytes. Any failure leaves it null, and the method returns
        // null instead of a request.
        try {
            val keyBytes: ByteArray = CryptoUtil.decryptBASE64(serviceTokenInfo.ssecurity)
            val nonceBytes: ByteArray = CryptoUtil.decryptBASE64(nonce)
            val digestBytes: ByteArray = CryptoUtil.digest(concatBytes(keyBytes, nonceBytes))
            sessionSecurity = CryptoUtil.encryptBase64(digestBytes)
        } catch (e: NoSuchAlgorithmException) {
            Log.e("SmartHomeApi", "generate sessionSecurity fail:NoSuchAlgorithmException", e)
        } catch (e: InvalidKeyException) {
            Log.e("SmartHomeApi", "generate sessionSecurity fail:InvalidKeyException", e)
        } catch (e: Exception) {
            Log.e("SmartHomeApi", "generate sessionSecurity fail", e)
        }
        if (sessionSecurity == null) {
            return null
        }
        val queryParams: List<KeyValuePair>? = netRequest.getQueryParams()
        val queryMap: MutableMap<String, String> = LinkedHashMap<String, String>()
        val params: TreeMap<String, String> = TreeMap<String, String>()

        val signedParams: MutableList<KeyValuePair> = ArrayList<KeyValuePair>()
        if (queryParams != null) {
            for (param in queryParams) {
                // Pairs with a null or empty key or value are dropped. The TreeMap orders the rest
                // by key, and a repeated key keeps its last value.
                if (!param.getKey().isNullOrEmpty() && !param.getValue().isNullOrEmpty()) {
                    params[param.getKey()] = param.getValue()
                }
            }
        }
        // One IV serves every parameter of this request and later the response, which is why it is
        // returned alongside the parameters.
        val ivBytes: ByteArray = generateIv()
        for ((key, value) in params) {
            // Each value is UTF-8 encoded and base64'd without line wraps, then passed with the IV
            // to encrypt.
            val encrypted = encrypt(ivBytes, String(Base64.encode(value.encodeToByteArray(), Base64.NO_WRAP)))
            queryMap[key] = encrypted
            signedParams.add(KeyValuePair(key, encrypted))
        }
        val sign = String(Base64.encode(ivBytes, Base64.NO_WRAP))
        // Putting the IV into queryMap under aes_hash__ makes the signature cover it.
        queryMap["aes_hash__"] = sign

        val signature: String = RequestCryptoUtil.generateSignature(netRequest.getMethod(), netRequest.getPath(), queryMap, sessionSecurity)
        signedParams.add(KeyValuePair("aes_hash__", sign))
        signedParams.add(KeyValuePair("signature", signature))
        // _nonce is sent but kept out of queryMap, so it affects the signature only through
        // sessionSecurity.
        signedParams.add(KeyValuePair("_nonce", nonce))
        return Pair(signedParams, ivBytes)
    }

    private fun concatBytes(first: ByteArray, second: ByteArray): ByteArray = first + second

    private fun generateIv(): ByteArray {
        val iv: ByteArray = ByteArray(12)
        val random: SecureRandom = SecureRandom()
        random.nextBytes(iv)
        return iv
    }

    override fun decryptResponse(
        serviceTokenInfo: MiServiceTokenInfo,
        headers: Headers, body: ResponseBody?, pair: Pair<*, *>
    ): String {
        // pair.second must be the IV returned by signRequest, and a null read is treated as an
        // empty string. The decrypted text is itself base64, decoded here into a UTF-8 string.
        val encode = decrypt(pair.second as ByteArray, ResponseBodyUtil.readString(body) ?: "")
        val input: ByteArray = Base64.decode(encode, Base64.NO_WRAP)
        return String(input)
    }
}
