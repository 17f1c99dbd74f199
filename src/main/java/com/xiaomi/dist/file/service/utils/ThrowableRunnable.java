package com.xiaomi.dist.file.service.utils;

/**
 * The service task may throw an exception, and the external definition to handle the exception.
 *
 */
@FunctionalInterface
public interface ThrowableRunnable {
    /**
     * Run with throws
     *
     */
    void run() throws Exception;
}
