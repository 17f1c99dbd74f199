package com.miui.headset.runtime

import android.util.Log
import com.miui.headset.api.HeadsetHostCallback

/**@param callRecipients CallRecipients(HeadsetHostListener)*/
class HeadsetHostListenerInternal(private val callRecipients: CallRecipients) : HeadsetHostCallback {

    override fun onHeadsetHostLost(hostId: String) {
        synchronized(callRecipients) {
            callRecipients.dumpRecipients("notifyHeadHostListener")
            callRecipients.verifyBinderAlive()
            // The whole loop is inside runCatching, so one failing listener skips all later
            // recipients for this event.
            runCatching {
                callRecipients.recipients.values.forEach {
                    it.proxyListener.onHeadsetHostLost(hostId)
                }
            }.onFailure {
                Log.e("HS:", "[${Thread.currentThread().name}]notifyHeadHostListener $it")
                it.printStackTrace()
            }
        }
    }

    override fun onHeadsetHostUpdate(headsetUpdateType: Int, headsetHost: com.miui.headset.api.HeadsetHost) {
        synchronized(callRecipients) {
            callRecipients.dumpRecipients("notifyHeadHostListener")
            callRecipients.verifyBinderAlive()
            runCatching {
                callRecipients.recipients.values.forEach {
                    // Updates reach only recipients in discovery, while a lost host is reported to
                    // every recipient.
                    if (it.isDiscovery) {
                        it.proxyListener.onHeadsetHostUpdate(headsetUpdateType, headsetHost)
                    }
                }
            }.onFailure {
                Log.e("HS:", "[${Thread.currentThread().name}]notifyHeadHostListener $it")
                it.printStackTrace()
            }
        }
    }
}
