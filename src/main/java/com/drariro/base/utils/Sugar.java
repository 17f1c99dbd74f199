/*
 * Runs a callback and swallows any Exception it throws, logging it at error level under the tag
 * "Sugar" instead of propagating it.
 */
package com.drariro.base.utils;

import android.util.Log;

@SuppressWarnings("unused")
public final class Sugar {

    private Sugar() {
    }

    private static final String TAG = "Sugar";

    public static void eat(FuncV func) {
        try {
            func.apply();
        } catch (Exception e) {
            Log.e(TAG, "eat exception", e);
        }
    }

    /**
     * Delegates with a null fallback, so to the caller a failed call looks the same as a call that
     * returned null.
     */
    public static <R> R eat(Func0<R> func) {
        return eat(func, (R) null);
    }

    /**
     * Only Exception is caught, so Errors still propagate to the caller.
     */
    public static <R> R eat(Func0<R> func, R defaultReturn) {
        try {
            return func.apply();
        } catch (Exception e) {
            Log.e(TAG, "eat exception", e);
            return defaultReturn;
        }
    }

    public static <P> void eat(P p, FuncV1<P> func) {
        try {
            func.apply(p);
        } catch (Exception e) {
            Log.e(TAG, "eat exception", e);
        }
    }

    @SuppressWarnings("RedundantThrows")
    public interface FuncV {
        void apply() throws Exception;
    }

    @SuppressWarnings("RedundantThrows")
    public interface Func0<R> {
        R apply() throws Exception;
    }

    @SuppressWarnings("RedundantThrows")
    public interface FuncV1<P> {
        void apply(P p) throws Exception;
    }

}
