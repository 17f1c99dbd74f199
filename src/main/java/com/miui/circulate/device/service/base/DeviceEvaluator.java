/*
 * Contract for a device evaluator that is started, asked to evaluate, and then stopped. Each call
 * to evaluate takes an immutable EvaluateParams value object. EvaluateParamsPresets provides two
 * shared instances of it. The interface constant presets exposes the single presets object, so
 * callers can write presets.defaults() or presets.delayed() without constructing parameters.
 */
package com.miui.circulate.device.service.base;

import java.util.concurrent.TimeUnit;

public interface DeviceEvaluator {
    void start();
    void evaluate(EvaluateParams evaluateParams);
    void stop();
    /**
     * Immutable value type whose equality and hash cover all four fields, so two equal parameter
     * sets can be compared or used as map keys interchangeably.
     */
    final class EvaluateParams {
        private final long delayMs;
        private final boolean ignoreCache;
        private final boolean notifyChange;
        private final long purgeCacheTimeout;

        public EvaluateParams(boolean ignoreCache, boolean notifyChange, long purgeCacheTimeout, long delayMs) {
            this.ignoreCache = ignoreCache;
            this.notifyChange = notifyChange;
            this.purgeCacheTimeout = purgeCacheTimeout;
            this.delayMs = delayMs;
        }
        public final long getDelayMs() {
            return this.delayMs;
        }

        public final boolean getIgnoreCache() {
            return this.ignoreCache;
        }

        public final boolean getNotifyChange() {
            return this.notifyChange;
        }

        public final long getPurgeCacheTimeout() {
            return this.purgeCacheTimeout;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof EvaluateParams)) {
                return false;
            }
            EvaluateParams that = (EvaluateParams) other;
            if (this.ignoreCache != that.ignoreCache) {
                return false;
            }
            if (this.notifyChange != that.notifyChange) {
                return false;
            }
            if (this.purgeCacheTimeout != that.purgeCacheTimeout) {
                return false;
            }
            return this.delayMs == that.delayMs;
        }

        @Override
        public int hashCode() {
            // The ignoreCache flag contributes 31 or 0, and notifyChange adds 1 or 0, before the
            // two longs are folded in with factor 31. For the DEFAULT preset (false, true, ...)
            // the seed is 0 + 1 = 1.
            int result = (this.ignoreCache ? 1 : 0) * 31;
            if (this.notifyChange) {
                result += 1;
            }
            return ((((result *31) + Long.hashCode(this.purgeCacheTimeout))*31) + Long.hashCode(this.delayMs));
        }

        @Override
        public String toString() {
            return "EvaluateParams(ignoreCache=" + this.ignoreCache + ", notifyChange=" + this.notifyChange + ", purgeCacheTimeout=" + this.purgeCacheTimeout + ", delayMs=" + this.delayMs + ')';
        }
    }

    /**
     * Holder for the shared preset parameter sets. The private constructor keeps INSTANCE as the
     * only instance.
     */
    final class EvaluateParamsPresets {
        /**
         * Evaluation that uses the cache, notifies on change, purges the cache after one day
         * (86,400,000 ms) and starts with no delay.
         */
        private static final EvaluateParams DEFAULT = new EvaluateParams(false, true, TimeUnit.DAYS.toMillis(1L), 0L);
        static final EvaluateParamsPresets INSTANCE = new EvaluateParamsPresets();
        /**
         * Same as DEFAULT except that evaluation is delayed by 120 ms.
         */
        private static final EvaluateParams DELAYED = new EvaluateParams(false, true, TimeUnit.DAYS.toMillis(1L), 120L);
        public final EvaluateParams defaults() {
            return DEFAULT;
        }

        public final EvaluateParams delayed() {
            return DELAYED;
        }

        private EvaluateParamsPresets() {
        }
    }

    /**
     * Interface fields are implicitly public static final, so this is a constant shared by every
     * implementation.
     */
    EvaluateParamsPresets presets = EvaluateParamsPresets.INSTANCE;

}
