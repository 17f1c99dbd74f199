/*
 * Immutable, serializable record of the fields decoded from a payload: device type, region, up to
 * four MAC addresses, an ability byte array and an action suffix. Values are gathered in the
 * nested Builder and copied once in init. buildAction then turns the suffix into a broadcast
 * action name. Being Serializable lets the record travel as an intent extra from the receiver to
 * OneHopService.
 */
package com.miui.circulate.nfc.relay

import com.miui.circulate.log.TagEncoder
import java.io.Serializable

class OneHopInfo(builder: Builder) : Serializable {
    val deviceType: Int
    val btMac: String?
    val wifiMac: String?
    val wiredMac: String?
    val apMac: String?
    val region: Int
    private val TAG = "OnehopInfo"
    private val actionPrefix = "com.miui.onehop.action"
    private val actionSuffix: String?
    val extAbility: ByteArray

    /**
     * Copies every builder value. Because ext_ability is lateinit, building fails with
     * UninitializedPropertyAccessException unless setExtAbility was called.
     */
    init {
        deviceType = builder.getDeviceType2()
        btMac = builder.getBtMac2()
        wifiMac = builder.getWifiMac2()
        wiredMac = builder.getWiredMac2()
        apMac = builder.getApMac2()
        region = builder.getRegion2()
        actionSuffix = builder.getActionSuffix()
        extAbility = builder.getExtAbility2()
    }

    /**
     * Joins prefix and suffix with a dot, so suffix "ab" gives "com.miui.onehop.action.ab"; the
     * template renders a null suffix as the text null.
     */
    fun buildAction(): String {
        return "$actionPrefix.$actionSuffix"
    }

    /**
     * MACs pass through TagEncoder.encodeTag rather than being printed as given. Only the first
     * ability byte is shown, or null when the array is empty.
     */
    override fun toString(): String {
        return "OnehopInfo{" +
                "action_suffix='" + actionSuffix + '\'' +
                ", device_type=" + deviceType + '\'' +
                ", btMac='" + TagEncoder.encodeTag(btMac) + '\'' +
                ", wifiMac='" + TagEncoder.encodeTag(wifiMac) + '\'' +
                ", wiredMac='" + TagEncoder.encodeTag(wiredMac) + '\'' +
                ", apMac='" + TagEncoder.encodeTag(apMac) + '\'' +
                ", extAbility='" + extAbility.firstOrNull()?.toInt() + '\'' +
                ", region='" + region + '\'' +
                '}'
    }

    /**
     * Type codes are offsets from three bases: device-info types run from 1 to 4 with an end value
     * of 90, the action end is 101 and the ability end is 121.
     */
    companion object {
        private const val TYPE_DEVICEINFO_BASE = 0
        val typeDeviceInfoBtMac = TYPE_DEVICEINFO_BASE + 1
        val typeDeviceInfoWifiMac = TYPE_DEVICEINFO_BASE + 2
        val typeDeviceInfoWiredMac = TYPE_DEVICEINFO_BASE + 3
        val typeDeviceInfoApMac = TYPE_DEVICEINFO_BASE + 4
        val typeDeviceInfoEnd = TYPE_DEVICEINFO_BASE + 90

        private const val TYPE_ACTION_BASE = 100
        val typeActionEnd = TYPE_ACTION_BASE + 1

        private const val TYPE_ABILITY_BASE = 120
        val typeAbilityEnd = TYPE_ABILITY_BASE + 1
    }

    class Builder {
        /**
         * Device type -1 and region 1 apply when their setters are never called.
         */
        private var deviceType = -1
        private var region = 1
        private var btMac: String? = null
        private var wifiMac: String? = null
        private var wiredMac: String? = null
        private var apMac: String? = null
        private var actionSuffix: String? = null
        private lateinit var ext_ability: ByteArray

        fun setDeviceType(deviceType: Int): Builder {
            this.deviceType = deviceType
            return this
        }

        fun setBtMac(btMac: String?): Builder {
            this.btMac = btMac
            return this
        }

        fun setWifiMac(wifiMac: String?): Builder {
            this.wifiMac = wifiMac
            return this
        }

        fun setWiredMac(wiredMac: String?): Builder {
            this.wiredMac = wiredMac
            return this
        }

        fun setApMac(apMac: String?): Builder {
            this.apMac = apMac
            return this
        }

        fun setRegion(region: Int): Builder {
            this.region = region
            return this
        }

        fun setActionSuffix(actionSuffix: String?): Builder {
            this.actionSuffix = actionSuffix
            return this
        }

        fun setExtAbility(extAbility: ByteArray): Builder {
            this.ext_ability = extAbility
            return this
        }

        fun build(): OneHopInfo {
            return OneHopInfo(this)
        }


        fun getDeviceType2() = deviceType

        fun getBtMac2() = btMac

        fun getWifiMac2() = wifiMac

        fun getWiredMac2() = wiredMac

        fun getApMac2() = apMac

        fun getRegion2() = region

        fun getActionSuffix() = actionSuffix

        fun getExtAbility2() = ext_ability

    }
}
