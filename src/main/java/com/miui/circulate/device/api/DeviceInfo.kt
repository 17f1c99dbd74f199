package com.miui.circulate.device.api

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * One device row of the device provider, as its clients read it (the columns of DeviceMeta).
 * privateData is the row's JSON text of extra keys.
 */
class DeviceInfo private constructor(
    val id: String,
    val category: String,
    val deviceType: String,
    val title: String?,
    val subtitle: String?,
    val icon: DeviceIcon?,
    val state: Int,
    val mac: String?,
    val accountId: String?,
    val battery: BatteryInfo?,
    val privateData: String?,
    val pinTime: Long,
    val pinIcon: DeviceIcon?
) : Parcelable {

    class Builder {
        private var id = ""
        private var category = ""
        private var deviceType = ""
        private var title: String? = null
        private var subtitle: String? = null
        private var icon: DeviceIcon? = null
        private var state = 0
        private var mac: String? = null
        private var accountId: String? = null
        private var battery: BatteryInfo? = null
        private var privateData: String? = null
        private var pinTime = 0L
        private var pinIcon: DeviceIcon? = null
        private var extras: JSONObject? = null

        fun setId(id: String) = apply { this.id = id }
        fun setCategory(category: String) = apply { this.category = category }
        fun setDeviceType(deviceType: String) = apply { this.deviceType = deviceType }
        fun setTitle(title: String?) = apply { this.title = title }
        fun setSubtitle(subtitle: String?) = apply { this.subtitle = subtitle }
        fun setIcon(icon: DeviceIcon?) = apply { this.icon = icon }
        fun setState(state: Int) = apply { this.state = state }
        fun setMac(mac: String?) = apply { this.mac = mac }
        fun setAccountId(accountId: String?) = apply { this.accountId = accountId }
        fun setBattery(battery: BatteryInfo?) = apply { this.battery = battery }
        fun setPinTime(pinTime: Long) = apply { this.pinTime = pinTime }
        fun setPinIcon(pinIcon: DeviceIcon?) = apply { this.pinIcon = pinIcon }
        fun setPrivateData(privateData: String?) = apply {
            this.privateData = privateData
            extras = null
        }

        /** Adds one key to the privateData JSON, keeping the keys already there. */
        fun putPrivateData(key: String, value: Any?) = apply {
            val json = extras ?: (privateData?.takeIf { it.isNotEmpty() }?.let { JSONObject(it) } ?: JSONObject())
            extras = json.put(key, value)
            privateData = json.toString()
        }

        fun build() = DeviceInfo(
            id, category, deviceType, title, subtitle, icon, state, mac, accountId, battery, privateData, pinTime, pinIcon
        )
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(category)
        dest.writeString(deviceType)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(icon?.url)
        dest.writeInt(state)
        dest.writeString(mac)
        dest.writeString(accountId)
        dest.writeString(battery?.battery())
        dest.writeString(privateData)
        dest.writeLong(pinTime)
        dest.writeString(pinIcon?.url)
    }

    // mac, accountId and privateData are left out: they may carry personal data.
    override fun toString() = "DeviceInfo(category=$category, deviceType=$deviceType, title=$title, state=$state)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeviceInfo> {
            override fun createFromParcel(source: Parcel) = DeviceInfo(
                source.readString() ?: "", source.readString() ?: "", source.readString() ?: "",
                source.readString(), source.readString(), DeviceIcon.fromIcon(source.readString()),
                source.readInt(), source.readString(), source.readString(), BatteryInfo.of(source.readString()),
                source.readString(), source.readLong(), DeviceIcon.fromIcon(source.readString())
            )

            override fun newArray(size: Int) = arrayOfNulls<DeviceInfo>(size)
        }
    }
}
