/*
 * Runs lambdas that may throw checked exceptions, logging any Exception under the "Sugar" tag and
 * swallowing it so the caller carries on. Three shapes are supported: no-argument void,
 * no-argument with a return value and a fallback default, and one-argument void.
 */
package com.xiaomi.dist.utils;

import android.util.Log;

import androidx.annotation.Nullable;

@Deprecated
public final class Sugar {
    private static final String TAG = "Sugar";

    public interface FuncV {
        void apply() throws Exception;
    }

    public interface Func0<R> {
        R apply() throws Exception;
    }

    public interface FuncV1<P> {
        void apply(P p) throws Exception;
    }

    public static void eat(FuncV func) {
        try {
            func.apply();
        } catch (Exception e) {
            Log.e(TAG, "eat exception", e);
        }
    }

    @Nullable
    public static <R> R eat(Func0<R> func) {
        return eat(func, (R) null);
    }

    /**
     * Returns def only when apply throws; a normal null return from apply is passed through
     * unchanged.
     */
    public static <R> R eat(Func0<R> func, R def) {
        try {
            return func.apply();
        } catch (Exception e) {
            Log.e(TAG, "eat exception", e);
        }
        return def;
    }

    public static <P> void eat(P p, FuncV1<P> funcV1) {
        try {
            funcV1.apply(p);
        } catch (Exception e) {
            Log.e(TAG, "eat exception", e);
        }
    }

    private Sugar() {
    }
}
