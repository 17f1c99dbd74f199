/*
 * Starts suspend lambdas directly on the calling thread, without going through a dispatcher, and
 * runs them up to their first suspension point. The two startCoroutine overloads wrap that start
 * in the completion's thread-context elements. They pass an immediate value or a thrown exception
 * into the completion; if the block suspended, the completion is resumed later. The two
 * ScopeCoroutine helpers instead return the outcome to their caller, or COROUTINE_SUSPENDED when
 * it must wait, after moving the scope into its completing state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

fun <T> (suspend () -> T).startCoroutine(
    completion: Continuation<T>
) {
    // Every later resumption goes through the probed continuation rather than the raw completion.
    val actualCompletion = probeCoroutineCreated(completion)
    val res = try {
        val context = completion.context
        // The completion's thread-context elements are installed only for the synchronous part of
        // the run, and the finally restores the previous values even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A throw before the first suspension is delivered to the completion as a failure instead
        // of escaping to the caller.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // COROUTINE_SUSPENDED means the coroutine will resume the completion itself later, so any
    // other value is the finished result and must be passed on here.
    if (res !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(res as T))
    }
}

/**
 * Same sequence as the overload above, with the receiver handed to the block.
 */
fun <R, T> (suspend R.() -> T).startCoroutine(
    receiver: R, completion: Continuation<T>
) {
    val actualCompletion = probeCoroutineCreated(completion)
    val res = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (res !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(res as T))
    }
}

/**
 * Runs the block with this scope as its completion. A thrown exception becomes
 * CompletedExceptionally so it goes through makeCompletingOnce like a normal result.
 * COMPLETING_WAITING_CHILDREN means children are still active, so the caller suspends and the
 * scope finishes later.
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    return if (state === COMPLETING_WAITING_CHILDREN) { // check if waits for children -- return SUSPENDED
        COROUTINE_SUSPENDED
    } else {
        if (state is CompletedExceptionally) throw state.cause // throw exception from state, if any
        state.unboxState() // unboxed state otherwise
    }
}

/**
 * Works like startUndispatchedOrReturn, except when the final state carries a
 * TimeoutCancellationException raised for this same coroutine; then the block's own outcome wins.
 * For example, if the block returned 5 but the state holds this coroutine's timeout, 5 is
 * returned, while a timeout owned by another coroutine is rethrown.
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturnIgnoreTimeout(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    return if (state === COMPLETING_WAITING_CHILDREN) { // check if waits for children -- return SUSPENDED
        COROUTINE_SUSPENDED
    } else {
        when (state) {
            is CompletedExceptionally -> {
                val cause = state.cause
                // a timeout of this very coroutine is not rethrown
                if (cause is TimeoutCancellationException && cause.coroutine === this) {
                    // The block's own result is returned as it is, not unboxed from the state, and
                    // its own exception is rethrown if it failed.
                    if (result is CompletedExceptionally) throw result.cause
                    return result
                }
                throw cause
            }
            else -> state.unboxState()
        }
    }
}
