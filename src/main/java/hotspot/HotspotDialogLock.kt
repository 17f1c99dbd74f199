package hotspot

import java.util.WeakHashMap

/**
 * One lock object per connect process: a thread waits on it for the shared dialog, and the
 * dialog-created broadcast notifies it.
 */
object HotspotDialogLock {
    private val locks = WeakHashMap<Any, Any>()

    @Synchronized
    fun get(owner: Any): Any = locks.getOrPut(owner) { Any() }
}
