/*
 * Converts CipherString values to and from encrypted strings through AesHelper, using one fixed
 * key held by each instance.
 */
package cipher

import com.miui.circulate.device.service.tool.AesHelper

class CipherStringCodec {

    private val key = "pUIoC8An+XhFn0t0K42HJA=="

    private fun encryptString(value: String): String = AesHelper.encrypt(value, key)

    private fun decryptString(encryptedString: String): String = AesHelper.decrypt(encryptedString, key)

    /**
     * A null input gives null without calling AesHelper.
     */
    fun encrypt2(cipher: CipherString?): String? = cipher?.let { encryptString(it.value) }

    fun decrypt2(encryptedString: String?): CipherString? =
        encryptedString?.let { CipherString(decryptString(it)) }
}
