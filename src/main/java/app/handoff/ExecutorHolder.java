package app.handoff;

import java.util.concurrent.ExecutorService;

/**
 * The single-thread executor HandoffContinuityService creates on first use and handles its
 * intents on, one by one.
 */
public final class ExecutorHolder {
    public static ExecutorService singleThreadExecutor;

    private ExecutorHolder() {
    }
}
