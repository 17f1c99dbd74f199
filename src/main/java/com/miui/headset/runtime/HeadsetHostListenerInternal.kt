/*
 * Forwards host callbacks to each recipient's proxy listener while holding the CallRecipients
 * lock. Before notifying, each callback first dumps the recipient list and calls
 * verifyBinderAlive. Lost events go to all recipients, but update events go only to those marked
 * isDiscovery. A proxy that throws is logged and skipped.
 */
package com.miui.headset.runtime

import android.util.Log
import com.miui.headset.api.HeadsetHostCallback

/**@param callRecipients CallRecipients(HeadsetHostListener)*/
class HeadsetHostListenerInternal(private val callRecipients: CallRecipients) : HeadsetHostCallback {

    override fun onHeadsetHostLost(hostId: String) {
        // Iterating inside the lock keeps the recipients map stable, but only if code that changes
        // the map synchronizes on the same object.
        synchronized(callRecipients) {
            callRecipients.dumpRecipients("notifyHeadHostListener")
            callRecipients.verifyBinderAlive()
            // Each call is inside its own runCatching, so one failing listener does not skip
            // later recipients for this event.
            callRecipients.recipients.values.forEach { recipient ->
                runCatching {
                    recipient.proxyListener.onHeadsetHostLost(hostId)
                }.onFailure {
                    Log.e("HS:", "[${Thread.currentThread().name}]notifyHeadHostListener $it")
                    it.printStackTrace()
                }
            }
        }
    }

    override fun onHeadsetHostUpdate(headsetUpdateType: Int, headsetHost: com.miui.headset.api.HeadsetHost) {
        synchronized(callRecipients) {
            callRecipients.dumpRecipients("notifyHeadHostListener")
            callRecipients.verifyBinderAlive()
            callRecipients.recipients.values.forEach { recipient ->
                runCatching {
                    // Recipients without isDiscovery still get onHeadsetHostLost but never see
                    // updates.
                    if (recipient.isDiscovery) {
                        recipient.proxyListener.onHeadsetHostUpdate(headsetUpdateType, headsetHost)
                    }
                }.onFailure {
                    Log.e("HS:", "[${Thread.currentThread().name}]notifyHeadHostListener $it")
                    it.printStackTrace()
                }
            }
        }
    }
}
