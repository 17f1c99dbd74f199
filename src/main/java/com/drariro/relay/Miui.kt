/*
 * Decides whether relay may run on this device from three checks: the device model, the installed
 * connect-service version and a domestic build. All of them are top-level values computed once,
 * when this file's properties are first touched. The version lookup reads audioRelayContext, so it
 * should be set before then, or the result stays false.
 */
package com.drariro.relay

import android.content.pm.PackageManager
import miui.os.Build

internal val MIUI_DEVICE = Build.DEVICE

/**
 * uwb 双馈 只有在国内生效
 */
internal val IS_INTERNATIONAL_BUILD = Build.IS_INTERNATIONAL_BUILD

private const val IDM_PACKAGE_NAME = "com.xiaomi.mi_connect_service"
/**
 * Installed versions at or above this count as UWB-capable; a failed lookup's -1 never does.
 */
private const val SUPPORT_UWB_IDM_VERSION_CODE = 25

/**
 * 当前安装的 idm 版本号, 获取失败为 -1
 */
internal val IDM_VERSION_CODE = getVersionCode(IDM_PACKAGE_NAME)

/**
 * 是否支持 uwb 能力
 */
internal val SUPPORT_UWB_IDM = IDM_VERSION_CODE >= SUPPORT_UWB_IDM_VERSION_CODE

/**
 * 判断设备是否支持双馈 uwb
 */

internal val SUPPORT_UWB_DEVICE = listOf("odin").contains(MIUI_DEVICE)

/**
 * 双馈支持的条件 == 设备 + idm + 非港版设备
 */
val SUPPORT_RELAY = SUPPORT_UWB_DEVICE && SUPPORT_UWB_IDM && !IS_INTERNATIONAL_BUILD

/**
 * Gives -1 on any exception, such as a missing package or an unset audioRelayContext, so
 * SUPPORT_UWB_IDM is then false.
 */
internal fun getVersionCode(packageName: String): Int {
    return try {
        val packageManager: PackageManager = audioRelayContext.packageManager
        packageManager.getPackageInfo(packageName, 0)?.versionCode ?: -1
    } catch (e: Exception) {
        -1
    }
}
