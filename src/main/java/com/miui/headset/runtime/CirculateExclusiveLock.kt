/*
 * A single-owner lock whose holder is a string in an AtomicReference, with Idle meaning free.
 * tryLock claims it by compare-and-set and posts a 15000 ms timeout on a dedicated handler thread.
 * If that timeout fires, it forces the lock back to Idle. unlock clears the lock only for the
 * matching owner and cancels the timeout. acquire runs an action when the lock is free or held by
 * the caller, pausing the timeout while a held run is in progress. release stops the timer thread.
 */
package com.miui.headset.runtime

import android.util.Log
import java.util.concurrent.atomic.AtomicReference

class CirculateExclusiveLock {
    // 超时后强制将锁置为空闲
    private val deadLockIfNeed = Runnable {
        logE("Timeout deadLockIfNeed $this")
        // The lock is reset whoever holds it, so a stuck owner cannot block others for longer than
        // the threshold.
        exclusiveOwner.set(Idle)
    }

    // 开启一个新接力锁线程
    private val exclusiveDeadlineThread = HandlerThreadEx("exclusive_deadline")

    // 死锁线程的handler
    private val exclusiveDeadline = exclusiveDeadlineThread.handler

    // 当前持有者，空闲时为 Idle
    @PublishedApi
    internal val exclusiveOwner: AtomicReference<String> = AtomicReference(Idle)

    @PublishedApi
    internal fun cancelScheduleDeadLockWork() {
        if (exclusiveDeadline.hasCallbackCompat(deadLockIfNeed)) {
            exclusiveDeadline.removeCallbacks(deadLockIfNeed)
        }
    }

    @PublishedApi
    internal fun scheduleDeadLockWork() {
        // Cancelling first keeps at most one timeout pending, so each call restarts the full 15000
        // ms window rather than stacking timers.
        cancelScheduleDeadLockWork()
        exclusiveDeadline.postDelayed(deadLockIfNeed, LockDeadTimeoutThreshold)
    }

    inline val owner: String
        get() = exclusiveOwner.get()

    inline val isLocked: Boolean get() {
        return exclusiveOwner.get() != Idle
    }

    /**
     * 仅在锁空闲时由指定owner加锁，成功后安排超时释放
     */
    fun tryLock(owner: String): Boolean {
        // This succeeds only from Idle, so a second tryLock returns false even from the current
        // owner, and the timeout is not extended.
        return exclusiveOwner.compareAndSet(Idle,owner).also { locked ->
            if (locked) {
                scheduleDeadLockWork()
            }
        }
    }

    /**
     * 1.未拿到接力锁但是接力锁已过期
     * 2.拿到接力互斥锁，但是该accessor不一定是互斥锁的实际使用者
     */
    fun unlock(owner: String): Boolean {
        // With no timeout pending and the owner Idle, the lock has already expired or was never
        // taken, so any caller gets true, even one that never held it.
        if (!exclusiveDeadline.hasCallbackCompat(deadLockIfNeed)) {
            // 互斥锁已经过期
            if (exclusiveOwner.get() == Idle) {
                logE("fast unlock, Lock is already dead")
                return true
            }
        }
        val current = exclusiveOwner.get()
        return if (current == owner) {
            // Comparing against the value just read fails if the timeout or another thread changed
            // the owner in between; the timer is then left untouched.
            exclusiveOwner.compareAndSet(current, Idle)
                .also { unlocked ->
                    if (unlocked) {
                        cancelScheduleDeadLockWork()
                    }
                }
        } else false
    }

    /**
     * 锁空闲或由owner持有时执行action；持有时执行期间暂停超时，结束后重新计时
     */
    inline fun acquire(owner: String,action:()->Unit){
        // Any other holder makes this a no-op, and the caller cannot tell whether the action ran.
        return if(isLocked && exclusiveOwner.get() == owner || !isLocked) {
            // When the lock is free, the action runs without arming any timeout.
            if(!isLocked) {
                logI("acquire with no Lock")
                action()
            }
            else {
                try {
                    logI("acquire with Lock")
                    cancelScheduleDeadLockWork()
                    logI("acquire cancelScheduler")
                    action()
                } finally {
                    // The timer is rearmed in finally, even if the action throws, so an action
                    // taking 20 s does not expire the lock mid-run and still gets a fresh 15000 ms
                    // afterwards.
                    scheduleDeadLockWork()
                    logI("acquire reScheduler")
                }
            }
        } else Unit
    }

    fun release(){ exclusiveDeadlineThread.quitSafely() }

    @PublishedApi
    internal fun logI(msg: String) = Log.i("HS:", "[${Thread.currentThread().name}]CirculateExclusiveLock $msg")

    private fun logE(msg: String) = Log.e("HS:", "[${Thread.currentThread().name}]CirculateExclusiveLock $msg")

    override fun toString(): String {
        return "CirculateExclusiveLock(owner=$owner)"
    }

    companion object{
        @PublishedApi
        internal const val Idle = "idle"
        // 死锁超时阈值
        private const val LockDeadTimeoutThreshold = 15000L
    }
}
