/*
 * Routes two internal broadcast actions to the hotspot process. One starts discovery for a device
 * ID. The other wakes a thread waiting on the dialog lock object returned for this process.
 */
package com.xiaomi.mis.easyconnect.connectflow.process

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import hotspot.HotspotDialogLock
import com.miui.circulate.log.Logger2

internal class DialogPopEventReceiver(
    private val process: IHotspotStateMachineProcess
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        val action = intent.action
        if ("com.xiaomi.mis.ACTION_INTERAL_TRIGGER_DEVICE_CONNECT" == action) {
            // This is null when the extra is absent, and it is passed on unchanged.
            val deviceId = intent.getStringExtra("key_connect_device_id")
            process.startDiscover(deviceId)
        } else if ("com.xiaomi.mis.ACTION_SHARED_DIALOG_CREATED_NOTIFY" == action) {
            // notify needs the monitor of the object it is called on, so the block synchronizes
            // first. notify wakes only one waiting thread.
            synchronized(HotspotDialogLock.get(process)) {
                try {
                    (HotspotDialogLock.get(process) as java.lang.Object).notify()
                } catch (e: Exception) {
                    Logger2.info("NearbyConnect", "notify error, check it")
                }
            }
        }
    }
}
