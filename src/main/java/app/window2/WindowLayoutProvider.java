package app.window2;

import android.content.Context;

import java.util.concurrent.Executor;

import androidx.core.util.Consumer;

/**
 * Each registered consumer gets its updates on the executor it was added with, until that same
 * consumer is passed to removeListener.
 */
public interface WindowLayoutProvider {
    /**
     * Registers a consumer for the given context.
     * @param activity the context the consumer is registered for
     * @param executor instance of {@link Executor} to run updates from
     * @param consumer the consumer to register
     * @see #removeListener(Consumer)
     */
    void addListener(
            Context activity,
            Executor executor,
            Consumer consumer);

    /**
     * Unregister a consumer that was previously registered via
     * {@link #addListener(Context, Executor, Consumer)}
     */
    void removeListener(Consumer consumer);
}
