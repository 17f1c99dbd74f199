package com.miui.circulate.world.utils

import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionStage
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> CompletionStage<T>.await(): T {
    val future = toCompletableFuture()
    // Fast path: an already finished future returns without suspending.
    if (future.isDone) {
        try {
            return future.get()
        } catch (e: ExecutionException) {
            // Unwraps ExecutionException so callers see the original failure.
            throw e.cause ?: e
        }
    }

    return suspendCancellableCoroutine { cont ->
        val consumer = ContinuationConsumer(cont)
        whenComplete(consumer)
        cont.invokeOnCancellation {
            // Cancels without interrupting, and detaches the continuation from the consumer.
            future.cancel(false)
            consumer.cont = null
        }
    }
}
