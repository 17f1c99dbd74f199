/*
 * Runs a DiscoveryProxy block on Dispatchers.Default and suspends the caller until the block
 * returns or throws.
 */
package com.miui.headset.runtime

import android.util.Log
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend inline fun <T> DiscoveryProxy.suspendCall(action: String, crossinline runBlock: DiscoveryProxy.()->T): T {
    return suspendCancellableCoroutine { cont ->
        cont.invokeOnCancellation {
            // When the caller is cancelled, the tracked request for this host and action is
            // cancelled, but only if it is still blocking.
            proxy.requestTracker.obtainSync(fromHostId, action).let { log ->
                if (log.isBlocking){
                    Log.e("HS:", "[${Thread.currentThread().name}]suspendCall-$fromHostId-$action request= ${log.key} canceled")
                    log.cancel()
                }
            }
        }
        // An already-cancelled continuation resumes with an exception and never runs the block.
        if(cont.isCancelled) cont.resumeWithException(CancellationException())
        else Dispatchers.Default.dispatch(cont.context) {
            try {
                cont.resume(runBlock())
            } catch (e: Exception) {
                cont.resumeWithException(e)
            }
        }
    }
}
