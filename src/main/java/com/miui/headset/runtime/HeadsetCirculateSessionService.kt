/*
 * Runs an Android service whose binder is the Hilt-injected HeadsetCirculateImpl. Its lifecycle
 * callbacks only log the event and the current thread's name.
 */
package com.miui.headset.runtime

import android.content.Intent
import android.content.res.Configuration
import android.os.IBinder
import android.util.Log
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class HeadsetCirculateSessionService : Hilt_HeadsetCirculateSessionService() {

    private val TAG = HeadsetCirculateSessionService::class.java.simpleName

    @Inject
    lateinit var headsetCirculateImpl: HeadsetCirculateImpl

    override fun onCreate() {
        super.onCreate()
        Log.i("HS:", "[${Thread.currentThread().name}]$TAG onCreate")
    }

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        Log.i("HS:", "[${Thread.currentThread().name}]$TAG onBind")
        // Each binding client gets this same injected instance. The Hilt-generated base class
        // injects fields during super.onCreate, so the field is set before onBind runs.
        return headsetCirculateImpl
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.i("HS:", "[${Thread.currentThread().name}]$TAG ${"newConfig= $newConfig"}")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("HS:", "[${Thread.currentThread().name}]$TAG onDestroy")
    }
}
