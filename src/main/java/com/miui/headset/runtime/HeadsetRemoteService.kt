/*
 * Foreground service, built by Hilt, that hands each non-null start intent to the injected
 * HeadsetRemoteImpl for binding, and stays running until it is destroyed.
 */
package com.miui.headset.runtime

import android.content.Intent
import android.util.Log
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class HeadsetRemoteService : Hilt_HeadsetRemoteService() {

    private val tag = HeadsetRemoteService::class.java.simpleName

    @Inject
    lateinit var headsetRemoteImpl: HeadsetRemoteImpl

    override fun onCreate() {
        super.onCreate()
        Log.i("HS:", "[${Thread.currentThread().name}]$tag onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("HS:", "[${Thread.currentThread().name}]$tag onDestroy")
        // Removes the notification posted in onStartCommand.
        stopForeground(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        Log.w("HS:", "[${Thread.currentThread().name}]$tag ${"onStartCommand intent= ${intent?.run { getDumpContent() }}"}")
        // Enters the foreground on every start command, before binding, as a service started with
        // startForegroundService must.
        startForeground(20051, buildNotification(this))
        // A null intent, as on a sticky restart, skips binding but still leaves the service in the
        // foreground.
        intent?.run { headsetRemoteImpl.doBind(intent) }
        return START_STICKY
    }
}
