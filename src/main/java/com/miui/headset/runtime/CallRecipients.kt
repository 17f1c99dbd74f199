/*
 * Keeps a registry of remote clients keyed by caller string, each holding a controller binder and
 * a listener binder. newCaller adds entries after an access check. execute hands one caller's
 * controller to a block that runs later on the binder_call scope. notifyHeadHostListener runs a
 * block over every entry on the calling thread. Both lock on this instance and first prune entries
 * whose ping fails.
 */
package com.miui.headset.runtime

import android.util.Log
import com.miui.headset.api.IHeadsetClientController
import com.miui.headset.api.IHeadsetHostListener
import dagger.hilt.android.scopes.ServiceScoped
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

@ServiceScoped
class CallRecipients @Inject constructor() {
    @Inject
    lateinit var restrictAccessCheck: RestrictAccessCheck

    internal val tag: String = CallRecipients::class.java.simpleName
    /**
     * The map is concurrent, so contains, get, newCaller and releaseCaller can run without the
     * lock that execute and notifyHeadHostListener take.
     */
    internal val recipients = ConcurrentHashMap<String, CallerEntry>()
    internal val binderCallScope =
        supervisorCoroutineScope("binder_call", Dispatchers.Default)

    // Drops every caller whose binder no longer answers a ping.
    internal fun verifyBinderAlive() {
        recipients.values.removeIf {
            val died = !it.isCallerBinderAlive()
            if (died) Log.i("HS:", "[${Thread.currentThread().name}]$tag ${it.caller} has died")
            died
        }
    }

    fun contains(caller: String): Boolean {
        return recipients.containsKey(caller)
    }

    fun dumpRecipients(dump: String) {
        Log.i(
            "HS:",
            "[${Thread.currentThread().name}]$tag $dump dump recipients= ${Arrays.toString(recipients.values.toTypedArray())}"
        )
    }

    /**
     * Returns 0 once the block is scheduled, not when it finishes, so failures inside the block
     * never change the result. Returns -1 if the caller is gone after pruning or the lookup
     * throws.
     */
    fun execute(
        caller: String, block: (IHeadsetClientController) -> Unit
    ): Int {
        restrictAccessCheck.checkAccessOrThrow()
        var ret = -1
        synchronized(this) {
            verifyBinderAlive()
        val method = "replyHeadsetClient caller= $caller"
            try {
                val controller = get(caller)?.proxyController
                if (controller != null) {
                    // launch returns at once, so the lock is released before the block runs.
                    binderCallScope.launch {
                        block(controller)
                    }
                    ret = 0
                } else {
                    Log.e("HS:", "[${Thread.currentThread().name}]$tag ${method} may died")
                }
            } catch (e: Throwable) {
                Log.e("HS:", "[${Thread.currentThread().name}]$method $e")
                e.printStackTrace()
            }
        }
        return ret
    }

    operator fun get(caller: String): CallerEntry? {
        return recipients[caller]
    }

    fun getSize(): Int {
        return recipients.size
    }

    fun newCaller(
        caller: String,
        iHeadsetClientController: IHeadsetClientController,
        iHeadsetHostListener: IHeadsetHostListener
    ) {
        restrictAccessCheck.checkAccessOrThrow()
        // A repeated caller string overwrites the earlier entry.
        recipients[caller] =
            CallerEntry(caller, iHeadsetClientController, iHeadsetHostListener)
    }

    fun notifyHeadHostListener(block: CallerEntry.() -> Unit) {
        synchronized(this) {
        val name = "notifyHeadHostListener"
            dumpRecipients(name)
            verifyBinderAlive()
            try {
                // An exception from one entry's block ends the loop, so later entries miss this
                // notification.
                for (value in recipients.values) {
                    block.invoke(value)
                }
            } catch (e: Throwable) {
                Log.e("HS:", "[${Thread.currentThread().name}]$name $e")
                e.printStackTrace()
            }
        }
    }

    fun releaseCaller(caller: String) {
        recipients.remove(caller)
    }
}
