/*
 * Static package and process helpers: two PackageManager lookups that turn lookup failures into
 * false, and a fire-and-forget delayed kill of the current process. The helpers share no state.
 */
package com.xiaomi.iot.spec.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Process
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.device4.AppLogger

abstract class AppUtils {
    companion object {
        /**
         * True when the package's application flags include FLAG_SYSTEM; any exception from the
         * lookup, an unknown package included, gives false.
         */
        fun isSystemApp(context: Context, packageName: String): Boolean {
            val pm: PackageManager? = context.packageManager
            var flags: Int? = null
            return try {
                val packageInfo: PackageInfo? = pm?.getPackageInfo(
                    packageName,
                    16384
                )
                flags = packageInfo?.applicationInfo?.flags
                (flags == null) || (flags and ApplicationInfo.FLAG_SYSTEM) != 0
            } catch (e: Exception) {
                false
            }
        }

        fun isInstalled(context: Context, packageName: String): Boolean {
            return try {
                // Only NameNotFoundException is caught; any other exception from the lookup
                // reaches the caller.
                context.packageManager.getPackageInfo(packageName, 0) != null
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        @OptIn(DelicateCoroutinesApi::class)
        fun killProcessDelayed(delayTime: Long = 10) {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    AppLogger.info("app", "killProcess")
                    delay(delayTime)
                    Process.killProcess(Process.myPid())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
