/*
 * Context extensions and a helper that query the platform for a process name by pid, whether a
 * package is present, a secure setting and the first account of one type. The first three catch
 * failures and return a fallback value.
 */
package com.miui.circulate.device.service.tool

import android.accounts.AccountManager
import android.app.ActivityManager
import android.content.Context
import android.provider.Settings
import com.miui.circulate.log.Logger2

fun Context.getProcessName(pid: Int): String? {
    // Any exception while listing running processes gives null, the same as when no pid matches.
    try {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcessList = activityManager.runningAppProcesses
        for (appProcess in appProcessList) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
    } catch (e: Exception) {
    }
    return null
}

fun Context.isPackageInstalled(pkg: String): Boolean {
    // getPackageInfo throws when the package is missing; runCatching turns that into null, so the
    // result is false.
    val packageInfo = kotlin.runCatching {
        packageManager?.getPackageInfo(pkg, 0)
    }.getOrNull()
    return packageInfo != null
}

fun Context.isQuickControlEnabled(): Boolean {
    try {
        // getInt without a default throws when the setting was never written; that is logged and
        // reported as disabled.
        val quickControl = Settings.Secure.getInt(contentResolver, "quick_control_all_devices")
        return quickControl == 1
    } catch (e: Exception) {
        Logger2.error("MDC", "get 'quick_control_all_devices' value ", e)
    }
    return false
}

fun getXiaomiAccountName(context: Context): String {
    val accounts = AccountManager.get(context).getAccountsByType("com.xiaomi")
    // DeviceFilter2 compares this value with a device's accountId, so with no account the
    // placeholder "NO_ACCOUNT" is compared.
    return if (accounts.isNotEmpty()) accounts[0].name else "NO_ACCOUNT"
}
