/*
 * Runs SpecPhoneManager.registerAllReady again, with the receiver's context, each time an app
 * package is installed or removed; a null context or any other action is ignored.
 */
package com.xiaomi.iot.spec.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.xiaomi.iot.spec.init.SpecPhoneManager
import app.device4.AppLogger

//监听应用状态的广播
class AppChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        when (intent?.action) {
            Intent.ACTION_PACKAGE_ADDED,
            Intent.ACTION_PACKAGE_REMOVED -> {
                AppLogger.info(TAG, "AppChangeReceiver: ${intent?.action}")
                SpecPhoneManager.registerAllReady(context)
            }
        }
    }

    companion object {
        private const val TAG = "AppChangeReceiver"
    }
}
