/*
 * Holds one device entry: identity fields fixed at construction, and display or state fields that
 * updateFrom overwrites from a partial ContentValues. Extra attributes sit in the privateData JSON
 * string. extractPrivate parses it once into a cache that the string getters read with defaults,
 * and updateFrom drops that cache when it replaces privateData. category and deviceType decide the
 * classification flags, using the companion's type sets.
 */
package device.meta

import android.content.ContentValues
import cipher.CipherString
import com.miui.circulate.device.service.tool.CipherFormatter
import com.miui.circulate.device.service.tool.DeviceIdUtils
import circulate.logutil.CirculateLog
import org.json.JSONException
import org.json.JSONObject

class DeviceMeta(
    id: String,
    val category: String,
    val deviceType: String,
    title: String,
    val subtitle: String?,
    icon: String?,
    state: Int,
    val accountId: CipherString?,
    mac: CipherString?,
    battery: String?,
    ssid: CipherString?,
    privateData: String?,
    updateTime: Long
) {

    var deviceId = id
    var title = title
    var icon = icon
    var state = state
    /**
     * The setter is private, so from outside this class mac changes only through updateFrom.
     */
    var mac = mac
        private set
    var battery = battery
    var ssid = ssid
    var privateData = privateData
    var updateTime = updateTime

    /**
     * Starts true for every instance, nothing in this class changes it, and equals ignores it.
     */
    var isActive = true

    val isNearby get() = category == "nearby"

    val isNearbyOrHealth get() = isNearby || category == "health"

    /**
     * The parsed form of privateData. extractPrivate fills it on first use, and it is cleared only
     * in updateFrom when privateData is replaced.
     */
    private var privateDataCache: JSONObject? = null

    /**
     * Returns the cached object if there is one. Otherwise it parses privateData, giving an empty
     * object for null or empty text, and caches the result so later getters skip parsing.
     */
    private fun extractPrivate(): JSONObject {
        privateDataCache?.also {
            return it
        }
        val obj = try {
            val pdStr = privateData
            if (pdStr.isNullOrEmpty()) {
                JSONObject()
            } else {
                JSONObject(pdStr)
            }
        } catch (e: JSONException) {
            CirculateLog.logError("MDC","parse privateData json fail ",e)
            JSONObject()
        }
        privateDataCache = obj
        return obj
    }

    //判断目前是否是同账号设备
    val isSameAccount
        get() = extractPrivate().optBoolean("sameAccount", false)

    /**
     * Each string getter reads one key of the parsed privateData and returns an empty string when
     * the key is absent. For example, privateData {"model":"M1"} gives model M1 and btHash empty.
     */
    val bleGlassesType: String
        get() = extractPrivate().optString("bleGlassesType", "")

    val btHash: String
        get() = extractPrivate().optString("btHash", "")

    val model: String
        get() = extractPrivate().optString("model", "")

    val bluetoothMac: String
        get() = extractPrivate().optString("bluetoothMac", "")

    val p2pMac: String
        get() = extractPrivate().optString("p2pMac", "")

    val canAlonePlayCtrl: String
        get() = extractPrivate().optString("canAlonePlayCtrl", "")


    val ip: String
        get() = extractPrivate().optString("ip", "")

    /**
     * True only for the nearby category with a deviceType in either set. For example, headset
     * counts, while Camera does not.
     */
    val isBluetoothNearby: Boolean
        get() = category == "nearby"
                && (bluetoothTypes + headsetTypes).contains(deviceType)

    val isNearbyAudio get() = isNearby && isAudioDevice()

    val isVelvavio get() = category == "velvavio"

    /**
     * && binds tighter than ||, so Sound, ScreenSound, TV and audio_stereo always qualify, while
     * Car qualifies only when DeviceIdUtils.isWlanId accepts deviceId.
     */
    private fun isAudioDevice() =
        deviceType == "Sound"
                || deviceType == "ScreenSound"
                || deviceType == "TV"
                || deviceType == "audio_stereo"
                || deviceType == "Car" && DeviceIdUtils.isWlanId(deviceId)

    companion object TypeSets {

        // These getters build a new set on every access.
        val bluetoothTypes: Set<String>
            get() {
                return setOf(
                    "bluetooth",
                    "bluetooth_car",
                    "glasses",
                    "CameraGlasses",
                    "AudioGlasses",
                    "third_headset",
                    "third_other",
                    "third_speaker",
                    "third_watch",
                    "third_car_kit",
                    "third_hearing_aid"
                )
            }

        val headsetTypes: Set<String>
            get() {
                return setOf("headset")
            }

        val cameraTypes: Set<String>
            get() {
                return setOf("Camera")
            }

    }

    /**
     * Each key present with a non-null value overwrites its field, and absent keys leave their
     * fields unchanged. id, category, deviceType, subtitle and accountId cannot change here.
     */
    fun updateFrom(values: ContentValues) {
        val nTitle = values.getAsString("title")
        val nIcon = values.getAsString("icon")
        val nState = values.getAsInteger("state")
        val nMac = values.getAsString("mac")?.let { CipherString(it) }
        val nBattery = values.getAsString("battery")
        val nSsid = values.getAsString("ssid")?.let { CipherString(it) }
        val nPrivateData = values.getAsString("privateData")

        if (nTitle != null) {
            this.title = nTitle
        }
        if (nIcon != null) {
            this.icon = nIcon
        }
        if (nState != null) {
            this.state = nState
        }
        if (nMac != null) {
            this.mac = nMac
        }
        if (nBattery != null) {
            this.battery = nBattery
        }
        if (nSsid != null) {
            this.ssid = nSsid
        }
        // Clearing the cache makes the next getter reparse the new JSON instead of returning
        // values from the old string.
        if (nPrivateData != null) {
            this.privateData = nPrivateData
            privateDataCache = null
        }
        // Refreshed even when values held none of the keys.
        updateTime = System.currentTimeMillis()
    }

    /**
     * Compares the twelve stored fields, so updateFrom can change whether two instances are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeviceMeta

        if (deviceId != other.deviceId) return false
        if (category != other.category) return false
        if (deviceType != other.deviceType) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (icon != other.icon) return false
        if (state != other.state) return false
        if (accountId != other.accountId) return false
        if (mac != other.mac) return false
        if (battery != other.battery) return false
        if (ssid != other.ssid) return false
        if (privateData != other.privateData) return false
        return true
    }

    /**
     * Uses the same fields as equals, so equal instances hash alike. updateFrom can change an
     * instance's hash while it sits in a hash-based collection.
     */
    override fun hashCode(): Int {
        var result = deviceId.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + deviceType.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + state
        result = 31 * result + (accountId?.hashCode() ?: 0)
        result = 31 * result + (mac?.hashCode() ?: 0)
        result = 31 * result + (battery?.hashCode() ?: 0)
        result = 31 * result + (ssid?.hashCode() ?: 0)
        result = 31 * result + (privateData?.hashCode() ?: 0)
        // updateTime, active and the cache are not included
        return result
    }

    /**
     * deviceId and privateData pass through CipherFormatter.format; the CipherString fields print
     * through their own toString.
     */
    override fun toString(): String {
        return "DeviceMeta(" +
                "id='${CipherFormatter.format(deviceId)}', " +
                "category='$category', " +
                "deviceType='$deviceType', " +
                "title='$title', " +
                "subtitle=$subtitle, " +
                "icon=$icon, " +
                "state=$state, " +
                "accountId=$accountId, " +
                "mac=$mac, " +
                "battery=$battery, " +
                "ssid=$ssid, " +
                "privateData=${privateData?.let { CipherFormatter.format(it) }}, " +
                "updateTime=$updateTime" +
                ")"
    }
}
