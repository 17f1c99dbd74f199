/*
 * Lets a coroutine suspend on a CompletionStage. A future that has already finished is read at
 * once. Otherwise a ContinuationConsumer registered through whenComplete resumes the coroutine. If
 * the coroutine is cancelled, the future is cancelled without interrupting and the consumer is
 * detached, so a late completion is ignored.
 */
package com.miui.circulate.world.utils

import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionException
import java.util.concurrent.CompletionStage
import java.util.concurrent.ExecutionException
import java.util.function.BiConsumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> CompletionStage<T>.await(): T {
    val future = toCompletableFuture()
    // This path avoids suspending, and get cannot block because the future is already done.
    if (future.isDone) {
        try {
            return future.get()
        } catch (e: ExecutionException) {
            // Rethrows the original failure rather than the ExecutionException wrapper.
            throw e.cause ?: e
        }
    }

    return suspendCancellableCoroutine { cont ->
        val consumer = ContinuationConsumer(cont)
        whenComplete(consumer)
        cont.invokeOnCancellation {
            // Passing false means a running task is not interrupted.
            future.cancel(false)
            consumer.cont = null
        }
    }
}

/**
 * Resumes the waiting coroutine with the stage's result, unwrapping CompletionException. Once
 * cont is cleared on cancellation, a late completion is dropped.
 */
private class ContinuationConsumer<T>(
    @Volatile @JvmField var cont: Continuation<T>?
) : BiConsumer<T?, Throwable?> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(result: T?, exception: Throwable?) {
        // Reads the volatile field once, so a cancellation that clears it concurrently cannot null
        // it between the check and the resume.
        val cont = this.cont ?: return
        if (exception == null) {
            cont.resume(result as T)
        } else {
            cont.resumeWithException((exception as? CompletionException)?.cause ?: exception)
        }
    }
}
