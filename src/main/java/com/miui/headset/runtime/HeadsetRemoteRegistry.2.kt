package com.miui.headset.runtime

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class HeadsetRemoteRegistry : BroadcastReceiver() {

    private val tag = HeadsetRemoteRegistry::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) {
            return
        }
        Log.w("HS:", "[${Thread.currentThread().name}]$tag undefined-local, ${getDumpContent(intent)}")
        // Any failure to start the service is logged and swallowed, so onReceive never throws.
        runCatching {
            // A copy is forwarded so the received intent stays unchanged; only the copy gets the
            // service component and the SelmeLin channel type.
            val newIntent = Intent(intent)
            newIntent.component = getHEADSET_REMOTE_SERVICE_COMPONENT(context)
            applyChannelType(newIntent, ChannelType.SelmeLin)
            context.applicationContext.startForegroundService(newIntent)
        }.onFailure {
            Log.e("HS:", "[${Thread.currentThread().name}]startForegroundService ${it.toString()}")
            it.printStackTrace()
        }
    }
}
