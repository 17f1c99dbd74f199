/*
 * Runs a task on a ScheduledExecutorService and keeps rescheduling that same Runnable after each
 * successful run for as long as its SchedulePolicy returns a delay. Each result goes to
 * requestNextSchedule: a null ScheduleTime ends the chain with onEnd, and an exception from the
 * task ends it with onException and no further run. FixedTimesPolicy wraps another policy to cap
 * the number of runs, keeping one counter that every run of the chain shares.
 */
package com.drariro.base.utils;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Execute schedule at the scheduled time
 */
@SuppressWarnings("WeakerAccess")
public final class Scheduler {

    private final ScheduledExecutorService executorService;

    private Scheduler(ScheduledExecutorService executorService) {
        this.executorService = executorService;
    }

    public static Scheduler of(ScheduledExecutorService executorService) {
        return new Scheduler(Objects.requireNonNull(executorService));
    }

    /**
     * The first run is submitted with no delay, and the reschedule call passes this same anonymous
     * Runnable, so every later run repeats the call-then-ask cycle.
     */
    public <V> void start(Callable<V> task, SchedulePolicy<V> policy) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                V result;
                try {
                    result = task.call();
                } catch (Exception e) {
                    policy.onException(e);
                    return;
                }
                ScheduleTime schedule = policy.requestNextSchedule(result);
                if (schedule != null) {
                    executorService.schedule(this, schedule.time(), schedule.timeUnit());
                } else {
                    policy.onEnd(result);
                }
            }
        });
    }

    public interface SchedulePolicy<V> {

        ScheduleTime requestNextSchedule(V state);

        default void onException(Exception cause) {
        }

        default void onEnd(V finishState) {
        }

    }

    public interface ScheduleTime {

        long time();

        TimeUnit timeUnit();

        static ScheduleTime create(long time, TimeUnit timeUnit) {
            return new ScheduleTime() {
                @Override
                public long time() {
                    return time;
                }

                @Override
                public TimeUnit timeUnit() {
                    return timeUnit;
                }
            };
        }

    }

    /**
     * Counts runs before asking the wrapped policy for a delay. With maxCount 3, runs one and two
     * get a delay and run three returns null, so the task runs three times; with maxCount 0 or
     * below it still runs once. onException and onEnd keep the interface's empty defaults.
     */
    public static class FixedTimesPolicy<V> implements SchedulePolicy<V> {

        private final int maxCount;

        private int count;

        private final SchedulePolicy<V> policy;

        public FixedTimesPolicy(int maxCount, SchedulePolicy<V> policy) {
            this.maxCount = Math.max(maxCount, 0);
            this.policy = Objects.requireNonNull(policy);
        }

        public FixedTimesPolicy(int maxCount, long time, TimeUnit timeUnit) {
            this(maxCount, state -> ScheduleTime.create(time, timeUnit));
        }

        @Override
        public final ScheduleTime requestNextSchedule(V state) {
            if (++count < maxCount) {
                return policy.requestNextSchedule(state);
            }
            return null;
        }

    }

}
