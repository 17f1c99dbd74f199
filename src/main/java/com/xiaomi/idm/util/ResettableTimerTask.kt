package com.xiaomi.idm.util

import net.jodah.expiringmap.ExpirationPolicy
import net.jodah.expiringmap.ExpiringMap
import java.util.concurrent.TimeUnit

/**
 * Runs task once, two seconds after construction or the last reschedule.
 */
class ResettableTimerTask(private val task: () -> Unit) {

    // Runs the stored runnable once its entry has not been accessed for two seconds
    private val expiringMap: ExpiringMap<String, Runnable> = ExpiringMap
        .builder().expirationPolicy(ExpirationPolicy.ACCESSED)
        .expiration(2, TimeUnit.SECONDS)
        .expirationListener { _: String, u: Runnable ->
            u.run()
        }
        .build()

    init {
        expiringMap[""] = Runnable { task.invoke() }
    }

    fun cancel() {
        // With the entry removed, reschedule can no longer restart the countdown.
        expiringMap.clear()
    }

    // Accessing the entry restarts its expiration countdown
    fun reschedule() {
        // Once the entry has expired or been cleared, this lookup finds nothing.
        expiringMap[""]
    }

}
