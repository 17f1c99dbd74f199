/*
 * Builds phone identity data for binding: a summary from build fields and the device name, an id
 * from SHA-1 digests of a caller string, and the Wi-Fi MAC. It also keeps one lazily built
 * PhoneBindState. That state is returned only for the configured client id. getPhoneInfo reaches
 * it through getOrCreatePhone, and both methods are synchronized on this object, so the cache is
 * created only once.
 */
package app.device.info2

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import bind.BindInfo
import bind.BindListener
import com.xiaomi.iot.spec.account.MiIotAccountManager
import com.xiaomi.iot.spec.bind.bean.phone.PhoneBindState
import com.xiaomi.iot.spec_common.SpecEnvironment
import velvavio.env.EnvConfig
import java.security.MessageDigest

object BindSessionHolder {
    /**
     * Filled by the first matching getOrCreatePhone call and never cleared, so a login that
     * happens afterwards does not change the stored bindInfo.
     */
    private var cachedPhoneInfo: PhoneBindState? = null
    val actionName: String = "phone_state_changed"

    private val hexDigits: Array<String> =
        arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F")

    val deviceSummary: String
        get() = deviceName + "_" + versionRelease + "_" + DEVICE + "_" + MODEL
    private val DEVICE: String
        get() = Build.DEVICE

    private val MODEL: String
        get() = Build.MODEL

    private val versionRelease: String
        get() = Build.VERSION.RELEASE

    fun phoneVersion(): String = versionRelease

    /**
     * Null gives an empty string. Otherwise the id is "phone.", then the first 16 hex characters
     * of the SHA-1 of a prefix of str, a dot, and the full 40-character hex SHA-1 of all of str.
     */
    fun getPhoneId(str: String?): String {
        if (str == null) {
            return ""
        }
        val instance = MessageDigest.getInstance("SHA1")
        val digest = instance.digest(str.toByteArray())
        // Short ids hash their first 16 characters, long ones their first 64
        val substring = str.substring(0, if (str.length > 64) 64 else 16)
        val deviceId = bytesToHex(instance.digest(substring.toByteArray()))
            .substring(0, 16)
        return "phone.$deviceId.${bytesToHex(digest)}"
    }

    fun getDeviceCode() = Build.DEVICE

    /**
     * Adding 256 maps a negative byte into 0..255. For example, -1 becomes 255, which splits into
     * 15 and 15 and gives "FF"; the table always yields uppercase digits.
     */
    private fun byteToHex(b: Byte): String {
        var i = b.toInt()
        if (i < 0) {
            i += 256
        }
        val i2 = i / 16
        val i3 = i % 16
        return hexDigits[i2] + hexDigits[i3]
    }

    private fun bytesToHex(bArr: ByteArray): String {
        val stringBuilder = StringBuilder()
        for (b in bArr) {
            stringBuilder.append(byteToHex(b))
        }
        return stringBuilder.toString()
    }

    val deviceName: String
        get() = Settings.Global.getString(
            SpecEnvironment.getAppContext().contentResolver, "device_name"
        ) ?: ""

    /**
     * Returns an empty string when there is no connection info or no address, but throws when the
     * Wi-Fi service itself is missing.
     */
    fun getWifiMac(): String {
        val systemService = SpecEnvironment.getAppContext().applicationContext
            .getSystemService(Context.WIFI_SERVICE)
        var macAddr = ""
        if (systemService != null) {
            val wifiManager = systemService as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            val macAddress = wifiInfo?.macAddress
            if (macAddress != null) {
                macAddr = macAddress.trim()
            }
        } else {
            throw NullPointerException("null cannot be cast to non-null type android.net.wifi.WifiManager")
        }
        return macAddr
    }

    /**
     * Any model other than the client id returns null. With no logged-in account, the state is
     * cached without bindInfo.
     */
    @Synchronized
    fun getOrCreatePhone(model: String): BindListener? {
        if (model == EnvConfig.getClientId()) {
            if (cachedPhoneInfo == null) {
                val phoneBindState = PhoneBindState()
                MiIotAccountManager.getLoginAccount()?.let {
                    phoneBindState.bindInfo =
                        BindInfo(
                            it.uDevId,
                            MiIotAccountManager.getEncodedFid()
                        )
                }
                cachedPhoneInfo = phoneBindState
            }
            return cachedPhoneInfo!!
        }
        return null
    }

    @Synchronized
    fun getPhoneInfo(): PhoneBindState? {
        return getOrCreatePhone(EnvConfig.getClientId()) as? PhoneBindState
    }

}
