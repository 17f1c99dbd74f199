package ring;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import session.ThreadPoolUtil;

/**
 * Result of a job the controllers run in the background (ring find, login status, ...). Callers
 * wait on it with get or chain on its future.
 */
public class RingFindTask<T> {
    private final CompletableFuture<T> future;

    private RingFindTask(CompletableFuture<T> future) {
        this.future = future;
    }

    public static <T> RingFindTask<T> supplyAsync(Supplier<T> supplier, Executor executor) {
        return new RingFindTask<>(CompletableFuture.supplyAsync(supplier, executor));
    }

    public static <T> RingFindTask<T> submit(Supplier<T> supplier, Executor executor) {
        return supplyAsync(supplier, executor);
    }

    /**
     * Runs the job on the shared pool of ThreadPoolUtil.
     */
    public static void execute(Runnable runnable) {
        ThreadPoolUtil.getExecutor().execute(runnable);
    }

    public CompletableFuture<T> getFuture() {
        return future;
    }

    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }
}
