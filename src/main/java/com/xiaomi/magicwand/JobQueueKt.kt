/*
 * Runs suspend blocks one at a time for each queue tag. enqueue wraps each block in a lazily
 * started async coroutine. On the single-thread jobDispatcher it then adds the job to the shared
 * jobs list, and starts it if no job with that tag was listed. When a block ends, its finally step
 * locks jobs, removes it and any cancelled entries, then starts the next job with the tag.
 */
package com.xiaomi.magicwand

import android.util.Log
import java.util.LinkedList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

private val jobDispatcher = newSingleThreadContext("jobDispatcher")

internal val jobs = LinkedList<QueuedJob>()

// Jobs sharing a queueTag run one after another; the next one starts when the previous one ends.
internal fun CoroutineScope.enqueue(context: CoroutineContext, queueTag: Any, block: suspend CoroutineScope.() -> Unit): QueuedJob {
    var qjob: QueuedJob? = null
    // The block reads qjob only after it has been assigned, because LAZY start keeps it from
    // running until startJob calls start.
    qjob = QueuedJob(queueTag, async(
        context, CoroutineStart.LAZY,
        block = {
            try {
                Log.i("tu_mw_QueuedJob", "queueTag=$queueTag, qjob.hashCode=${qjob?.hashCode() ?: 0}, starts")
                block()
                Log.i("tu_mw_QueuedJob", "queueTag=$queueTag, qjob.hashCode=${qjob?.hashCode() ?: 0}, ends")
            } catch (t: Throwable) {
                Log.e("tu_mw_QueuedJob", "queueTag=$queueTag, qjob.hashCode=${qjob?.hashCode() ?: 0}, exception", t)
                throw t
            } finally {
                // NonCancellable lets this cleanup finish even when the job was cancelled, so the
                // next job with the tag still gets started.
                withContext(NonCancellable + jobDispatcher) {
                    synchronized(jobs) {
                        jobs.removeIf { it === qjob || it.isCancelled }
                        startJob(queueTag)
                    }
                }
            }
        }
    ))
    launch(jobDispatcher) {
        Log.i("tu_mw_QueuedJob", "queueTag=$queueTag, qjob.hashCode=${qjob!!.hashCode()}, added")
        // no other job with this tag is queued, so this one can start right away
        var firstInQueue = false
        val anchor = jobs.find { it.queueTag == queueTag }
        if (anchor == null) {
            firstInQueue = true
        }
        synchronized(jobs) {
            jobs.add(qjob!!)
            if (firstInQueue) {
                startJob(queueTag)
            }
        }
    }
    return qjob!!
}

private fun startJob(queueTag: Any) {
    val job = jobs.find { it.queueTag == queueTag } ?: return
    job.start()
}

/**
 * A job cancelled before it starts never runs its block, so it leaves the list through the
 * isCancelled check in another job's cleanup.
 */
internal fun cancelByTag(queueTag: Any) {
    synchronized(jobs) {
        jobs.forEach {
            if (it.queueTag == queueTag) {
                it.cancel()
            }
        }
    }
}
