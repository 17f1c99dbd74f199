package com.drariro.runtime.lyra.utils;

/**
 * A Runnable that allow throws Exception
 */
@FunctionalInterface
public interface ThrowableRunnable {
    /**
     * @throws Exception if the work fails
     */
    void run() throws Exception;
}
