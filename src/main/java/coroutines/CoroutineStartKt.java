/*
 * Static helpers that start a coroutine by intercepting a continuation and resuming it cancellably
 * with Unit through DispatchedContinuationKt. The entry points differ only in where the
 * continuation comes from: it is passed in directly, or it is created from a one- or two-argument
 * block plus a completion. Any Throwable raised while starting goes to resumeWithException. That
 * method first hands it to completion as a failed Result and then rethrows it, so both the
 * completion and the caller see the failure.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import kotlin.Unit;
import kotlin.Result;
import kotlin.ResultKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class CoroutineStartKt {
    /**
     * Resumes the given continuation after interception; completion is used only if starting
     * throws.
     */
    public static final void startCoroutine(Continuation continuation, Continuation completion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            Result.Companion companion = Result.Companion;
            // Unit is passed directly as the result value, which is how a successful kotlin.Result
            // is represented, and null means no cancellation handler.
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    /**
     * Builds a coroutine from a receiver block and completion, intercepts it and resumes it with
     * Unit, passing onCancellation (possibly null) to the cancellable resume.
     */
    public static final void startCoroutineUndispatched(Function2 block, Object receiver, Continuation completion, Function1 onCancellation) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, onCancellation);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    public static void startCoroutineUndispatched$default(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object unused) {
        // Default-argument bridge: when bit 4 of mask is set, onCancellation becomes null before
        // delegating; the trailing Object is ignored.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutineUndispatched(block, receiver, completion, onCancellation);
    }

    /**
     * Same start sequence for a block without a receiver, with no cancellation handler.
     */
    public static final void startCoroutineWithBlock(Function1 block, Continuation completion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, completion));
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    private static final void resumeWithException(Continuation completion, Throwable exception) {
        Result.Companion companion = Result.Companion;
        // Completion receives the failure first, then the same throwable is rethrown to whoever
        // started the coroutine.
        completion.resumeWith(ResultKt.createFailure(exception));
        // sneakyThrow never returns, so this throw only satisfies the compiler.
        throw sneakyThrow(exception);
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
