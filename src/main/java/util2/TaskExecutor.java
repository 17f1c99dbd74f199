/*
 * Shares one fixed pool of ten threads across the process; tasks queue when all ten are busy.
 */
package util2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程池框架包装工具类
 */
public abstract class TaskExecutor {
    private static final ExecutorService executor = Executors.newFixedThreadPool(10);

    public static Future submit(Runnable runable) {
        return executor.submit(runable);
    }
}
