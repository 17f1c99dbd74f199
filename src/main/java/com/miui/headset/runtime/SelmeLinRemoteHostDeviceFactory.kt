/*
 * Converts a synergy RemoteDeviceInfo into a RemoteHostDevice and maps its platform string to
 * AndroidPhone, AndroidPad or UnKnown. When a previous conversion of the same device is passed in,
 * its positive drariRoVersion is reused.
 */
package com.miui.headset.runtime

import android.content.Context
import com.xiaomi.mirror.RemoteDeviceInfo

class SelmeLinRemoteHostDeviceFactory(val context: Context) : RemoteHostDeviceFactory<RemoteDeviceInfo> {
    private val tag = SelmeLinRemoteHostDeviceFactory::class.java.simpleName

    override fun RemoteDeviceInfo.deviceToPlatForm(overridePlatform : Platform?): Platform {
        // A positive drariRoVersion carried over from the previous platform is kept. Zero, or no
        // previous SelmeLin, triggers getRemoteDrariRoVersion.
        val drariRoVersion = (overridePlatform as? SelmeLin)?.drariRoVersion ?: 0
        val drariRoVersion2 = if (drariRoVersion > 0) drariRoVersion else {
            context.getRemoteDrariRoVersion(appVersion.toInt(), id)
        }
        // Phones and pads take their name from displayName, then id, then an empty string. The
        // selmeLin version comes from appVersion.
        return when (platform) {
            "AndroidPhone" -> AndroidPhone(name = displayName ?: id ?: "", selmeLinVersion = appVersion.toInt(), drariRoVersion = drariRoVersion2, isLyra = isLyra)
            "AndroidPad"   -> AndroidPad(name = displayName ?: id ?: "", selmeLinVersion = appVersion.toInt(), drariRoVersion = drariRoVersion2, isLyra = isLyra)
            else -> UnKnown
        }
    }

    /**
     * From overrideRemoteHostDevice only the platform is used; hostId and displayName always come
     * from concreteDevice, and null values become empty strings.
     */
    override fun convert(concreteDevice: RemoteDeviceInfo, overrideRemoteHostDevice: RemoteHostDevice?): RemoteHostDevice {
        return RemoteHostDevice(
            hostId = concreteDevice.id ?: "",
            displayName = concreteDevice.displayName ?: "",
            platform = concreteDevice.deviceToPlatForm(overrideRemoteHostDevice?.platform)
        )
    }
}
