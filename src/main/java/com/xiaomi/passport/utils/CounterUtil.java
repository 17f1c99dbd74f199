/*
 * Routes counter increments through a swappable Counter, which starts as a no-op. As long as it
 * stays the no-op, incrementCounter does nothing.
 */
package com.xiaomi.passport.utils;

public abstract class CounterUtil {

    private static final Counter NO_OP_COUNTER = new NoOpCounter();

    /**
     * The field is volatile so a replacement counter becomes visible to all threads.
     */
    private static volatile Counter counter = NO_OP_COUNTER;

    public interface Counter {
        void increment();
    }

    private static class NoOpCounter implements Counter {
        @Override
        public void increment() {
        }
    }

    public static void incrementCounter() {
        counter.increment();
    }
}
