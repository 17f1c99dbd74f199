@file:JvmName("QueuedJobKt")

package com.xiaomi.magicwand

import android.util.Log
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Launches [block] lazily in this scope; jobs with the same queue tag run one after another.
 * When a job completes it is removed from the queue and the next job with the same tag is started.
 * @param context which used by the scope to start this job
 * @param queueTag the queue tag
 * @param block the job
 */
internal fun CoroutineScope.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    queueTag: Any,
    block: suspend CoroutineScope.() -> Unit
) : QueuedJob {
    // Declared first so the lazy block can refer to its own job for logging and removal.
    var qjob: QueuedJob? = null
    // LAZY: the block runs only when start1st finds this job first in line for its tag.
    qjob = QueuedJob(queueTag, async(context, CoroutineStart.LAZY) {
        try {
            Log.d(TAG, "[$queueTag-${qjob?.hashCode() ?: 0}]starts")
            block()
            Log.d(TAG, "[$queueTag-${qjob?.hashCode() ?: 0}]ends")
        } catch (e: Throwable) {
            Log.d(TAG, "[$queueTag-${qjob?.hashCode() ?: 0}]exception: $e")
            throw e
        } finally {
            // Runs on success, failure or cancellation, so the next job with the same tag always
            // gets started.
            withContext(NonCancellable + jobDispatcher) {
                queuedJobs.removeIf { it === qjob }
                start1st(queueTag)
            }
        }
    }.apply {
        // Also covers a job cancelled before it ever started, whose block never runs.
        invokeOnCompletion {
            jobDispatcher.executor.execute {
                queuedJobs.removeIf { it === qjob }
                start1st(queueTag)
            }
        }
    })
    launch(jobDispatcher) {
        Log.d(TAG, "[$queueTag-${qjob.hashCode()}]added")
        // Start only if no job with this tag was already queued; otherwise the running one starts
        // it when it ends.
        val first = queuedJobs.firstOrNull { it.queueTag == queueTag }
        queuedJobs.addLast(qjob)
        if (first == null) {
            start1st(queueTag)
        }
    }
    return qjob
}

private fun start1st(queueTag: Any) {
    val first = queuedJobs.firstOrNull { it.queueTag == queueTag }
    first?.start()
}

private const val TAG = "qjob"
/**
 * One thread does every read and write of queuedJobs, so the LinkedList needs no lock.
 */
private val jobDispatcher = newSingleThreadContext("jobDispatcher")
private val queuedJobs = LinkedList<QueuedJob>()
