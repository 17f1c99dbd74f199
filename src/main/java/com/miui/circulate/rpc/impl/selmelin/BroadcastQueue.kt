/*
 * Abstraction for sending intents either to all peers or to one device id.
 */
package com.miui.circulate.rpc.impl.selmelin

import android.content.Intent

interface BroadcastQueue {
    fun sendBroadcast(intent: Intent?)
    fun sendBroadcastAsDevice(intent: Intent?, id: String)
    fun quit()
}
