/*
 * Receives share-channel broadcasts. When the carried bytes parse as an intent with the headset
 * bind action, it sends a copy of the broadcast to the headset remote service as a foreground
 * start, tagged with the Lyra channel type. Any other payload is ignored.
 */
package com.miui.headset.runtime

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class HeadsetShareChannelRegistry : BroadcastReceiver() {

    private val tag = HeadsetShareChannelRegistry::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent?) {
        val shareData = intent?.getByteArrayExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DATA")
            ?: return
        // The share data carries a serialized intent; only bind requests are forwarded
        val circulateIntent = runCatching { Intent.getIntent(String(shareData)) }.getOrNull()
            ?: return
        if (circulateIntent.action != "com.miui.headset.ACTION_BIND") {
            return
        }
        Log.w("HS:", "[${Thread.currentThread().name}]$tag undefined-local, ${intent.getDumpContent()}")
        runCatching {
            // The copy keeps the outer broadcast's extras, including the raw share data, not the
            // parsed inner intent.
            val newIntent = Intent(intent)
            newIntent.component = context.HEADSET_REMOTE_SERVICE_COMPONENT
            newIntent.applyChannelType(ChannelType.Lyra)
            context.applicationContext.startForegroundService(newIntent)
        }.onFailure {
            Log.e("HS:", "[${Thread.currentThread().name}]startForegroundService ${it.toString()}")
            it.printStackTrace()
        }
    }
}
