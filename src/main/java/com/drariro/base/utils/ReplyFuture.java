package com.drariro.base.utils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Reply slot of RequestManager: complete() stores the reply and wakes the thread waiting in get().
 */
public class ReplyFuture {
    private Object value;

    public synchronized void complete(Object reply) {
        value = reply;
        notifyAll();
    }

    /**
     * Waits until a reply is stored; TimeoutException when none comes in time (or the wait is
     * interrupted, with the interrupt flag kept).
     */
    public synchronized Object get(long time, TimeUnit unit) throws TimeoutException {
        long end = System.nanoTime() + unit.toNanos(time);
        while (value == null) {
            long left = end - System.nanoTime();
            if (left <= 0) {
                throw new TimeoutException();
            }
            try {
                TimeUnit.NANOSECONDS.timedWait(this, left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new TimeoutException();
            }
        }
        return value;
    }
}
