/*
 * Logs its creation and destruction at error level through AppLogger, holds no other state, and
 * returns null from onBind, so clients cannot bind to it.
 */
package com.xiaomi.iot.spec.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import app.device4.AppLogger

class IoTSpecService : Service() {

    override fun onCreate() {
        super.onCreate()
        AppLogger.e(TAG, "IoTSpecService onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.e(TAG, "IoTSpecService onDestroy")
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        private const val TAG = "IoTSpecService"
    }
}
