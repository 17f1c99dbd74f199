package lock

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * A Locker that forwards lock and unlock to a Lock, and gives subclasses access to it.
 */
open class DelegatingLock(
    private val lock: Lock = ReentrantLock()
) : Locker {

    /**
     * Exposes the wrapped Lock so subclasses can use calls like tryLock with a timeout.
     */
    protected fun getLock(): Lock = lock

    override fun lock() {
        lock.lock()
    }

    override fun unlock() {
        lock.unlock()
    }

}
