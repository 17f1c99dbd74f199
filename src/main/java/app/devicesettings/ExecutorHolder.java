/*
 * Supplies one lazily created cached thread pool, shared by every caller, for running asynchronous
 * callbacks.
 */
package app.devicesettings;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class ExecutorHolder {
    /**
     * volatile makes a pool published by one thread fully visible to others on the unlocked fast
     * path below.
     */
    private static volatile Executor sharedExecutor;

    public static Executor getExecutor() {
        if (sharedExecutor != null) {
            return sharedExecutor;
        }
        // The second null check under the lock stops two threads that both saw null from each
        // creating a pool.
        synchronized (ExecutorHolder.class) {
            if (sharedExecutor == null) {
                sharedExecutor = Executors.newCachedThreadPool();
            }
            return sharedExecutor;
        }
    }
}
