package com.miui.circulate.world.utils

import com.miui.circulate.device.service.tool.isPackageInstalled
import com.miui.circulate.world.WorldRuntime
import session.MiuiBuildUtil

/**
 * Device-type switches read by the world UI.
 */
object DeviceTypeUtils {
    /**
     * True on a device whose world UI runs without starting the service framework; no such device
     * type is set in this app, so the framework always starts.
     */
    @JvmField
    val enabled = false

    /** The mirror app is installed; read once, false before WorldRuntime.init. */
    @JvmField
    val hasXiaomiMirror =
        runCatching { WorldRuntime.application.isPackageInstalled("com.xiaomi.mirror") }.getOrDefault(false)

    /** Keyboard-and-mouse mode, the local-device-only world and Windows devices that must run Lyra: no such device type is set in this app. */
    @JvmField
    val isKmMode = false

    @JvmField
    val isLocalDeviceOnly = false

    @JvmField
    val requireLyra = false

    /** The connectivity settings page ships in this app. */
    @JvmField
    val supportConnectivitySettings = true

    @JvmField
    val isChina = !MiuiBuildUtil.isInternationalBuild

    @JvmField
    val systemVersion: String = android.os.Build.VERSION.INCREMENTAL

    /** No advanced edition of the app is built. */
    @JvmStatic
    fun isAdvancedVersion() = false
}
