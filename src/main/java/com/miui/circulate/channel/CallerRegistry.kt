/*
 * Keeps caller names in a concurrent map keyed by name, so adds, removals and lookups can come
 * from different threads. Adding the same name twice replaces the entry and leaves callerCount
 * unchanged.
 */
package com.miui.circulate.channel

import com.miui.circulate.log.Logger2
import java.util.concurrent.ConcurrentHashMap

internal class CallerRegistry {
    private val recipients =
        ConcurrentHashMap<String, CallerEntry>()

    // 调用者个数
    val callerCount: Int
        get() {
            return recipients.size
        }

    fun hasCaller(caller: String): Boolean {
        return recipients.containsKey(caller)
    }

    fun addCaller(caller: String) {
        recipients.put(caller, CallerEntry(caller))
    }

    fun removeCaller(caller: String) {
        recipients.remove(caller)
    }

    fun dumpRecipients(dump: String) {
        // The values are copied to an array so the log line shows each entry's toString as a
        // snapshot of the map at that moment.
        val recipientsInfo = recipients.values.toTypedArray().contentToString()
        Logger2.info("Shared_Channel", "$dump recipients= $recipientsInfo")
    }
}
