/*
 * Decides once whether relay starts: every value is computed at first access from the device name,
 * the international-build flag and a service's version code, where -1 (missing package or lookup
 * error) fails the at-least-25 check.
 */
package com.drariro.relay

import miui.os.Build

object RelayEnvironment {
    private val device = Build.DEVICE
    private val isInternational = Build.IS_INTERNATIONAL_BUILD
    
    private val serviceVersion: Int = getVersionCode("com.xiaomi.mi_connect_service")
    
    private val versionAtLeast25 = serviceVersion >= 25
    
    private val isOdin = listOf("odin").contains(device)
    
    private val supportedFlag = isOdin && versionAtLeast25 && !isInternational
    
    val isSupported: Boolean
        get() = supportedFlag
    
    fun getVersionCode(packageName: String): Int {
        return try {
            RelayContextHolder.audioRelayContext.packageManager.getPackageInfo(packageName, 0)?.versionCode ?: -1
        } catch (e: Exception) {
            -1
        }
    }
}
