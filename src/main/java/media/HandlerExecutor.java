package media;

import android.os.Handler;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Execute tasks in Handler
 *
 */

public class HandlerExecutor implements Executor {
    private final Handler handler;

    /**
     * Constructs an HandlerExecutor for the given handler.
     *
     * @param handler must not be null
     */
    public HandlerExecutor(Handler handler) {
        // Rejects null at construction rather than at the first execute.
        Objects.requireNonNull(handler);
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        // post returns false when the looper is quitting. That becomes the
        // RejectedExecutionException the Executor contract uses.
        if (!handler.post(command)) {
            throw new RejectedExecutionException(handler + " is shutting down");
        }
    }
}
