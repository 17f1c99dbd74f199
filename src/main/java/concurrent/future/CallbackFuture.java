package concurrent.future;

import java.util.concurrent.CompletableFuture;

/**
 * A future the reply handler completes with the answer to a request; callers wait on it with get.
 */
public class CallbackFuture<T> extends CompletableFuture<T> {
}
