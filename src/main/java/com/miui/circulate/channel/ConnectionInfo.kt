/*
 * Holds what is known about a peer connection: either a raw device info, or a service info with
 * its trusted device info. It is stamped with its creation time on the uptime clock. getDeviceType
 * prefers the trusted info, which can also be set later, over the device info.
 */
package com.miui.circulate.channel

import android.os.SystemClock
import com.xiaomi.continuity.netbus.DeviceInfo
import com.xiaomi.continuity.networking.BusinessServiceInfo
import com.xiaomi.continuity.networking.TrustedDeviceInfo

internal class ConnectionInfo {
    private val createdAt: Long = SystemClock.uptimeMillis()
    private var deviceInfo: DeviceInfo? = null
    private var trustedDeviceInfo: TrustedDeviceInfo? = null
    private var serviceInfo: BusinessServiceInfo? = null

    constructor()

    constructor(serviceInfo: BusinessServiceInfo, trustedDeviceInfo: TrustedDeviceInfo) : this() {
        this.serviceInfo = serviceInfo
        this.trustedDeviceInfo = trustedDeviceInfo
    }

    constructor(deviceInfo: DeviceInfo) : this() {
        this.deviceInfo = deviceInfo
    }

    fun getCreatedAt(): Long {
        return createdAt
    }

    fun setTrustedDeviceInfo(trustedDeviceInfo: TrustedDeviceInfo?) {
        this.trustedDeviceInfo = trustedDeviceInfo
    }

    /**
     * Returns -1 when neither info is set. For example, an instance built from only a DeviceInfo
     * reports that device's type until setTrustedDeviceInfo supplies one, which then takes
     * precedence.
     */
    fun getDeviceType(): Int {
            // The value is copied into a local because a mutable property cannot be smart-cast
            // after the null check.
            val trusted = trustedDeviceInfo
            if (trusted != null) {
                return trusted.getDeviceType()
            }
            val device = deviceInfo
            return device?.getDeviceType() ?: -1
        }
}
