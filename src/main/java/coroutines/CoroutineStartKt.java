package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import app.common.result.e0_2;
import app.common.result.v_2;
import app.common.result.w_2;

import zg.l_2;
import zg.p_2;

public abstract class CoroutineStartKt {
    /**
     * Any failure while intercepting or resuming is reported to completion and also rethrown to
     * the caller.
     */
    public static final void startCoroutine(Continuation continuation, Continuation completion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            v_2.a_2 companion = v_2.Companion;
            DispatchedContinuationKt.resumeCancellableWith$default(intercepted, v_2.constructor_impl(e0_2.a), null, 2, null);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    /**
     * This follows the same start path as startCoroutine, but builds the coroutine from block and
     * receiver and passes onCancellation through.
     */
    public static final void startCoroutineUndispatched(p_2 block, Object receiver, Continuation completion, l_2 onCancellation) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            v_2.a_2 companion = v_2.Companion;
            DispatchedContinuationKt.resumeCancellableWith(intercepted, v_2.constructor_impl(e0_2.a), onCancellation);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    /**
     * Only bit 4 of mask is read, and it drops onCancellation to null. The last argument is
     * ignored.
     */
    public static void startCoroutineUndispatched$default(p_2 block, Object receiver, Continuation completion, l_2 onCancellation, int mask, Object unused) {
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutineUndispatched(block, receiver, completion, onCancellation);
    }

    public static final void startCoroutineWithBlock(l_2 block, Continuation completion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, completion));
            v_2.a_2 companion = v_2.Companion;
            DispatchedContinuationKt.resumeCancellableWith$default(intercepted, v_2.constructor_impl(e0_2.a), null, 2, null);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    /**
     * Completion receives the failure first, and then the throwable still escapes. The caller
     * therefore sees it both through completion and as an exception.
     */
    private static final void resumeWithException(Continuation completion, Throwable exception) {
        v_2.a_2 companion = v_2.Companion;
        completion.resumeWith(v_2.constructor_impl(w_2.a(exception)));
        // sneakyThrow always throws; this throw only ends the path for flow analysis.
        throw sneakyThrow(exception);
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
