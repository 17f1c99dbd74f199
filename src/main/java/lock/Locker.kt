package lock

/**
 * Something that can be locked and unlocked.
 */
interface Locker {
    fun lock()

    fun unlock()
}
