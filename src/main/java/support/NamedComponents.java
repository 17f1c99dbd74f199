package support;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Named executors for components that run their callbacks off the caller's thread.
 */
public final class NamedComponents {
    private NamedComponents() {
    }

    /** A single-thread executor whose thread carries {@code name}. */
    public static ExecutorService create(String name) {
        return Executors.newSingleThreadExecutor(r -> new Thread(r, name));
    }
}
