/*
 * Queries ActivityManager's running-process list to tell whether a process named exactly like a
 * package exists, or exists with foreground importance.
 */
package com.drariro.cardframelibrary.common

import android.app.ActivityManager
import android.content.Context

object ProcessUtils {
    fun isProcessRunning(context: Context, packageName: String): Boolean {
        val am: ActivityManager? = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val processInfoList = am?.runningAppProcesses


        // A missing ActivityManager or a null process list both count as not running.
        processInfoList ?: return false

        for (info in processInfoList) {
            // An exact match, so a secondary process whose name adds a suffix to the package name
            // does not count.
            if (info.processName == packageName) {
                return true
            }
        }
        return false
    }

    /** True when a process of the package runs with foreground importance. */
    fun isAppRunningForeground(context: Context, packageName: String): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return am?.runningAppProcesses?.any {
            it.processName == packageName &&
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } ?: false
    }

    private var cachedState = -1

}
