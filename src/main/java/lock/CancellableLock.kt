/*
 * Replaces a blocking lock() with a polling one that can be abandoned. It tries the wrapped lock
 * every 50 ms and runs checkCancelled between attempts, so that callback can throw to stop the
 * wait.
 */
package lock

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class CancellableLock(
    lock: Lock,
    private val checkCancelled: Runnable,
    private val interruptedExceptionHandler: (InterruptedException) -> Unit
) : DelegatingLock(lock) {

    constructor(checkCancelled: Runnable, interruptedExceptionHandler: (InterruptedException) -> Unit) :
            this(lock = ReentrantLock(), checkCancelled = checkCancelled, interruptedExceptionHandler = interruptedExceptionHandler)

    override fun lock() {
        try {
            // Poll so that cancellation is checked while waiting for the lock.
            while (!getLock().tryLock(50, TimeUnit.MILLISECONDS)) {
                checkCancelled.run()
            }
        } catch (ie: InterruptedException) {
            // If the handler returns normally, lock() returns without the lock held.
            interruptedExceptionHandler(ie)
        }
    }
}
